package com.galvonex.attendance.data;

import java.io.Serializable;

/**
 * Clock-in rules of an attendance group, as the server sends them.
 */
public class SAClockSetting implements Serializable {

    private OuterSet outerSet;
    private InnerSet innerSet;
    private PhotoSet photoSet;

    public OuterSet getOuterSet() {
        return outerSet;
    }

    public InnerSet getInnerSet() {
        return innerSet;
    }

    public PhotoSet getPhotoSet() {
        return photoSet;
    }

    /** Rules for clocking in outside the check points. */
    public static class OuterSet implements Serializable {
        private boolean outClockInNeedPhoto;
        private boolean needRemark;
        private boolean hidePositionDetail;
        /** Each outside clock-in is approved on its own. */
        private boolean needSingleApproval;

        public boolean isNeedSingleApproval() {
            return needSingleApproval;
        }

        public boolean isOutClockInNeedPhoto() {
            return outClockInNeedPhoto;
        }

        public boolean isNeedRemark() {
            return needRemark;
        }

        /** True when an outside clock-in hides the place it was made at. */
        public boolean isHidePositionDetail() {
            return hidePositionDetail;
        }
    }

    /** Rules for clocking in at a check point. */
    public static class InnerSet implements Serializable {
        private boolean innerClockInNeedPhoto;

        public boolean isInnerClockInNeedPhoto() {
            return innerClockInNeedPhoto;
        }
    }

    /** Rules for clocking in with a photo only. */
    public static class PhotoSet implements Serializable {
        private boolean needApproval;

        public boolean isNeedApproval() {
            return needApproval;
        }
    }
}
