/*
 * Read-only outcome a TimedRunner passes to its ResultListener: a status code, the handle and any
 * error thrown while running. TIMEOUT and TIMEOUT_AFTER_SUCCESS are interim notices; the other
 * codes are final.
 */
package app.timed.task;

public final class TimedResult
{
   public static final int SUCCEEDED = 100;
   public static final int FAILED = 200;
   public static final int CANCELLED = 300;
   public static final int STOPPED = 400;
   public static final int NO_HANDLE = 500;
   public static final int TIMEOUT = 600;
   public static final int TIMEOUT_AFTER_SUCCESS = 700;

   private int status;
   private TaskHandle handle;
   private Throwable error;

   protected TimedResult( TaskHandle handle, int status, Throwable error, long elapsed )
   {
      this.handle = handle;
      this.status = status;
      this.error = error;
   }

   public final int getStatus()
   {
      return this.status;
   }

   public final TaskHandle getHandle()
   {
      return this.handle;
   }

   public final Throwable getError()
   {
      return this.error;
   }
}
