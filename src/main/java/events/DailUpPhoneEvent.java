package events;

import android.content.Context;

/**
 * Asks the person card on the bus to dial phone from context.
 */
public class DailUpPhoneEvent {

    private final Context context;
    private final String phone;

    public DailUpPhoneEvent(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    public Context getContext() {
        return context;
    }

    public String getPhone() {
        return phone;
    }
}
