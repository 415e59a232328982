package com.galvonex.attendance.controll;

/**
 * What the clock button of the attendance screens does when pressed: clock in or out (inside the
 * range or outside), pick a shift first, submit the clock form, or nothing.
 */
public enum DAttendBtnState {
    TYPE_DISABLE,
    TYPE_INNER_START,
    TYPE_INNER_END,
    TYPE_INNER_UPDATE_END,
    TYPE_OUTSIDE_START,
    TYPE_OUTSIDE_END,
    TYPE_OUTSIDE_UPDATE_END,
    TYPE_INVALID_INNER,
    TYPE_INVALID_OUTSIDE,
    TYPE_SELECT_CLASS_INFO_INNER,
    TYPE_SELECT_CLASS_INFO_OUTSIDE,
    TYPE_SELECT_CLASS_INFO_PHOTO,
    TYPE_SIMPLY_INNER,
    TYPE_SIMPLY_OUTSIDE,
    TYPE_SIMPLY_PHOTO,
    TYPE_SIMPLY_NONE_RULE,
    TYPE_SUBMIT_FORM_INNER,
    TYPE_SUBMIT_FORM_OUTSIDE
}
