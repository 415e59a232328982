package cloud;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * 当前企业的邀请与个人资料背景设置（服务端下发后存在本地 "cloud_token" 偏好里；邀请类开关以 "1" 表示开启）
 */
public final class CloudTokenManager {

    private static final String PREFS = "cloud_token";

    private static final CloudTokenManager INSTANCE = new CloudTokenManager();

    public static CloudTokenManager getInstance() {
        return INSTANCE;
    }

    private CloudTokenManager() {
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 邀请同事是否需要审批 */
    public String getInvitationApprove() {
        return prefs().getString("invitationApprove", "");
    }

    /** 非管理员是否可以邀请（"1" 可以） */
    public String getInviteSetting() {
        return prefs().getString("inviteSetting", "");
    }

    /** 企业是否开通了邀请（"1" 开通） */
    public String getInviteEnabled() {
        return prefs().getString("inviteEnabled", "");
    }

    /** 个人资料页是否启用企业自定义背景 */
    public boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }
}
