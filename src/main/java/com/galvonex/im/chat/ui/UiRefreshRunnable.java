/*
 * Delivers a finished LoadGroupTask back to its ChatActivity by calling onGroupLoaded with the
 * task's bundle.
 */
package com.galvonex.im.chat.ui;

class UiRefreshRunnable implements Runnable {
    final LoadGroupTask loadTask;

    UiRefreshRunnable(final LoadGroupTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.chatActivity.onGroupLoaded(loadTask.bundle);
    }
}
