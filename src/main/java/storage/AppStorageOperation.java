package storage;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import vc.AppIdSource;

/**
 * A storage or file operation of an app: when the host registered an AppIdSource for it (a mini
 * app), it works on that app's data rather than on the page's.
 */
public abstract class AppStorageOperation<Data extends IProguard> extends BaseOperation<Data> {

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof AppIdSource) {
            appId = ((AppIdSource) obj).getAppId();
        }
    }
}
