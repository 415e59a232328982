package vc;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;

/**
 * A page host whose title bar the page may define.
 */
public interface TitleBarHost {

    void setTitleBar(DefHomeMainTitleBarWrapper titleBar);
}
