/*
 * Drives the check-in tip bar: a RelativeLayout with a message, a divider and an optional action
 * button. Callers report tip codes through updateTip and hideTip, which keep the current code in
 * tipState and let a lower non-zero code replace a higher one. applyTip maps each code to a show
 * method. Each show method displays plain text, or text plus a button that opens system settings,
 * the Wi-Fi list or a relocation through the CheckinHomeController. Both public methods are
 * synchronized on the instance, so their state checks and updates do not interleave.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import logging.Logger;

import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;
import com.galvonex.checkin.activity.DAttendWiFiListActivity;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.homepage.CheckinHomeController;

import db.ResourceUtils;

import java.util.ArrayList;

import config.LaunchConfig;
import location.LocationUtils;

public class CheckinTipView {
    private RelativeLayout tipLayout;
    //打开设置、WIFI 列表
    private TextView actionButton;
    private View divider;
    //提示文案
    private TextView contentText;
    /**
     * Code of the tip now on screen; 0 means none, and lower codes take priority in updateTip.
     */
    private int tipState = 0;
    private Context context;
    /**
     * Supplies the Wi-Fi check-in sets and handles relocation requests from the tip buttons.
     */
    private CheckinHomeController listener;

    public CheckinTipView(Activity activity, CheckinHomeController listener) {
        // The tip views must exist in the activity's layout; the context is taken from the tip
        // layout itself.
        tipLayout = (RelativeLayout) activity.findViewById(R.ViewIds.rl_checkin_tips);
        actionButton = (TextView) tipLayout.findViewById(R.ViewIds.tv_tips_btn);
        divider = tipLayout.findViewById(R.ViewIds.v_tips_splite);
        contentText = (TextView) tipLayout.findViewById(R.ViewIds.tv_tips_content);
        context = tipLayout.getContext();
        this.listener = listener;
    }

    // 按提示类型显示对应提示，0 为隐藏
    private void applyTip(int tips, String errorMsg, boolean visible) {
        // Codes 10 and 11 share the Wi-Fi mismatch tip, and 0 or any unknown code hides the whole
        // bar. The visible flag is passed on to each show method.
        switch (tips) {
            case 0:
                tipLayout.setVisibility(View.GONE);
                break;
            case 1:
                showCameraTip(visible);
                break;
            case 2:
                showNetworkLow(visible);
                break;
            case 3:
                showNoSignGroup(visible);
                break;
            case 4:
                showNoWifiConnect(visible);
                break;
            case 5:
                showGpsUnavailable(visible);
                break;
            case 6:
                showPreferWifi(visible);
                break;
            case 7:
                showGpsOrWifiUnavailable(visible);
                break;
            case 8:
                showWifiUnavailable(visible);
                break;
            case 9:
                showWifiMacUnavailable(visible);
                break;
            case 10:
            case 11:
                showWifiListNotMatch(visible);
                break;
            case 12:
                showLocationRetry(visible);
                break;
            case 13:
                showLocationFailed(visible);
                break;
            default:
                tipLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 查看可用WIFI列表
     */
    private void openWifiList() {
        // Without a context or controller the click does nothing.
        if (context == null || listener == null) {
            return;
        }
        // Nothing opens when the controller has no Wi-Fi sets; otherwise the sets are passed to
        // the list screen under the extra key checkin_group_wifi_list.
        ArrayList<DWifiAttendSetsBean> sets = (ArrayList<DWifiAttendSetsBean>) listener.getWifiAttendSets();
        if (null != sets && sets.size() > 0) {
            try {
                Intent intent = new Intent(context, DAttendWiFiListActivity.class);
                intent.putParcelableArrayListExtra("checkin_group_wifi_list", sets);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * 设置权限
     */
    private void openAppSettings() {
        if (context == null) {
            return;
        }
        try {
            // Opens this app's details page in system settings, addressed by a package URI built
            // from the context's package name.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 打开wifi设置
     */
    private void openWifiSettings() {
        if (null == context) {
            return;
        }
        try {
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 跳转定位设置页
     */
    private void openLocationSettings() {
        if (context == null) {
            return;
        }
        // When location services are off, the user is sent to the system location settings; when
        // they are on, the app's details page opens instead.
        if (!LocationUtils.isLocationEnabled(context)) {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openAppSettings();
        }
    }

    private void setTipVisible(boolean visible) {
        if (tipLayout == null || actionButton == null || contentText == null) {
            return;
        }
        // Shows or hides the button, the divider and the whole bar together; callers then adjust
        // single views.
        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        tipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * A showDivider of false sets the divider INVISIBLE, not GONE, so it keeps its space in the
     * layout. The new click listener replaces any listener set by an earlier tip.
     */
    private void showTipWithAction(boolean visible, String content, String btnTip, boolean showDivider, View.OnClickListener listener) {
        setTipVisible(visible);
        actionButton.setText(btnTip);
        contentText.setText(content);
        divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        contentText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        actionButton.setOnClickListener(listener);
    }

    private void showTipText(boolean visible, String content) {
        setTipVisible(visible);
        actionButton.setText("");
        // Text-only tips clear the button text and make the button and divider INVISIBLE after
        // setTipVisible has shown them.
        actionButton.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        contentText.setText(content);
    }

    /**
     * 定位不可用，点击跳转定位设置
     */
    private void showGpsUnavailable(boolean visible) {
        // The button goes through openLocationSettings, which picks the location settings or the
        // app details page by whether location is on.
        showTipWithAction(visible, ResourceUtils.getString(R.string.daily_attend_tip_gps_unavailable),
                ResourceUtils.getString(R.string.daily_attend_tip_set), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLocationSettings();
                    }
                });
    }

    /**
     * 定位失败，但可以点击重新定位
     */
    private void showLocationRetry(boolean visible) {
        showTipWithAction(visible, ResourceUtils.getString(R.string.daily_attend_tip_location_failed_1), ResourceUtils.getString(R.string.checkin_relocation_text), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The relocation request goes to the controller; with a null controller the
                    // button does nothing.
                    listener.relocate();
                }
            }
        });
    }

    private void showWifiMacUnavailable(boolean visible) {
        showTipWithAction(visible, ResourceUtils.getString(R.string.daily_attend_tip_no_available_wifi_mac), ResourceUtils.getString(R.string.daily_attend_tip_set), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same location-settings action as the GPS tip.
                openLocationSettings();
            }
        });
    }

    /**
     * 开启相机权限
     */
    private void showCameraTip(boolean visible) {
        showTipWithAction(visible, ResourceUtils.getString(R.string.daily_attend_tip_open_camera), ResourceUtils.getString(R.string.daily_attend_tip_set), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
    }

    /**
     * The button opens the list of Wi-Fi networks set up for check-in, through openWifiList.
     */
    private void showWifiListNotMatch(boolean visible) {
        showTipWithAction(visible, ResourceUtils.getString(R.string.daily_attend_tip_wifi_list_not_match), ResourceUtils.getString(R.string.daily_attend_tip_wifi_list), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifiList();
            }
        });
    }

    private void showNetworkLow(boolean visible) {
        // The network-low text differs when LaunchConfig.isOnlySignIn() is true.
        String text = ResourceUtils.getString(LaunchConfig.isOnlySignIn()?R.string.daily_attend_tip_network_low_only_sign_in : R.string.daily_attend_tip_network_low);
        showTipText(visible, text);
    }

    private void showWifiUnavailable(boolean visible) {
        String text = ResourceUtils.getString(R.string.daily_attend_tip_wifi_unavailable);
        showTipText(visible, text);
    }

    private void showNoSignGroup(boolean visible) {
        String text = LaunchConfig.isOnlySignIn()?ResourceUtils.getString(R.string.daily_attend_tip_no_sign_group_only_sign_in):ResourceUtils.getString(R.string.daily_attend_tip_no_sign_group);
        showTipWithAction(visible, text,  ResourceUtils.getString(R.string.checkin_ignore_tip), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring stores the choice in UserPrefs, then hides this tip by calling this
                // method again with visible false.
                UserPrefs.setIgnoreNoSignGroupTip(true);
                showNoSignGroup(false);
            }
        });
    }

    private void showGpsOrWifiUnavailable(boolean visible) {
        String text = ResourceUtils.getString(R.string.daily_attend_tip_gps_or_wifi_unavailable);
        showTipText(visible, text);
    }

    private void showLocationFailed(boolean visible) {
        String text = ResourceUtils.getString(R.string.daily_attend_tip_location_failed_2);
        showTipText(visible, text);
    }

    private void showPreferWifi(boolean visible) {
        String text = ResourceUtils.getString(R.string.daily_attend_tip_prefer_wifi_connect);
        showTipText(visible, text);
    }

    /**
     * 无可用wifi 点击跳转wifi 设置
     */
    private void showNoWifiConnect(boolean visible) {
        showTipWithAction(visible, ResourceUtils.getString(R.string.daily_attend_tip_no_wifi_connect), ResourceUtils.getString(R.string.daily_attend_connect_wifi), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifiSettings();
            }
        });
    }

    /**
     * 手动隐藏提示
     */
    public synchronized void hideTip(int tip) {
        // Only the tip now shown can be hidden; hideTip(4) while tip 2 is shown leaves tip 2 up.
        if (tip == tipState) {
            applyTip(0, null, false);
            tipState = 0;
        }
    }

    /**
     * 提示优先级tip状态排列顺序
     * 如果不满足该顺序,提示不会显示
     */
    public synchronized void updateTip(int tip, String errorMsg) {
        // Example: with tip 5 shown, updateTip(3) replaces it and updateTip(7) is ignored; with
        // nothing shown, any code is applied. updateTip(0) while a tip is up hides the bar and
        // resets tipState.
        if (tip < tipState || tipState == 0) {
            applyTip(tip, errorMsg, true);
            tipState = tip;
        }
    }

}
