/*
 * Runs on the UI thread with the created group. It records the group and its id on the share
 * activity, then sends the prepared message into it with the user's typed note.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.Group;

class UpdateGroupTask implements Runnable {

    final ParseGroupTask task;
    final Group group;

    UpdateGroupTask(ParseGroupTask task, Group group) {
        this.task = task;
        this.group = group;
    }

    @Override
    public void run() {
        task.listener.callback.activity.createdGroup = group;
        task.listener.callback.activity.groupId = group.groupId;
        CreateGroupCallback callback = task.listener.callback;
        callback.activity.sendShareMessage(group, null, null, callback.messageContent);
    }

}
