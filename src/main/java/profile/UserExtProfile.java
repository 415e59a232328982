package profile;

/**
 * Who may add the user as an external friend, as the server keeps it.
 */
public class UserExtProfile {

    private boolean canAdd;
    private boolean needVerify;

    public UserExtProfile(boolean canAdd, boolean needVerify) {
        this.canAdd = canAdd;
        this.needVerify = needVerify;
    }

    /** Others may add the user (and the user's card code stays readable). */
    public boolean isCanAdd() {
        return canAdd;
    }
}
