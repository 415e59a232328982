package jl;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appconfig.ConfigStore;

/**
 * The ERP systems the company is bound to, each with the sync group its members belong to. The
 * list is the JSON array stored under "erp_records" (items {"erpId", "groupId"}), none by default.
 */
public final class ErpRecords {

    public static final String KEY = "erp_records";

    private ErpRecords() {
    }

    /** The record of erpId, or null when the stored list has none for it. */
    public static ErpRecord findByErpId(String erpId) {
        String json = ConfigStore.getInstance().get(KEY);
        if (TextUtils.isEmpty(json) || erpId == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (erpId.equals(item.optString("erpId"))) {
                    return new ErpRecord(erpId, item.optInt("groupId"));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    public static final class ErpRecord {
        public final String erpId;
        public final int groupId;

        ErpRecord(String erpId, int groupId) {
            this.erpId = erpId;
            this.groupId = groupId;
        }
    }
}
