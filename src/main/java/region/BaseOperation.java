package region;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level region (province) with its cities.
 */
public class BaseOperation extends RegionItem {
    private static final long serialVersionUID = 1L;

    private List<CityItem> children = new ArrayList<CityItem>();

    public List<CityItem> getChildren() {
        return children;
    }

    /**
     * A null list leaves the province without cities.
     */
    public void setChildren(List<CityItem> children) {
        this.children = children == null ? new ArrayList<CityItem>() : children;
    }
}
