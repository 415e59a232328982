/*
 * Lists public accounts the user can subscribe to, with an empty view when there are none.
 * loadSubscriptions reads the list from Cache off the main thread and refills the shared
 * subscriptionList. Adapter callbacks lead either to subscribe, which sends a network request and
 * persists the changed detail, or to openPublicInfo, which opens the info screen for result 1001.
 * A successful subscribe, or an OK result from that screen, sets RESULT_OK here so this screen's
 * caller sees a change; the OK result also reloads the list.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AddSubscriptionAdapter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;

import db.ResourceUtils;
import db.ResourceUtils.NetworkUtil;
import db.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import async.AsyncExecutor;
import request.OfflinePhotoStore;
import request.SubscribeParser;
import callback.NetCallback;

/**
 * 添加订阅号
 */
public class AddPublicSubscriptionActivity extends SwipeBackActivity {
    private ImageView emptyIcon;
    private TextView emptyTipsText;
    private TextView emptyDetailText;
    private RecyclerView recyclerView;
    private AddSubscriptionAdapter subscriptionAdapter;
    /**
     * Handed to the adapter once in onCreate; loadSubscriptions refills this same instance in
     * place instead of replacing it, then notifies the adapter.
     */
    private List<PersonDetail> subscriptionList = new ArrayList<>();

    /**
     * Switches between two exclusive states: the icon and both texts visible with the list gone,
     * or the reverse.
     */
    private void showEmptyView(boolean isShow) {
        emptyIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        emptyTipsText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        emptyDetailText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing when offline, with no request and no message. The request carries the person id
     * and type 1. Non-OK responses are ignored, and the list is not reloaded here.
     */
    private void subscribe(final PersonDetail detail) {
        if (NetworkUtil.isConnected()) {
            OfflinePhotoStore baseReq = new OfflinePhotoStore();
            baseReq.setPersonId(detail.id);
            baseReq.setType(1);
            NetClient.send(this, baseReq, new SubscribeParser(), new NetCallback<NetResponse>() {

                @Override
                public void onResult(NetResponse response) {
                    if (response.isOk()) {
                        setResult(RESULT_OK);
                        ToastUtils.show(MelvenixApplication.getAppContext(), ResourceUtils.getString(R.string.subscribe_success));
                        // The detail object itself is changed to subscribe = 0 before being
                        // written through PersonDao, so any holder of this instance sees the new
                        // value.
                        detail.subscribe = 0;
                        // 更新人员数据库
                        PersonDao.getInstance().update(detail);
                    }
                }

            });
        }
    }

    /**
     * Null details are ignored, and so are details whose hasOpened is negative. Request code 1001
     * must match the check in onActivityResult.
     */
    private void openPublicInfo(PersonDetail ext) {
        if (ext != null) {
            Intent intent = new Intent();
            if (ext.hasOpened >= 0) {
                intent.setClass(this, PublicInfoActivity.class);
                intent.putExtra("userId", ext.id);
                intent.putExtra("header", ext);
                startActivityForResult(intent, 1001);
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        getTitleBar().setRightBtnStatus(0);
        getTitleBar().setTopTitle(R.string.app_subscription);
        // The top-left button only closes the screen.
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results from the info screen leave the list and this screen's result
        // unchanged.
        if (requestCode == 1001 && RESULT_OK == resultCode) {
            // 公共号信息页返回成功后刷新列表
            setResult(RESULT_OK);
            loadSubscriptions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_public_subscription);
        initTitleBar(this);
        emptyIcon = (ImageView) findViewById(R.id.common_nodata_view_icon);
        emptyTipsText = (TextView) findViewById(R.id.empty_view_tips);
        emptyDetailText = (TextView) findViewById(R.id.empty_view_detail);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Replaces the layout params from XML: full width, wrap-content height, zero margins,
        // anchored below the title bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.BELOW, R.id.titlebar);
        recyclerView.setLayoutParams(params);

        subscriptionAdapter = new AddSubscriptionAdapter(this);
        subscriptionAdapter.setData(subscriptionList);
        subscriptionAdapter.setOnActionListener(new AddSubscriptionAdapter.OnActionListener() {
            @Override
            public void onSubscribe(PersonDetail detail) {
                subscribe(detail);
            }

            @Override
            public void onOpenInfo(PersonDetail detail) {
                openPublicInfo(detail);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Divider decoration: each item reserves bottom space equal to the drawable's intrinsic
        // height, and onDraw paints the drawable into that space.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            Drawable drawable = getResources().getDrawable(R.drawable.bg_list_view_divider_96px);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0,0, 0, drawable.getIntrinsicHeight());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                // Stops at childCount - 1, so the last visible child gets no divider drawn, though
                // its offset is still reserved. With 3 children, dividers are drawn under children
                // 0 and 1.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() - params.leftMargin;
                    // The right edge extends past the child by the drawable's intrinsic width.
                    int right = child.getRight() + params.rightMargin + drawable.getIntrinsicWidth();
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + drawable.getIntrinsicHeight();
                    drawable.setBounds(left, top, right, bottom);
                    drawable.draw(c);
                }
            }
        });
        recyclerView.setAdapter(subscriptionAdapter);
        // First load; later reloads come only from onActivityResult.
        loadSubscriptions();
    }

    /**
     * doInBackground stores Cache.getPersonDetails(1) in the callback's own field, and onSuccess
     * then reads that field. A null or empty result shows the empty view but leaves the old list
     * contents in place.
     */
    private void loadSubscriptions() {
        AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<Object>() {
            List<PersonDetail> subscriptions;
            @Override
            public void onSuccess(Object o) {
                if (subscriptions != null && subscriptions.size() > 0) {
                    subscriptionList.clear();
                    subscriptionList.addAll(subscriptions);
                    // The adapter notification is posted through runOnUiThread, while the list
                    // itself is changed on the thread that runs onSuccess.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subscriptionAdapter.notifyDataSetChanged();
                        }
                    });
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }

            }

            // Errors are swallowed, so the screen keeps whatever state it last showed.
            @Override
            public void onError(Object o, AbsException e) {

            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                subscriptions = Cache.getPersonDetails(1);
            }
        });
    }
}
