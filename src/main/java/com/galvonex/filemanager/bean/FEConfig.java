package com.galvonex.filemanager.bean;

import com.galvonex.filemanager.api.core.OpenMode;

import java.io.Serializable;

/**
 * Settings of one file explorer session, passed to FileExplorerUI as an intent extra.
 */
public class FEConfig implements Serializable {
    private boolean selectOne;
    private int maxSelectCount = 1;
    private int openPriorMode = OpenMode.LOCAL.getValue();

    /**
     * In single-select mode the first tapped file is returned at once.
     */
    public void setSelectOne(boolean selectOne) {
        this.selectOne = selectOne;
    }

    public boolean isSelectOne() {
        return selectOne;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * An OpenMode value: where the explorer opens first.
     */
    public void setOpenPriorMode(int openPriorMode) {
        this.openPriorMode = openPriorMode;
    }

    public int getOpenPriorMode() {
        return openPriorMode;
    }
}
