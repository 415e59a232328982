/*
 * Shows one lab feature toggle, described by a LabEntry passed in the "template_param" extra.
 * onCreate binds the views and installs one click listener. It then calls populate, which fills
 * the title, tips, info text and image and syncs the switch. A tap flips the preference picked by
 * the entry id and redraws the switch through refreshSwitchState. For ids 0 and 1 it also sends a
 * NewFeaturesRequest with the new state. The listener reads entry only when clicked, so it can be
 * set up before populate assigns entry.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.team.settings.TeamPrefs;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.domain.LabEntry;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.NewFeaturesRequest;
import com.galvonex.ui.common.CommonListItem;

import db.ScreenshotUploadHelper;

public class SwitchSettingActivity extends SwipeBackActivity {
    private CommonListItem switchItem;
    private TextView contentText;
    private ImageView imageView;
    private LabEntry entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_setting);
        initTitleBar(this);
        bindViews();
        setupSwitch();
        populate();
    }

    private void bindViews() {
        switchItem = (CommonListItem) findViewById(R.id.switch_id);
        contentText = (TextView) findViewById(R.id.tv_content);
        imageView = (ImageView) findViewById(R.id.image);
    }

    /**
     * One listener serves both the row and its switch, so tapping either toggles the same way.
     */
    private View.OnClickListener clickListener;
    private void setupSwitch() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开关闭的判断标识，将用于修改数据
                boolean isOpen = true;
                String key = null;
                // The id picks which preference to flip. For example, id 1 with voice transfer off
                // gives isOpen true, stores true and sets key to "voiceTransfer", so the server
                // gets voiceTransfer=true.
                switch (entry.getId()) {
                    case 0:
                        isOpen = !TeamPrefs.getBool("group_filter", false);
                        TeamPrefs.setBoolean("group_filter", isOpen);
                        key = "msgClassify";
                        break;
                    case 1:
                        isOpen = !TeamPrefs.isVoiceTransferEnabled();
                        TeamPrefs.setVoiceTransferEnabled(isOpen);
                        key = "voiceTransfer";
                        break;
                    case 2:
                        // Id 2 sets no key, so the change stays local and no request is sent.
                        isOpen = !TeamPrefs.isLabSwitchEnabled();
                        TeamPrefs.setLabSwitchEnabled(isOpen);
                        break;
                    case 4:
                        isOpen = !UserPrefs.isEnableAutoUploadScreenshot();
                        UserPrefs.saveEnableAutoUploadScreenShot(isOpen);
                        // Id 4 also updates the upload helper and stores the tip flag as true, and
                        // sends no request either.
                        ScreenshotUploadHelper.setEnabled(isOpen, true);
                        UserPrefs.saveAutoUploadScreenShotTip(true);
                        break;
                    default:
                        // Any other id changes nothing and skips the redraw.
                        return;
                }
                refreshSwitchState();
                if(TextUtils.isEmpty(key)){
                    return;
                }
                NewFeaturesRequest request = new NewFeaturesRequest(null);
                request.setParam(key, isOpen);

                // Subscribed with no handlers, so neither the result nor an error is looked at
                // here.
                NetManager.getInstance().rxRequest(request).subscribe();
            }
        };
        switchItem.setOnClickListener(clickListener);
        switchItem.getSingleHolder().setSwitchClickListener(clickListener);
    }

    private void populate() {

        // The entry must be present, because every line below and both switch statements
        // dereference it.
        entry = (LabEntry) getIntent().getSerializableExtra("template_param");

        titleBar.setTopTitle(entry.getLabTitle());
        switchItem.getSingleHolder().setTitle(entry.getSwitchTips());
        contentText.setText(entry.getInfo());
        imageView.setImageResource(entry.getBigResId());
        refreshSwitchState();
    }

    public static void launch(Activity pages, LabEntry entry) {
        Intent intent = new Intent(pages, SwitchSettingActivity.class);
        intent.putExtra("template_param", entry);

        pages.startActivity(intent);
    }

    /**
     * Reads the same preferences the click handler writes; ids without a case leave the switch
     * unchecked.
     */
    private void refreshSwitchState() {
        boolean isOpen = false;
        switch (entry.getId()) {
            case 0:
                isOpen = TeamPrefs.getBool("group_filter", false);
                break;
            case 1:
                isOpen = TeamPrefs.isVoiceTransferEnabled();
                break;
            case 2:
                isOpen = TeamPrefs.isLabSwitchEnabled();
                break;
            case 4:
                isOpen = UserPrefs.isEnableAutoUploadScreenshot();
                break;
        }
        switchItem.getSingleHolder().setSwitchChecked(isOpen);
    }
}
