/*
 * Timer task that, when the deadline passes, makes its runner report CANCELLED and cancel the
 * handle.
 */
package app.timed.task;

import java.util.TimerTask;

final class CancelTask extends TimerTask
{
   private final TimedRunner runner;

   CancelTask( TimedRunner runner )
   {
      this.runner = runner;
   }

   public final void run()
   {
      // CANCEL
      TimedRunner.fireCancel( this.runner );
   }
}
