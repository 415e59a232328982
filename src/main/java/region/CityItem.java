package region;

/**
 * A city of a province.
 */
public class CityItem extends RegionItem {
    private static final long serialVersionUID = 1L;
}
