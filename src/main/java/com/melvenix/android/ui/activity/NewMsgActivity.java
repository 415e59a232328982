/*
 * Hosts a message list screen opened through the router URI. onCreate reads the display settings
 * from the launching intent and sets the title bar from the show type. It then places a
 * NewMsgFragment, configured with the same values, into the timeline container. handleIntent must
 * run before the fragment is built, because the fragment is given showType, publicId, currentGroup
 * and networkId from the fields it fills. Last, the status bar is made transparent with dark
 * icons.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.yhej.yzj.R;
import com.galvonex.utils.StatusBarStyleHelper;
import db.ActivityIntentTools;

@Router(uri = "cloudhub://new/message")
public class NewMsgActivity extends SwipeBackActivity {
    private int showType;
    private String publicId;
    private String groupName;
    /**
     * handleIntent overwrites this with getStringExtra, which yields null when the "networkId"
     * extra is absent.
     */
    private String networkId = "";
    private Group currentGroup;

    /**
     * 根据显示类型设置标题栏
     *
     * @param type
     */
    private void updateTopTitle(int type) {
        // Types 1, 2, 8 and 9 use fixed string resources, while 3 and 5 show the group name from
        // the intent. Any other type keeps whatever title was already set. Only type 1 shows the
        // right button, which opens the subscription screen.
        switch (type) {
            case 1:
                titleBar.setTopTitle(R.string.title_public_account_kingdee);
                titleBar.setRightBtnStatus(View.VISIBLE);
                titleBar.setRightBtnText(getString(R.string.subscribe));
                titleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityIntentTools.startActivityOrNewTask(NewMsgActivity.this, PublicSubscriptionActivity.class);
                    }
                });
                break;
            case 3:
                titleBar.setTopTitle(groupName);
                break;
            case 2:
                titleBar.setTopTitle(R.string.title_mutil_sessions);
                break;
            case 5:
                titleBar.setTopTitle(groupName);
                break;
            case 8:
                titleBar.setTopTitle(R.string.title_do_not_disturb_folded_group);
                break;
            case 9:
                titleBar.setTopTitle(R.string.title_external_groups_folded_group);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.title_public_account);
        // Baseline state; updateTopTitle turns the right button back on only for show type 1.
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initTitleBar(this);
        handleIntent(getIntent());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        NewMsgFragment groupTimeFragment = NewMsgFragment.newInstance(showType);
        groupTimeFragment.setPublicId(publicId);
        groupTimeFragment.setCurrentGroup(currentGroup);
        groupTimeFragment.setEditMode(false);
        groupTimeFragment.setNetworkId(networkId);
        ft.replace(R.id.group_timeline, groupTimeFragment);
        // Allows the commit even after the state has been saved, at the cost of possibly losing
        // this transaction on restore.
        ft.commitAllowingStateLoss();
        StatusBarStyleHelper mStatusBarStyleHelper = new StatusBarStyleHelper();
        mStatusBarStyleHelper.setStatusBarMode(1);
        mStatusBarStyleHelper.setStatusBarColor(Color.TRANSPARENT);
        mStatusBarStyleHelper.setDarkIcon(true);
        mStatusBarStyleHelper.apply(this);
    }

    public void handleIntent(Intent intent) {
        // A null intent closes the screen and leaves every field at its initial value.
        if (intent == null) {
            finish();
            return;
        }
        // A missing extra falls back to type 1, the public account view with the subscribe button.
        showType = intent.getIntExtra("ShowType", 1);
        publicId = intent.getStringExtra("PublicId");
        groupName = intent.getStringExtra("GroupName");
        currentGroup = (Group) intent.getSerializableExtra("CurrentGroup");
        networkId = intent.getStringExtra("networkId");
        updateTopTitle(showType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
