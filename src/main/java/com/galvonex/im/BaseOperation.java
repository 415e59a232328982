package com.galvonex.im;

/**
 * Marks a screen on which the chat message operations (forward, collect, withdraw, ...) run.
 */
public interface BaseOperation {
}
