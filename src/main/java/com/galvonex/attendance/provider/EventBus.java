package com.galvonex.attendance.provider;

/**
 * Base of the attendance providers: each provider is its own event bus, so its subscribers only
 * receive the events it posts.
 */
public class EventBus extends org.greenrobot.eventbus.EventBus {
}
