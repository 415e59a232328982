package filesender;

/**
 * A person who lately sent files in a group.
 */
public class LastSender {
    public String personId;
    public String name;
}
