/*
 * RxJava timer callback from StartAdTask that sets StartActivity's timeUp flag, so the waiting
 * navigation thread can go on.
 */
package com.melvenix.android.ui.activity;

import io.reactivex.functions.Consumer;

class SplashDelayConsumer implements Consumer<Long> {
    final StartAdTask task;

    SplashDelayConsumer(StartAdTask task) {
        this.task = task;
    }

    @Override
    public void accept(Long aLong) {
        task.activity.timeUp.set(true);
    }
}
