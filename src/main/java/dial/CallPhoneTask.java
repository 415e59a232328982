package dial;

import android.app.Activity;

import phone.PhoneDialer;

/**
 * Dials phone from activity when run.
 */
public class CallPhoneTask implements Runnable {

    private final String phone;
    private final Activity activity;

    public CallPhoneTask(String phone, Activity activity) {
        this.phone = phone;
        this.activity = activity;
    }

    @Override
    public void run() {
        PhoneDialer.dial(activity, phone);
    }
}
