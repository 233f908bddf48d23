/*
 * One-shot timer task the runner schedules pollInterval after starting; when it fires, the
 * listener receives an interim TIMEOUT result with zero elapsed time.
 */
package app.timed.task;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask
{
   private final TaskHandle handle;
   private final TimedRunner runner;

   TimeoutTask( TimedRunner runner, TaskHandle handle )
   {
      this.runner = runner;
      this.handle = handle;
   }

   public final void run()
   {
      // TIMEOUT
      TimedRunner.fireTimeout( this.runner, this.handle, TimedResult.TIMEOUT, null, 0 );
   }
}
