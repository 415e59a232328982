package address;

/**
 * One entry of the address selector: a region name and whether it is the chosen one at its level.
 */
public class AddressItem {

    private final String name;
    private final boolean selected;

    public AddressItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
