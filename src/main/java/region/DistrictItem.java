package region;

/**
 * A district of a city.
 */
public class DistrictItem extends RegionItem {
    private static final long serialVersionUID = 1L;
}
