package com.galvonex.attendance.controll;

/**
 * What kind of shift the day's clock list belongs to: a normal shift shows its clock points,
 * the others show free (unscheduled) clock rows.
 */
public enum SAListShiftState {
    NORMAL,
    FREE
}
