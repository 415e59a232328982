/*
 * A FrameLayout that builds either an X5-core or a system web control inside itself, lazily, on
 * the first getWebControl call. The core choice and the shared WebConfig can be changed through
 * setters or, when the router opens the view, through a Bundle in its tag. These changes count
 * only before that first call, because the control reads them when it is constructed. Router use
 * also loads the given url and destroys the control when the hosting FragmentActivity is
 * destroyed.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.drouter.annotation.Router;
import com.yhej.yzj.R;
import com.galvonex.utils.ImmersiveUtils;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.x5.X5WebView;

import logging.Logger;
import router.RouterView;
import app.hybrid.WebCoreManager;
import app.webview.WebViewDelegate;
import app.webview2.SysWebPresenter;

@Router(path = "/common/web/view")
public class SampleWebView extends FrameLayout implements RouterView {

    private static final String TAG = SampleWebView.class.getSimpleName();

    private WebControl webControl;
    private boolean isX5Core;
    private boolean attached;
    /**
     * Handed to the control on first use. Edits made after getWebControl has run do not reach the
     * control that was built.
     */
    private final WebConfig config = new WebConfig();

    public SampleWebView(Context context) {
        super(context);
        init();
    }

    // 路由框架调用方式，参数通过tag中的Bundle传入
    @Override
    public void initRouterView() {
        Logger.debug(TAG, "initRouterView: " + getTag());
        Bundle bundle = (Bundle) getTag();
        if(bundle != null){
            // AUTO (0) keeps the default chosen in init. 1 selects X5. 2, or any other value,
            // selects the system core, because only an exact X5 match sets true.
            int core = bundle.getInt("core", Mode.AUTO.nativeInt);
            if(core != Mode.AUTO.nativeInt){
                isX5Core = core == Mode.X5.nativeInt;
            }
            String url = bundle.getString("url");
            // A router Bundle without this key disables the custom user agent, unlike WebConfig's
            // own default of false. It is applied before getWebControl so that the control sees
            // it.
            boolean disableUA = bundle.getBoolean("disableUA", true);
            setDisableYzjUserAgent(disableUA);
            if(!TextUtils.isEmpty(url)){
                getWebControl().getWebView().loadUrl(url);
                if(getContext() instanceof FragmentActivity){
                    // 页面销毁时释放WebView资源
                    ((FragmentActivity)getContext()).getLifecycle().addObserver(new LifecycleEventObserver() {
                        @Override
                        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                            if(event == Lifecycle.Event.ON_DESTROY){
                                getWebControl().onDestroy();
                            }
                        }
                    });
                }
            }
        }
    }

    public void init(){
        Logger.info(TAG, "init: ");
        // Every constructor calls this, so isX5Core starts from WebCoreManager's choice before any
        // setter or router Bundle can override it.
        isX5Core = WebCoreManager.getInstance().shouldUseX5Core();
    }

    public void setImmersive(boolean immersive){
        // The attached flag makes a repeated call with the same value a no-op, so ImmersiveUtils
        // never sees two attaches without a detach between them. The context must be an Activity.
        if(immersive && !attached){
            ImmersiveUtils.attach((Activity) getContext(), this);
            attached = true;
        }else if(!immersive && attached){
            ImmersiveUtils.detach((Activity) getContext(), this);
            attached = false;
        }
    }

    public WebControl getWebControl(){
        if(webControl == null){
            Logger.debug(TAG, "getWebControl: isX5 = " + isX5Core);
            // Inflation happens once, since webControl is non-null afterwards. Both layouts must
            // contain a WebViewExt with id web_merge_wv of the matching engine class, and the
            // context must be a FragmentActivity for the casts below.
            View.inflate(getContext(), isX5Core ? R.layout.web_merge_x5_web : R.layout.web_merge_sys_web, SampleWebView.this);
            WebViewExt webView = findViewById(R.id.web_merge_wv);
            config.isX5 = isX5Core;
            if(isX5Core){
                webControl = new WebViewDelegate((FragmentActivity) getContext(), (X5WebView) webView, config);
            }else{
                webControl = new SysWebPresenter((FragmentActivity) getContext(), (SysWebView) webView, config);
            }
        }
        return webControl;
    }

    // 内核选择模式
    public enum Mode{

        AUTO(0),X5(1),SYS(2);
        private final int nativeInt;
        Mode(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    public SampleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SampleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SampleWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // 手动指定是否使用X5核心，可空（忽略该配置，按默认规则选择核心）
    public void setX5Core(Boolean x5Core) {
        // Takes effect only if called before the first getWebControl call, which fixes the core.
        if(x5Core != null){
            this.isX5Core = x5Core;
        }
    }

    public boolean isX5(){
        return isX5Core;
    }

    // 设置是否禁用自定义UserAgent
    public void setDisableYzjUserAgent(boolean disableYzjUserAgent) {
        config.setDisableYzjUserAgent(disableYzjUserAgent);
    }

    // 设置字体缩放比例
    public void setFontScale(float fontScale) {
        config.setFontScale(fontScale);
    }
}
