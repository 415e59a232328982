/*
 * Declares an EventBus subclass that adds no members of its own.
 */
package com.galvonex.attendance.provider;

import org.greenrobot.eventbus.EventBus;

public class SAttendLocationProvider extends EventBus{
}
