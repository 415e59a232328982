package db;

/**
 * Keeps the persons picked for an @mention when they are too many for the result Intent; the
 * reader takes the result and clears it.
 */
public final class ContactResultHolder {

    private static final ContactResultHolder INSTANCE = new ContactResultHolder();

    private Object result;

    private ContactResultHolder() {
    }

    public static ContactResultHolder getInstance() {
        return INSTANCE;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized void setResult(Object result) {
        this.result = result;
    }
}
