/*
 * When its Timer fires, this task sets the owning MacAddress's timedOut flag, which ends that
 * object's polling loop.
 */
package com.wellevik.lib.util;

import java.util.TimerTask;

/**
 * Timer task for detect timeout.
 * 
 */
final class TimeoutTask extends TimerTask {

    private MacAddress owner;

    TimeoutTask(MacAddress _owner) {
        super();
        owner = _owner;
    }

    @Override
    public final void run() {
        Logger.d(getClass(), "MacTimerTask::run()");
        owner.timedOut = true;
    }
}
