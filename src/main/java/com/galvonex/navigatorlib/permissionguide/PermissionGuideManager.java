package com.galvonex.navigatorlib.permissionguide;

import android.content.Context;

/**
 * Loads the permission setting guide and keeps the phone entry that matches this device.
 */
public class PermissionGuideManager {

    private final PermissionGuideParse parse = new PermissionGuideParse();
    private PermissionPhoneBean phoneBean = null;

    /**
     * Parses the guide (downloads folder, external storage, then asset) and picks the entry whose
     * ROM conditions hold. A failed parse leaves no phone bean.
     */
    public void initData(Context context) {
        parse.setContext(context);
        if (parse.parseLocalJsonFile()) {
            phoneBean = PermissionGuideRetrieval.retrievalGuideBean(parse.getBean());
        } else {
            phoneBean = null;
        }
    }

    public PermissionPhoneBean getPhoneBean() {
        return phoneBean;
    }
}
