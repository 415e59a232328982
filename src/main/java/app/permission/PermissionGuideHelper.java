/*
 * Process-wide holder of one PermissionGuideManager. setContext must come before init, because
 * init hands the stored context to initData. getPhoneBean returns null until init has created the
 * manager.
 */
package app.permission;

import android.content.Context;

import com.galvonex.navigatorlib.permissionguide.PermissionGuideManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

public class PermissionGuideHelper {
    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PermissionGuideHelper instance;
    private Context context = null;

    private PermissionGuideManager guideManager = null;

    public static PermissionGuideHelper getInstance(){
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two racing threads from each building one.
        if (instance==null){
            synchronized (PermissionGuideHelper.class){
                if (instance==null){
                    instance = new PermissionGuideHelper();
                }
            }
        }
        return instance;
    }

    private PermissionGuideHelper(){}

    public PermissionPhoneBean getPhoneBean() {
        if (guideManager!=null){
            return guideManager.getPhoneBean();
        }
        return null;
    }

    /**
     * An existing manager is reused, so a second init only reloads its data with the current
     * context.
     */
    public void init() {
        if (guideManager==null){
            guideManager = new PermissionGuideManager();
        }
        guideManager.initData(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
