/*
 * Shows a server-provided list for one of three choices and returns the tapped item to the caller.
 * Boolean intent extras pick the mode, which decides both the title and which loader runs. Each
 * loader appends its results to industryList, the list backing the FileDownloader adapter, and
 * then refreshes the adapter. A tap puts the chosen IndustryBean into the result intent under
 * intent_get_industry_bean, sets RESULT_OK and closes the screen.
 */
package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.message.openserver.IndustryListRequest;
import com.dornemex.eas.eclite.message.openserver.IndustryListResponse;
import com.dornemex.eas.eclite.message.openserver.IndustryTypeRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.yhej.yzj.R;

import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import adapter.FileDownloader;

import callback.NetCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示 公司规模、所处行业、公司类型 的页面
 */
public class ShowIndustryAndTypesActivity extends SwipeBackActivity {

    /**
     * industryList is the same list object the adapter holds, so loaders add to it in place and
     * call notifyDataSetChanged rather than replacing it.
     */
    ListView listView;
    List<IndustryBean> industryList;
    FileDownloader adapter;

    /**
     * Mode flags come from the intent. If more than one is true, scale takes precedence over
     * industry, and with none set the industry list loads.
     */
    private boolean isScaleMode = false;
    private boolean isIndustryMode = false;
    private boolean isTypeMode = false;
    /**
     * Only used in industry mode, where it is passed to loadTypes; it is null when the extra is
     * absent.
     */
    private String industryId;

    private void setupListView() {
        listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes industryList directly; a null entry is ignored and the screen
                // stays open.
                IndustryBean industryBean = industryList.get(position);
                if (industryBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_get_industry_bean", industryBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isScaleMode = intent.getBooleanExtra("intent_get_scale", false);
        isIndustryMode = intent.getBooleanExtra("intent_get_industry", false);
        isTypeMode = intent.getBooleanExtra("intent_get_type", false);
        industryId = intent.getStringExtra("intent_get_industry_id");
    }

    /**
     * Must run after setupListView, which assigns listView. With isIndustryMode set, the types for
     * industryId load instead of loadIndustries; loadIndustries is the fallback when neither scale
     * nor industry mode is set.
     */
    private void initAdapterAndLoad() {
        industryList = new ArrayList<>();
        adapter = new FileDownloader(industryList, this);
        listView.setAdapter(adapter);
        if (isScaleMode) {
            loadScales();
        } else if (isIndustryMode) {
            loadTypes(industryId);
        } else {
            loadIndustries();
        }
    }

    /**
     * Requests type "industry". A successful but null or empty list leaves the screen empty with
     * no message. A failure toasts the server's error or, if that is blank, a local fallback
     * string.
     */
    private void loadIndustries() {
        IndustryListRequest request = new IndustryListRequest();
        request.type = "industry";
        NetClient.send(this, request, new IndustryListResponse(),
                new NetCallback<NetResponse>() {
                    @Override
                    public void onResult(NetResponse response) {
                        if (response.isSuccess()) {
                            IndustryListResponse rst = (IndustryListResponse) response;
                            if (rst.industries != null && rst.industries.size() > 0) {
                                industryList.addAll(rst.industries);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorMsg = ResourceUtils.getString(R.string.get_industry_info_error);
                            if (!StringUtils.isBlank(response.getError())) {
                                errorMsg = response.getError();
                            }
                            ToastUtils.showMessage(ShowIndustryAndTypesActivity.this, errorMsg);
                        }
                    }

                });
    }

    /**
     * Same flow as loadIndustries, but with type "scale" and a scale-specific fallback message.
     */
    private void loadScales() {
        IndustryListRequest request = new IndustryListRequest();
        request.type = "scale";
        NetClient.send(this, request, new IndustryListResponse(),
                new NetCallback<NetResponse>() {
                    @Override
                    public void onResult(NetResponse response) {
                        if (response.isSuccess()) {
                            IndustryListResponse rst = (IndustryListResponse) response;
                            if (rst.industries != null && rst.industries.size() > 0) {
                                industryList.addAll(rst.industries);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorMsg = ResourceUtils.getString(R.string.get_industry_scale_error);
                            if (!StringUtils.isBlank(response.getError())) {
                                errorMsg = response.getError();
                            }
                            ToastUtils.showMessage(ShowIndustryAndTypesActivity.this, errorMsg);
                        }
                    }
                }
        );
    }

    /**
     * Sends an IndustryTypeRequest keyed by the given id but parses the reply into the same
     * IndustryListResponse, so the results share the list and bean type of the other modes.
     */
    private void loadTypes(String industrysId) {
        IndustryTypeRequest request = new IndustryTypeRequest();
        request.industryId = industrysId;
        NetClient.send(this, request, new IndustryListResponse(),
                new NetCallback<NetResponse>() {
                    @Override
                    public void onResult(NetResponse response) {
                        if (response.isSuccess()) {
                            IndustryListResponse rst = (IndustryListResponse) response;
                            if (rst.industries != null && rst.industries.size() > 0) {
                                industryList.addAll(rst.industries);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorMsg = ResourceUtils.getString(R.string.get_industry_type_error);
                            if (!StringUtils.isBlank(response.getError())) {
                                errorMsg = response.getError();
                            }
                            ToastUtils.showMessage(ShowIndustryAndTypesActivity.this, errorMsg);
                        }
                    }
                }
        );
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // The title follows the same flag precedence as initAdapterAndLoad, and the default title
        // is the company-type text.
        if (isScaleMode) {
            titleBar.setTopTitle(ResourceUtils.getString(R.string.contact_please_input_company_scale));
        } else if (isIndustryMode) {
            titleBar.setTopTitle(ResourceUtils.getString(R.string.choose_industry));
        } else {
            titleBar.setTopTitle(ResourceUtils.getString(R.string.contact_please_input_company_type));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_show_industry_and_type);
        // Extras are read first because setupTitleBar and initAdapterAndLoad both branch on the
        // mode flags. The list view is set up before the adapter is attached to it.
        readIntentExtras();
        initTitleBar(this);
        setupListView();
        initAdapterAndLoad();
    }
}
