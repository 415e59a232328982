/*
 * Lets the user choose the map service used for location. mapSdkType starts from
 * LocationManager.getLocationType, changes with each cell click and is saved only when commit is
 * pressed. Type 1 selects the amap cell; any other value, including 2, selects the baidu cell.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.checkin.widget.MapSelectCellContainer;
import screen.ScreenUtils;

import db.DensityUtils;

import app.location.LocationManager;

public class DAttendSwitchMapActivity extends SwipeBackActivity implements View.OnClickListener {

    private int mapSdkType;

    private MapSelectCellContainer baiduContainer;
    private MapSelectCellContainer amapContainer;
    private View commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_switch_map);
        initTitleBar(this);
        initViews();
        mapSdkType = LocationManager.getLocationType();
        updateSelectState(mapSdkType);
    }


    private void initViews() {
        baiduContainer = findViewById(R.id.bdContainer);
        amapContainer = findViewById(R.id.gdContainer);
        commitButton = findViewById(R.id.commitBtn);

        baiduContainer.setup(R.string.text_map_baidu, R.drawable.ic_map_baidu);
        amapContainer.setup(R.string.text_map_amap, R.drawable.ic_map_amap);


        adjustContainerMargins();


        baiduContainer.setOnClickListener(this);
        amapContainer.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * Gives each cell the same left margin, treating cells as 74dp wide, so that two cells leave
     * three equal gaps. At 1080px wide and density 3: (1080 - 2*222) / 3 = 212px. The cast
     * requires the parent to be a LinearLayout.
     */
    private void adjustContainerMargins() {
        int space = (ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 74) * 2) / 3;
        LinearLayout.LayoutParams baiduContainerLP = (LinearLayout.LayoutParams) baiduContainer.getLayoutParams();
        LinearLayout.LayoutParams amapContainerLP = (LinearLayout.LayoutParams) amapContainer.getLayoutParams();
        amapContainerLP.leftMargin = space;
        baiduContainerLP.leftMargin = space;
        amapContainer.setLayoutParams(amapContainerLP);
        baiduContainer.setLayoutParams(baiduContainerLP);
    }

    /**
     * Saves the pending type and closes the screen; leaving any other way keeps the old type.
     */
    private void commitSelection() {
        LocationManager.setLocationType(mapSdkType);
        finish();
    }

    /**
     * Changes only the pending choice and its highlight.
     */
    private void selectMapType(int type) {
        mapSdkType = type;
        updateSelectState(mapSdkType);
    }

    private void updateSelectState(int type) {
        if (type == 1) {
            //select gaode map
            baiduContainer.setSelect(false);
            amapContainer.setSelect(true);
        } else {
            baiduContainer.setSelect(true);
            amapContainer.setSelect(false);
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_manage_change_map_sdk_text);
        titleBar.setTopTextColor(R.color.fc1);
    }


    @Override
    public void onClick(View v) {
        if (v == amapContainer) {
            selectMapType(1);
        } else if (v == baiduContainer) {
            selectMapType(2);
        } else if (v == commitButton) {
            commitSelection();
        }
    }
}
