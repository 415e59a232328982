package erp;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import appconfig.ConfigStore;

/**
 * What an ERP binding changes on the start page: the launcher entrance to use and the logo to
 * show. The table is the JSON object stored under "erp_entrances" (erpId -> {"entranceIndex",
 * "logoRes"}), none by default.
 */
public final class ErpLookup {

    public static final String KEY = "erp_entrances";

    private ErpLookup() {
    }

    /** The entry of erpId, or null when the table has none. */
    public static ErpInfo find(String erpId) {
        String json = ConfigStore.getInstance().get(KEY);
        if (TextUtils.isEmpty(json) || erpId == null) {
            return null;
        }
        try {
            JSONObject item = new JSONObject(json).optJSONObject(erpId);
            return item == null ? null : new ErpInfo(item.optInt("entranceIndex"), item.optInt("logoRes"));
        } catch (JSONException e) {
            return null;
        }
    }

    public static final class ErpInfo {
        /** Index into ActivityComponents.ENTRANCES. */
        public final int entranceIndex;
        /** Drawable shown on the start page. */
        public final int logoRes;

        ErpInfo(int entranceIndex, int logoRes) {
            this.entranceIndex = entranceIndex;
            this.logoRes = logoRes;
        }
    }
}
