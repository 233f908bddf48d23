/*
 * Ticker that feeds upload progress into the UploadScreen's ProgressModel. While the task's
 * current time is below its start time, it sets their ratio, so 3000 of 6000 gives "0.5", and
 * returns false; otherwise it returns true.
 */
package mobi.garleren.client.screen;

import app.timed.task.TimeSource;
import app.common.tick.Ticker;

final class UploadPoller implements Ticker {

    private final TimeSource task;
    private final UploadScreen owner;

    UploadPoller(UploadScreen owner, TimeSource task) {
        this.owner = owner;
        this.task = task;
    }

    public boolean tick() {
        if (task != null && task.getCurrentTime() < task.getStartTime()) {
            UploadScreen.getProgress(owner).setProgress(((float)task.getCurrentTime() / task.getStartTime()) + "");
            return false;
        } else {
            return true;
        }
    }
}
