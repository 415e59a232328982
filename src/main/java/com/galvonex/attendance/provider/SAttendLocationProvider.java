package com.galvonex.attendance.provider;

/**
 * Declares no members of its own; all behaviour comes from EventBus.
 */
public class SAttendLocationProvider extends EventBus{
}
