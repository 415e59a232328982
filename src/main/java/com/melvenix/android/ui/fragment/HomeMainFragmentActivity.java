package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvonex.delegate.DelegateHelper;
import com.galvonex.docrest.safeconfig.FileSafeUtils;
import com.galvonex.portal.vm.PortalViewModel;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.team.settings.TeamConfigRequest;
import db.ActivityIntentTools;
import delegate.IHomeTabBadgeDelegate;
import fr.ModuleManifest;
import fr.ModuleRegistry;
import pa.IHomeMain;

/**
 * The tabbed home: one tab for each menu module the application registered (ModuleRegistry, keyed
 * by MenuType's static keys), in MenuType order, each showing its page (HomeTabFragment). At most
 * one home is alive; getInstance returns it. Each time the home comes up the group list is synced
 * and the Messages tab shows the unread count; a tab's badge can also be set from a page
 * (IHomeTabBadgeDelegate, on the tab that is showing).
 */
public class HomeMainFragmentActivity extends MelveNixFragmentActivity implements IHomeMain, IHomeTabBadgeDelegate {

    public static final String EXTRA_GOTO_MESSAGE = "intent_homeMain_goto_newsMsgfragment";
    private static final String STATE_TAB = "home_tab";

    private static HomeMainFragmentActivity instance;
    /** Tab kept across relaunches of the home; -1 when none was chosen. */
    private static int lastTab = -1;

    private final List<MenuType> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    private int currentTab = -1;

    @Nullable
    public static HomeMainFragmentActivity getInstance() {
        return instance;
    }

    /**
     * Readies the home before it starts: a home left from an earlier session is closed, and the
     * tab it showed is forgotten.
     */
    public static void prepare() {
        finishInstance();
        clearHomeState();
    }

    public static void finishInstance() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    /** Forgets the tab the home showed (e.g. before switching company). */
    public static void clearHomeState() {
        lastTab = -1;
    }

    /**
     * What a page opened over the home finds on its bridge: the home, whose showing tab takes the
     * page's badge (setHomeTabBadge), and, once the workbench is made, its portal's listener (the
     * portal operations). None without a home.
     */
    public static Object[] pageHandlers() {
        if (instance == null) {
            return new Object[0];
        }
        Fragment workbench = instance.getSupportFragmentManager().findFragmentByTag(MenuType.WORKBENCH.name());
        return new Object[]{instance, workbench == null ? null : PortalViewModel.Companion.getInstance(workbench).getAppPagesListener()};
    }

    /** Closes the home and opens it anew, e.g. after switching company. */
    public static void relaunch() {
        finishInstance();
        Intent intent = new Intent(MelvenixApplication.getAppContext(), HomeMainFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MelvenixApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (instance != null && instance != this) {
            instance.finish();
        }
        instance = this;
        setContentView(R.layout.act_home_main);
        tabBar = (LinearLayout) findViewById(R.id.home_main_tabs);

        SimpleArrayMap<String, ModuleManifest> modules = ModuleRegistry.getInstance().getModules();
        for (MenuType type : MenuType.values()) {
            if (modules.containsKey(type.getStaticKey())) {
                tabs.add(type);
            }
        }
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(titleOf(tabs.get(i)));
            tab.setContentDescription(getString(titleOf(tabs.get(i))));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        int tab = savedInstanceState != null ? savedInstanceState.getInt(STATE_TAB, 0) : Math.max(lastTab, 0);
        if (getIntent().getBooleanExtra(EXTRA_GOTO_MESSAGE, false) && tabs.contains(MenuType.MESSAGE)) {
            tab = tabs.indexOf(MenuType.MESSAGE);
        }
        if (!tabs.isEmpty()) {
            selectTab(Math.min(tab, tabs.size() - 1));
        }
        DelegateHelper.INSTANCE.parseHomeCreated(this);
        // as when a signed-in app comes to the front: the sign-in that opens the home is none
        FileSafeUtils.refreshFileSafeConfig(false);
        TeamConfigRequest.refresh();
        PushMessage pushMessage = (PushMessage) getIntent().getSerializableExtra(PushMessage.EXTRA_PUSH_MESSAGE);
        if (pushMessage != null) {
            DelegateHelper.INSTANCE.actionPush(pushMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DelegateHelper.INSTANCE.parseHomeResumed(this);
        ActivityIntentTools.syncXtMessagesAndCompany();
        showMessageBadge();
    }

    /** Shows the unread messages of all stored groups on the Messages tab. */
    void showMessageBadge() {
        if (tabs.contains(MenuType.MESSAGE)) {
            showBadge(tabs.indexOf(MenuType.MESSAGE), new XTMessageDataHelper(this).getUnreadCount());
        }
    }

    @Override
    public void setBadgeNumber(int number) {
        if (currentTab >= 0) {
            showBadge(currentTab, number);
        }
    }

    /** The tab's title followed by number; 0 shows the title alone. */
    private void showBadge(int index, int number) {
        String title = getString(titleOf(tabs.get(index)));
        ((TextView) tabBar.getChildAt(index)).setText(number > 0 ? title + " " + number : title);
    }

    private void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        lastTab = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        // each page is kept once made; the others are hidden (the workbench portal follows this)
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            transaction.hide(page);
        }
        String tag = tabs.get(index).name();
        Fragment page = getSupportFragmentManager().findFragmentByTag(tag);
        if (page == null) {
            transaction.add(R.id.home_main_content, HomeTabFragment.newInstance(tabs.get(index)), tag);
        } else {
            transaction.show(page);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, Math.max(currentTab, 0));
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    static int titleOf(MenuType type) {
        switch (type) {
            case MESSAGE:
                return R.string.home_tab_message;
            case WORKBENCH:
                return R.string.home_tab_workbench;
            case FEED:
                return R.string.home_tab_feed;
            case CONTACTS:
                return R.string.home_tab_contacts;
            case APPLICATION:
                return R.string.home_tab_application;
            default:
                return R.string.home_tab_me;
        }
    }
}
