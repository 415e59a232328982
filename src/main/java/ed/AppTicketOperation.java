package ed;

import runtime.RuntimeAuthOperation;
import vc.AppIdSource;

/**
 * The page's app's access ticket, for the app the host shows (not the page's address): answers
 * {ticket} as runtime.auth does.
 */
public class AppTicketOperation extends RuntimeAuthOperation {

    @Override
    protected void onPreDispose(Object obj) {
        if (obj instanceof AppIdSource) {
            appId = ((AppIdSource) obj).getAppId();
        }
    }
}
