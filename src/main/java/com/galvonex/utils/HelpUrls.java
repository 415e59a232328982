/*
 * Help-page addresses, each formed when the class is initialised by appending a fixed path and
 * query to ServerEndpoints.baseUrl.
 */
package com.galvonex.utils;

import app.session.ServerEndpoints;

public final class HelpUrls {

    /**
     * Ends with an empty isAdmin parameter, so callers append its value.
     */
    public static final String useGuideUrl = ServerEndpoints.baseUrl + "/operate/newguys/useGuide.html?_t=201610201054&isAdmin=";

    public static final String caseUrl = ServerEndpoints.baseUrl + "/operate/newguys/case.html?_t=201610201054";
    public static final String appRolesUrl = ServerEndpoints.baseUrl + "/operate/newguys/apps-role.html?_t=201603231054";
    public static final String commonProblemsUrl = ServerEndpoints.baseUrl + "/operate/newguys/commonProblems.html?_t=201610201054";
    public static final String pushPagesUrl = ServerEndpoints.baseUrl + "/imbu/newguys/pushPages/index.html";
}
