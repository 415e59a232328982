/*
 * Routes taps on the group settings screen's search and history entries either to the presenter or
 * to the pin page. bindListeners does the wiring, so it must run after the activity's layout
 * contains every listed view id; otherwise findViewById returns null. It also sets the initial
 * visibility of a red point from a stored preference flag.
 */
package app.chat.groupsetting;

import android.view.View;

import app.team.settings.AppPrefs;

import com.yhej.yzj.R;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.im.group.setting.ui.GroupSettingPresenter;
import com.galvonex.im.pin.PinActivity;

public class GroupSettingClickListener implements View.OnClickListener {
    private GroupSettingActivity activity;
    private GroupSettingPresenter presenter;

    public GroupSettingClickListener(GroupSettingActivity activity, GroupSettingPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Any id not matched below is ignored, so another view bound to this listener does nothing
        // when tapped.
        int id = v.getId();
        if (id == R.id.chat_conversation_history) {
            presenter.openConversationHistory();
        } else if (id == R.id.chat_search_pic) {
            presenter.openSearch(1);//图片
        } else if (id == R.id.chat_search_file) {
            presenter.openSearch(0);//文件
        } else if (id == R.id.chat_search_app) {
            presenter.openAppSearch();//应用
        } else if (id == R.id.chat_search_pin) {
            // Goes to the pin page directly instead of through the presenter, using the group id
            // of the group the presenter holds when the tap happens.
            PinActivity.startPage(activity, presenter.getGroup().groupId);
        }
    }

    public void bindListeners() {
        activity.findViewById(R.id.chat_search_file).setOnClickListener(this);
        activity.findViewById(R.id.chat_search_pic).setOnClickListener(this);
        activity.findViewById(R.id.chat_search_app).setOnClickListener(this);
        activity.findViewById(R.id.chat_search_pin).setOnClickListener(this);
        activity.findViewById(R.id.chat_conversation_history).setOnClickListener(this);
        // The red point shows only while the AppPrefs first-use flag for group file multi-select
        // is true, and is hidden with GONE otherwise.
        activity.findViewById(R.id.iv_red_point).setVisibility(AppPrefs.getFirstUseGroupFileMultiSelect() ? View.VISIBLE : View.GONE);
    }

    public void release() {
    }
}
