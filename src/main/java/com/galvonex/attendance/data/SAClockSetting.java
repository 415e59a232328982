package com.galvonex.attendance.data;

import java.io.Serializable;

/**
 * Clock-in rules of an attendance group, as the server sends them.
 */
public class SAClockSetting implements Serializable {

    private OuterSet outerSet;
    private InnerSet innerSet;

    public OuterSet getOuterSet() {
        return outerSet;
    }

    public InnerSet getInnerSet() {
        return innerSet;
    }

    /** Rules for clocking in outside the check points. */
    public static class OuterSet implements Serializable {
        private boolean outClockInNeedPhoto;

        public boolean isOutClockInNeedPhoto() {
            return outClockInNeedPhoto;
        }
    }

    /** Rules for clocking in at a check point. */
    public static class InnerSet implements Serializable {
        private boolean innerClockInNeedPhoto;

        public boolean isInnerClockInNeedPhoto() {
            return innerClockInNeedPhoto;
        }
    }
}
