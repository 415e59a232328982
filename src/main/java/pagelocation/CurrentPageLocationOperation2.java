package pagelocation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.location.data.YZJLocation;
import com.yhej.yzj.R;

import app.location.LocationManager;
import bridge.BridgeRequest;
import db.ResourceUtils;
import pc.JsResponse;

/**
 * JS "getCurrentPageLocation": the location the app last located, without locating again.
 */
public class CurrentPageLocationOperation2 extends BaseJsOperation {

    public CurrentPageLocationOperation2(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) throws Exception {
        YZJLocation location = LocationManager.getInstance().getLastLocation();
        if (location == null) {
            response.error(ResourceUtils.getString(R.string.js_bridge_11));
            return;
        }
        response.success(YZJLocation.kdLocationToJson(location));
    }
}
