package mobi.garleren.client.screen;

import app.timed.task.TimeSource;
import b.a.b.c.b_2;

final class UploadPoller implements b_2 {

    private final TimeSource task;
    private final UploadScreen owner;

    UploadPoller(UploadScreen owner, TimeSource task) {
        this.owner = owner;
        this.task = task;
    }

    public boolean a() {
        TimeSource t;
        if ((t = task) != null && t.getCurrentTime() < t.getStartTime()) {
            UploadScreen.getProgress(owner).setProgress(((float)task.getCurrentTime() / task.getStartTime()) + "");
            return false;
        } else {
            return true;
        }
    }
}
