/*
 * Hosts a group's file browser, with two pages (common files, then media files) in a pager kept in
 * step with a tab bar, a header with back, more and cancel controls, and a bottom bar of forward,
 * move and delete actions for multi-select. The launch helpers pack the group id, admin flag and
 * starting tab into the intent. onCreate reads them, obtains the GroupFileViewModel and starts the
 * first load of both lists, then builds views and listeners. Selection lives in the view model's
 * select state, and entering or leaving select mode switches that state, the header and the bottom
 * bar together. Activity results are handed on to whichever page is showing.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.didi.drouter.annotation.Router;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.yhej.yzj.R;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.adapter.GroupFilePageAdapter;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.ui.activity.KdFileMainActivity;

import db.ResourceUtils;
import db.ToastUtils;

import groupfile.BaseOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import groupfile.BaseOperation2;
import groupfile.MoreMenuPopup;

import app.team.settings.AppPrefs;

@Router(uri = "cloudhub://chatFiles")
public class GroupFileMainActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, BaseOperation, OnTabSelectListener {
    /**
     * Intent keys written by the launch helpers and read back in readIntentExtras; both sides must
     * use the same constants.
     */
    private static final String EXTRA_IS_ADMIN = "EXTRA_IS_ADMIN";
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_ANCHOR_TAB_POS = "EXTRA_ANCHOR_TAB_POS";

    private NoScrollViewPager viewPager;
    private CommonTabLayout tabLayout;
    private GroupFilePageAdapter pageAdapter;

    private View backBtn;
    private View cancelBtn;
    private TextView moreText;

    private View bottomSpacer;
    private View bottomLayout;
    private View forwardBtn;
    private View moveBtn;
    private View deleteBtn;

    private ImageView forwardIcon;
    private ImageView moveIcon;
    private ImageView deleteIcon;
    private MoreMenuPopup moreMenu;

    private String groupId;
    /**
     * Starting index used for both the tab layout and the pager, so tab order must match page
     * order.
     */
    private int anchorTabPos;
    /**
     * Passed to the select state, to each page through GroupTransfer, and to the delete and move
     * operations.
     */
    private boolean isAdmin;

    private GroupFileViewModel viewModel;

    /**
     * Admin is derived from the cached group: a group missing from the cache opens as non-admin.
     */
    public static void start(Activity activity, String _groupId, int _tabPos) {
        Group group = Cache.getGroup(_groupId);
        startWithAdmin(activity, _groupId, group != null && group.isGroupManagerIsMe(), _tabPos);
    }

    public static void startWithAdmin(Activity activity, String _groupId, boolean admin, int _tabPos) {
        Intent intent = new Intent(activity, GroupFileMainActivity.class);
        intent.putExtra(EXTRA_ANCHOR_TAB_POS, _tabPos);
        intent.putExtra(EXTRA_IS_ADMIN, admin);
        intent.putExtra(EXTRA_GROUP_ID, _groupId);
        activity.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK once the user opens the more menu, or the chooser's data when a
     * file is picked under request 100.
     */
    public static void startForResult(Activity activity, String _groupId, boolean admin, int _tabPos, int requestCode) {
        Intent intent = new Intent(activity, GroupFileMainActivity.class);
        intent.putExtra(EXTRA_ANCHOR_TAB_POS, _tabPos);
        intent.putExtra(EXTRA_IS_ADMIN, admin);
        intent.putExtra(EXTRA_GROUP_ID, _groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_file_main);
        setStatusBarColor(R.color.fc6);
        // The order matters: extras fill groupId and isAdmin before the view model uses them, and
        // the view model must exist before initViews, because updateActionButtons reads its
        // selected map.
        readIntentExtras();
        initViewModel();
        initViews();
        initListeners();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra(EXTRA_GROUP_ID);
            isAdmin = intent.getBooleanExtra(EXTRA_IS_ADMIN, false);
            anchorTabPos = intent.getIntExtra(EXTRA_ANCHOR_TAB_POS, 0);
        }
    }

    private void initViewModel() {
        viewModel = GroupFileViewModel.obtain(this);
        viewModel.getSelectState().setAdmin(isAdmin);
        viewModel.getSelectState().setPickMode(false);
        // With an empty group id nothing is loaded. The two calls differ only in the count passed:
        // 20 for common files, 32 for media.
        if (!TextUtils.isEmpty(groupId)) {
            viewModel.loadCommonFiles(groupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 20, null, true);
            viewModel.loadMediaFiles(groupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 32, null, true);
        }
    }

    private void initViews() {
        // header view
        backBtn = findViewById(R.id.gf_nav_head_iv_back);
        cancelBtn = findViewById(R.id.gf_nav_head_iv_cancel);
        moreText = findViewById(R.id.gf_nav_more);

        // bottom bar
        tabLayout = findViewById(R.id.gf_common_tab);
        bottomLayout = findViewById(R.id.ll_bottom);
        bottomSpacer = findViewById(R.id.bottomSpacer);
        deleteBtn = findViewById(R.id.delete_btn);
        forwardBtn = findViewById(R.id.forward_btn);
        moveBtn = findViewById(R.id.move_btn);
        deleteIcon = findViewById(R.id.img_delete);
        moveIcon = findViewById(R.id.img_move);
        forwardIcon = findViewById(R.id.img_forward);

        updateMoreButton();
        // No files are selected at this point, so the forward, move and delete controls start
        // disabled.
        updateActionButtons();

        // tab view
        ArrayList<CustomTabEntity> tabEntities = BaseOperation2.createTabEntities();
        BaseOperation2.configTabLayout(tabLayout, tabEntities);
        tabLayout.setTabData(tabEntities);
        // The tab gets the raw anchor value, while the pager below clamps a negative one to 0.
        tabLayout.setCurrentTab(anchorTabPos);
        BaseOperation2.refreshTabStyle(tabLayout);
        tabLayout.setOnTabSelectListener(this);

        // page view
        GroupTransfer transfer = new GroupTransfer(groupId, isAdmin);
        ArrayList<BaseGroupFileFragment> fragments = new ArrayList<>();
        fragments.add(TabCommonFilePage.newInstance(transfer));
        fragments.add(TabMediaFilePage.newInstance(transfer));
        viewPager = findViewById(R.id.gf_viewpager);
        pageAdapter = new GroupFilePageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(Math.max(0, anchorTabPos));
        viewPager.setScroll(true);
        // ViewPager treats a limit below 1 as 1, so one neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setSmooth(true);
        viewPager.addOnPageChangeListener(this);
    }

    private void initListeners() {
        // The activity is passed as both arguments. It implements BaseOperation, whose methods
        // here are openFileChooser and enterSelectMode.
        moreMenu = new MoreMenuPopup(this, this);

        backBtn.setOnClickListener(this);
        moreText.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        deleteBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before super.onDestroy runs.
        if (pageAdapter != null) {
            pageAdapter.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from openFileChooser: an OK result is passed through as this screen's
        // result and the screen closes. Request 104 only leaves select mode when it returns OK
        // with data.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK && data != null) {
                tryExitSelectMode();
            }
        }
        // This runs for every request code, even after finish() above, so the visible page always
        // sees the result.
        Fragment curFm = getCurrentFragment();
        if (curFm != null) {
            curFm.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While in select mode, back only leaves select mode; a second press closes the screen.
        if (!tryExitSelectMode()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pager-to-tab sync; onTabSelect does the reverse. Both refresh the tab styling.
        tabLayout.setCurrentTab(position);
        BaseOperation2.refreshTabStyle(tabLayout);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        BaseOperation2.refreshTabStyle(tabLayout);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
        BaseOperation2.refreshTabStyle(tabLayout);
    }

    @Override
    public void finish() {
        // Adds nothing to the base behaviour.
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == moreText) {
            onMoreClicked(v);
        } else if (v == cancelBtn) {
            tryExitSelectMode();
        } else if (v == deleteBtn) {
            onDeleteClicked();
        } else if (v == forwardBtn) {
            onForwardClicked();
        } else if (v == moveBtn) {
            onMoveClicked();
        }
    }

    private void onMoreClicked(View v) {
        // Without a current page the click does nothing. Otherwise the first-use flag is cleared
        // before updateMoreButton, so the red dot disappears at once.
        Fragment curFm = getCurrentFragment();
        if (curFm != null) {
            AppPrefs.setFirstUseGroupFileMultiSelect(false);
            // Marks the result OK as soon as the menu is opened, whether or not an option is then
            // chosen.
            setResult(RESULT_OK);
            updateMoreButton();
            moreMenu.show(v, BaseOperation2.getMenuOptions(pageAdapter), false);
        }
    }

    @Override
    public void openFileChooser() {
        // Request code 100 here is the one onActivityResult passes back to the caller.
        KdFileMainActivity.startForSelect(GroupFileMainActivity.this, groupId, null, null, true, 100);
    }

    @Override
    public void enterSelectMode() { // 进入多选模式
        // The more control is made INVISIBLE rather than GONE, so it keeps its space in the
        // header.
        moreText.setVisibility(View.INVISIBLE);
        backBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);

        // The select state flag and the page state value are both set, and exitSelectMode resets
        // both the same way.
        viewModel.getSelectState().setSelectMode(true);
        viewModel.getPageState().getSelectModeData().setValue(true);

        setBottomBarVisible(true);
    }

    private void exitSelectMode() { // 退出多选模式
        moreText.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);

        viewModel.getSelectState().setSelectMode(false);
        // Clearing the selection on exit means select mode always starts again with nothing
        // chosen.
        viewModel.getSelectState().clearSelected();
        viewModel.getPageState().getSelectModeData().setValue(false);
        // The bar is hidden at once, with no exit animation.
        setBottomBarVisible(false);
    }

    private boolean tryExitSelectMode() { // 尝试退出多选模式
        if (viewModel.getSelectState().isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    public void updateActionButtons() {
        // Enables or disables the icons and their buttons together, so each icon's look matches
        // whether its button can be clicked.
        boolean selectFiles = viewModel.getSelectState().getSelectedMap().size() > 0;

        forwardIcon.setEnabled(selectFiles);
        deleteIcon.setEnabled(selectFiles);
        moveIcon.setEnabled(selectFiles);

        moveBtn.setEnabled(selectFiles);
        forwardBtn.setEnabled(selectFiles);
        deleteBtn.setEnabled(selectFiles);
    }

    private void updateMoreButton() {
        Drawable drawable = getResources().getDrawable(R.drawable.red_circle_btn_small);
        if (AppPrefs.getFirstUseGroupFileMultiSelect()) {
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size first. Both branches set the same text; only the red dot differs.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreText.setCompoundDrawables(null, null, drawable, null);
            moreText.setText(ResourceUtils.getString(R.string.more));
        } else {
            moreText.setCompoundDrawables(null, null, null, null);
            moreText.setText(ResourceUtils.getString(R.string.more));
        }
    }

    private void setBottomBarVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomSpacer.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Only showing the bar is animated.
        if (visible) {
            Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
            bottomLayout.startAnimation(enterAnim);
        }
    }

    private void onDeleteClicked() {
        List<KdFileInfo> selectedFiles = getSelectedFiles();
        if (selectedFiles == null) {
            return;
        }
        // Delete also receives the view model, which move and forward do not.
        viewModel.getFileOperator().deleteFiles(this, groupId, isAdmin, selectedFiles, viewModel);
    }

    private void onMoveClicked() {
        List<KdFileInfo> selectedFiles = getSelectedFiles();
        if (selectedFiles == null) {
            return;
        }
        viewModel.getFileOperator().moveFiles(this, groupId, isAdmin, selectedFiles);
    }

    private void onForwardClicked() {
        List<KdFileInfo> selectedFiles = getSelectedFiles();
        if (selectedFiles == null) {
            return;
        }
        viewModel.getFileOperator().forwardFiles(this, selectedFiles);
    }

    @Nullable
    private List<KdFileInfo> getSelectedFiles() {
        HashMap<String, KdFileInfo> selectMap = viewModel.getSelectState().getSelectedMap();
        // An empty selection shows a toast and returns null, and each action caller stops there.
        if (selectMap.size() <= 0) {
            ToastUtils.show(this, R.string.gf_tip_no_select);
            return null;
        }
        List<KdFileInfo> fileList = new ArrayList<>();
        if (selectMap.size() > 0) {
            // The list follows HashMap iteration order, not the order the files were picked in.
            for (Map.Entry<String, KdFileInfo> entry : selectMap.entrySet()) {
                fileList.add(entry.getValue());
            }
        }
        return fileList;
    }

    private BaseGroupFileFragment getCurrentFragment() {
        // viewPager is assumed set whenever pageAdapter is, since initViews assigns the pager just
        // before creating the adapter.
        if (pageAdapter != null && viewPager.getCurrentItem() >= 0) {
            return pageAdapter.getItem(viewPager.getCurrentItem());
        }
        return null;
    }

}
