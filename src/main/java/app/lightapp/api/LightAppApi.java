/*
 * Base for mini-app bridge operations. execute looks up the FileOpener argument with findArg and
 * caches its app id, so subclasses call super.execute before they use opener or id.
 */
package app.lightapp.api;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import bridge.BridgeRequest;
import pc.JsResponse;

public abstract class LightAppApi extends BaseJsOperation {
    protected FileOpener opener;
    protected String id;

    public LightAppApi(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, JsResponse response) {
        this.opener = (FileOpener) findArg(FileOpener.class);
        if (this.opener == null) throw new IllegalArgumentException("此 API 只能在小程序容器内调用");
        this.id = this.opener.getAppId();
    }
}
