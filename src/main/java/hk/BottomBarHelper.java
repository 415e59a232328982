package hk;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The new bottom bar of person pickers: how many are selected (a tap lists them) and a confirm
 * button, enabled while something is selected or an empty selection may be confirmed.
 */
public class BottomBarHelper {

    public interface BottomBarInterface {
        void onConfirm();

        void onShowSelected();
    }

    private final Activity activity;
    private TextView selectedText;
    private TextView confirmButton;
    private final List<PersonDetail> selected = new ArrayList<>();

    public BottomBarHelper(Activity activity) {
        this.activity = activity;
    }

    public View createView(final BottomBarInterface callback) {
        LinearLayout bar = new LinearLayout(activity);
        selectedText = new TextView(activity);
        selectedText.setId(R.id.bottom_bar_selected);
        confirmButton = new TextView(activity);
        confirmButton.setId(R.id.bottom_bar_confirm);
        bar.addView(selectedText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmButton);
        selectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onShowSelected();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onConfirm();
            }
        });
        return bar;
    }

    public void refresh(List<PersonDetail> persons, boolean allowEmpty, String buttonText) {
        selected.clear();
        if (persons != null) {
            selected.addAll(persons);
        }
        selectedText.setText(activity.getString(R.string.bottom_bar_selected_count, selected.size()));
        confirmButton.setText(selected.isEmpty() ? buttonText : buttonText + "(" + selected.size() + ")");
        confirmButton.setEnabled(allowEmpty || !selected.isEmpty());
    }

    public void showSelected(Activity activity) {
        String[] names = new String[selected.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = selected.get(i).name;
        }
        new AlertDialog.Builder(activity).setItems(names, null).show();
    }
}
