/*
 * Loader contract: setAppParams must come before load(); page-lifecycle calls come from
 * PageLifecycle.
 */
package com.galvonex.web.ui;

import vc.PageLifecycle;

public interface WebLoader extends PageLifecycle {

    void setAppParams(String appId, String urlParams);

    void load();
}
