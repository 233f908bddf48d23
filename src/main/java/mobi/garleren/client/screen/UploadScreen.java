/*
 * Uploads a tag, optionally as a challenge entry, and shows a progress slide that UploadPoller
 * updates on each tick. open starts the TagUploadRequest with the configured timeout and schedules
 * the poller, and onResult handles the task's statuses. A cancel command drops the task and leaves
 * the screen, and every final status sets progress to 1 and unschedules the poller.
 */
package mobi.garleren.client.screen;

import app.settings.ChainedSettings;
import app.store.RecordObjectStore;
import app.timed.task.ResultListener;
import app.timed.task.TimedResult;
import app.timed.task.TimedRunner;
import mobi.garleren.client.challenge.TagUploadRequest;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.ProgressModel;
import mobi.garleren.client.model2.Payload;
import mobi.garleren.client.model2.TagBase;
import mobi.garleren.client.model2.TagData;
import ui.core.UiManager;
import ui.tick.Ticker;

public final class UploadScreen extends BaseScreen implements ResultListener {

    private final ProgressModel progress = new ProgressModel();
    private TagBase tag;
    private Payload challenge;
    private TagUploadRequest uploadTask;
    /**
     * Declared with the full name because the imported Ticker is ui.tick.Ticker, the scheduler the
     * poller is registered with.
     */
    private app.common.tick.Ticker poller;

    public UploadScreen(TagBase tag, Payload challenge) {
        this.tag = tag;
        this.challenge = challenge;
    }

    public void open() {
        screen = AppCore.loadSlideWithListener("/xml/uploading.xml", progress);
        screen.show();

        uploadTask = new TagUploadRequest(tag, challenge);
        //Get upload timeout
        ChainedSettings settings = AppCore.getSettings();
        int uploadTimeout = settings.getInt("net.upload.timeout");
        TimedRunner.startWithTimeout(uploadTask, this, uploadTimeout);
        // The poller reads the same request object, through the TimeSource interface, for its
        // progress ratio.
        poller = new UploadPoller(this ,uploadTask);
        Ticker.instance.schedule(poller);
    }

    public boolean handleCommand(Object message, Object[] data) {
        if ("cancelupload".equals(message)) {
            TagUploadRequest cancelled = uploadTask;
            uploadTask = null; // what the cancelled task reports from now on is ignored
            cancelled.cancel();
            Ticker.instance.unschedule(poller);

            AppCore.removeListener(this);
            return false;
        } else {
            return true;
        }
    }

    public void onResult(final TimedResult result) {
        // Results are matched to the current request by identity, so a status from any other
        // request is ignored.
        if (result.getHandle() != uploadTask) return;
        System.out.println("uploading status: " + result.getStatus());

        // errorText is empty when the result carries no error, so the failure message never reads
        // null.
        String errorText = (result.getError() != null) ? result.getError().getMessage() : "";

        switch (result.getStatus()) {
            case TimedResult.SUCCEEDED:
                // Progress 1 marks the bar full before the success popup.
                progress.setProgress("1");
                Ticker.instance.unschedule(poller);
                System.out.println("upload ok");

                String popupMessage;
                 // A free tag has no challenge; otherwise the title is named, so a Sunset
                 // challenge gives "Successfully submitted to the Sunset challenge!".
                 if (challenge == null) {
                    popupMessage = "Successfully uploaded a FreeTag!";
                } else {
                    popupMessage = "Successfully submitted to the " + challenge.title + " challenge!";
                }

                //remove saved rTag from saved tags
                if(tag instanceof TagData) {
                    // Only a saved TagData is removed from the sys_saved_tags store, keyed by its
                    // name.
                    RecordObjectStore.delete("sys_saved_tags", ((TagData) tag).name);
                }

                //pop up congrats
                UiManager.createPopup("popupbox", -1, UiManager.loadWidget("/xml/rtag_posted.xml", new PopupParams(this, popupMessage)), "view now", "loadurl(http://m.photoshare.example)", "ok", null, "home");

                AppCore.scheduleRepaint();
                break;
            case TimedResult.FAILED:
                progress.setProgress("1");
                Ticker.instance.unschedule(poller);
                UiManager.showMessage("Error uploading rTag. " + errorText);
                System.out.println("upload error");
                result.getError().printStackTrace();
                break;
            case TimedResult.CANCELLED:
                progress.setProgress("1");
                Ticker.instance.unschedule(poller);
                System.out.println("upload timeout");
                UiManager.showMessage("Upload timed out.");
                break;
            case TimedResult.STOPPED:
                progress.setProgress("1");
                Ticker.instance.unschedule(poller);
                break;
            // TIMEOUT leaves the poller running and the progress as it is.
            case TimedResult.TIMEOUT:
                break;
            case TimedResult.TIMEOUT_AFTER_SUCCESS:
                progress.setProgress("1");
                Ticker.instance.unschedule(poller);
                break;
        }

    }

    /**
     * Static accessor that lets UploadPoller reach the private progress model.
     */
    static ProgressModel getProgress(UploadScreen screen) {
        return screen.progress;
    }
}
