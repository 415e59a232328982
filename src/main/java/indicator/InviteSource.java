package indicator;

/**
 * Where an invite of colleagues was started from; goes with the invite screen's entry.
 */
public final class InviteSource {

    public static final String FROM_CONTACT = "contact";

    private InviteSource() {
    }
}
