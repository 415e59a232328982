// Stand-in for com.tencent.mars.app.AppLogic (Tencent Mars; native, and com.tencent.mars:mars-core is not served).
package com.tencent.mars.app;

/**
 * Stand-in for the Mars library's AppLogic: only the account the long link signs in under.
 */
public class AppLogic {

    public static class AccountInfo {
        public long uin;
        public String userName;

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }
}
