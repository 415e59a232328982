package gt;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.delegate.DelegateHelper;
import com.galvonex.framework.router.RouterRequest;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

/**
 * Handles the links the router's table has no screen for: web pages (http, https) and light apps
 * ("cloudhub://lightapp?appid=...&urlparam=...") open in the web screen; other cloudhub links are
 * offered to the scheme delegates.
 */
public class RouteHandler implements RouterRequest.Handler {

    /** True when uri was opened here. */
    @Override
    public boolean handle(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            LightAppUIHelper.goToUrl(context, uri);
            return true;
        }
        if ("cloudhub".equalsIgnoreCase(scheme) && "lightapp".equalsIgnoreCase(parsed.getHost())) {
            String appId = parsed.getQueryParameter("appid");
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            LightAppUIHelper.goToWeb(context, new WebParams.Builder().setAppId(appId)
                    .setUrlParam(parsed.getQueryParameter("urlparam")));
            return true;
        }
        // Any other app link goes to the scheme delegates (pins, portal links).
        return "cloudhub".equalsIgnoreCase(scheme) && context instanceof FragmentActivity
                && DelegateHelper.INSTANCE.parseNormalScheme((FragmentActivity) context, parsed);
    }
}
