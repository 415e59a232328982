package filter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One to-do filter entry (a tag or an app): its id and display name.
 */
public class TodoFilterItem {
    private final String id;
    private final String name;
    private boolean selected;

    public TodoFilterItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Whether the entry is the chosen filter. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads every object of the array ("id", "name"); a null array gives an empty list and
     * non-object entries are skipped.
     */
    public static List<TodoFilterItem> parseList(JSONArray array) {
        List<TodoFilterItem> items = new ArrayList<>();
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                items.add(new TodoFilterItem(obj.optString("id"), obj.optString("name")));
            }
        }
        return items;
    }
}
