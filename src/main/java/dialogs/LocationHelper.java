package dialogs;

import android.app.Activity;

import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.yhej.yzj.R;

/**
 * Dialogs about the use of the location.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    /**
     * Tells the user what the location is used for before the location picker opens; the button
     * runs listener.
     */
    public static void showPermissionDialog(Activity activity, MyDialogBase.DialogClickListener listener) {
        DialogUtils.showDialog(activity,
                activity.getString(R.string.chat_location_permission_title),
                activity.getString(R.string.chat_location_permission_msg),
                activity.getString(R.string.chat_location_permission_ok),
                listener);
    }
}
