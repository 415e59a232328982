/*
 * Decides whether ads and campaigns are shown, using time windows, stored preferences and the
 * current user. shouldShowCampaign combines the helpers. A birthday campaign shows only after an
 * account switch, and "index" never shows. Any other name shows once the stored refresh time is at
 * least four hours old.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.model.CommonAd;

import config.AppConfig;
import app.team.settings.TeamPrefs;
import db.StringUtils;
import user.CurrentUser;

public class DisplayRuleUtils {

    public static boolean isInAdPeriod(CommonAd ad) {
        if (ad == null) {
            return false;
        }
        // Both ends are inclusive and are compared against AppConfig's clock, not
        // System.currentTimeMillis.
        long currentDate = AppConfig.getInstance().getCurrentTime();
        long startDate = ad.startTime;
        long endDate = ad.endTime;
        return currentDate >= startDate && currentDate <= endDate;
    }


    /**
     * - campaign为birthday且账号不同时，返回 true。
     * - campaign不为birthday且不为index时，刷新间隔 ≥ 4小时返回 true。
     *
     * @param campaign 活动标识
     * @return 是否显示
     */
    public static boolean shouldShowCampaign(String campaign) {
        if (StringUtils.isEmpty(campaign)) {
            return false;
        }
        if (isBirthdayCampaign(campaign) && isAccountChanged()) {
            return true;
        }
        // A birthday campaign with an unchanged account reaches here and is rejected, since
        // isGeneralCampaign excludes birthday.
        return isGeneralCampaign(campaign) && isRefreshIntervalElapsed();
    }

    public static boolean isAccountChanged() {
        String lastUser = TeamPrefs.getLastUserId();
        // A null stored id counts as a change, since equals(null) is false.
        return !CurrentUser.getUserId().equals(lastUser);
    }

    public static boolean isRefreshIntervalElapsed() {
        long lastUpdate = TeamPrefs.getLastRefreshTime();
        long now = System.currentTimeMillis();
        // 4 * 60 * 60 * 1000 = 14,400,000 ms; a stored time of 0 makes this true at once.
        return now - lastUpdate >= 4 * 60 * 60 * 1000;
    }

    public static boolean isGeneralCampaign(String campaign) {
        if (StringUtils.isEmpty(campaign)) {
            return false;
        }
        return !isBirthdayCampaign(campaign) && !campaign.equals("index");
    }

    public static boolean isBirthdayCampaign(String campaign) {
        if (StringUtils.isEmpty(campaign)) {
            return false;
        }
        if (campaign.equals("birthday")) {
            return true;
        }
        return false;
    }
}
