package faceview;

import android.app.Activity;

import com.galvonex.utils.dialog.DialogUtils;
import com.yhej.yzj.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Tells the user a face is already enrolled, and when.
 */
public class FaceEnrollDetailHelper {

    public static void show(Activity activity, long createTime) {
        String time = DateFormat.getDateTimeInstance().format(new Date(createTime));
        DialogUtils.showDialog(activity, null, activity.getString(R.string.face_enrolled_at, time),
                activity.getString(R.string.i_know_tips), null);
    }
}
