/*
 * Tests TimedRunner with a Task that busy-waits and reports through a listener that pushes each
 * TimedResult into a blocking queue. result() drains that queue past the timeout notices and
 * records every status in order, so a test can check the whole sequence of reports. The queue
 * waits up to five seconds per report, which lets the reports arrive from another thread.
 */
package app.timed.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.error.ChainedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TimedRunnerTest {
    private final BlockingQueue<TimedResult> results = new LinkedBlockingQueue<TimedResult>();
    private final ResultListener listener = results::add;
    /**
     * Every status seen by result(), the notices included, in the order they arrived.
     */
    private final List<Integer> statuses = new ArrayList<Integer>();

    /** Works for the given time or until cancelled, then throws the given error, if any. */
    static class Task extends AbstractTaskHandle {
        private final long millis;
        private final ChainedException error;

        Task(long millis, ChainedException error) {
            this.millis = millis;
            this.error = error;
        }

        public void attach(TimedRunner owner) throws ChainedException {
            super.attach(owner);
            long end = System.currentTimeMillis() + millis;
            // Spins until the time is up or cancelled is set, yielding on each pass; with millis 0
            // it ends at once and goes straight to the error check.
            while (!cancelled && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            if (error != null) {
                throw error;
            }
        }
    }

    /** Collects the reports up to the first one that is not a timeout notice. */
    private TimedResult result() throws InterruptedException {
        TimedResult r;
        do {
            // After five seconds without a report, poll gives null and the next line throws a
            // NullPointerException, so the test fails instead of hanging.
            r = results.poll(5, TimeUnit.SECONDS);
            statuses.add(r.getStatus());
        } while (r.getStatus() == TimedResult.TIMEOUT || r.getStatus() == TimedResult.TIMEOUT_AFTER_SUCCESS);
        return r;
    }

    @Test
    public void taskThatThrowsFails() throws Exception {
        ChainedException error = new ChainedException("no network");
        TimedRunner.start(new Task(0, error), listener);
        TimedResult r = result();
        assertEquals(TimedResult.FAILED, r.getStatus());
        assertSame(error, r.getError());
    }

    @Test
    public void noTaskIsReportedAsSuch() throws Exception {
        // A null task is reported with the NO_HANDLE status rather than thrown.
        TimedRunner.start(null, listener);
        assertEquals(TimedResult.NO_HANDLE, result().getStatus());
    }

    @Test
    public void taskOutlastingItsTimeoutIsCancelledOnce() throws Exception {
        Task task = new Task(5000, null);
        TimedRunner.startWithTimeout(task, listener, 300);
        result();
        // For a 5000 ms task with a 300 ms timeout, the test expects the two notices and then
        // CANCELLED, with no further report within the next 300 ms, so the task is cancelled only
        // once.
        assertEquals(Arrays.asList(TimedResult.TIMEOUT, TimedResult.TIMEOUT_AFTER_SUCCESS, TimedResult.CANCELLED), statuses);
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        assertTrue(task.cancelled);
    }

    @Test
    public void slowTaskReportsTimeoutThenItsResult() throws Exception {
        Task task = new Task(400, null);
        TimedRunner.start(task, listener);
        result();
        // Under plain start, the test expects a 400 ms task to get the same two notices before
        // SUCCEEDED.
        assertEquals(Arrays.asList(TimedResult.TIMEOUT, TimedResult.TIMEOUT_AFTER_SUCCESS, TimedResult.SUCCEEDED), statuses);
        assertTrue(task.isFinished());
    }
}
