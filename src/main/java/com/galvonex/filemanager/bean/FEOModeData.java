package com.galvonex.filemanager.bean;

import com.galvonex.filemanager.api.core.OpenMode;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One way of opening files offered in the open-mode popup: the OpenMode value and its label.
 */
public class FEOModeData {
    private final int openMode;
    private final int nameRes;

    public FEOModeData(int openMode, int nameRes) {
        this.openMode = openMode;
        this.nameRes = nameRes;
    }

    /**
     * Every open mode, in the order the popup lists them.
     */
    public static List<FEOModeData> getDefaultOpenModeList() {
        List<FEOModeData> list = new ArrayList<>();
        list.add(new FEOModeData(OpenMode.LOCAL.getValue(), R.string.fe_open_mode_local));
        list.add(new FEOModeData(OpenMode.YZJ_OWN.getValue(), R.string.fe_open_mode_yzj_own));
        return list;
    }

    public int getOpenMode() {
        return openMode;
    }

    public int getNameRes() {
        return nameRes;
    }
}
