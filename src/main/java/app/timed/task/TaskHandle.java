/*
 * Task contract for TimedRunner, which calls attach on its own thread and treats its return as
 * completion.
 */
package app.timed.task;

import app.error.ChainedException;

public interface TaskHandle
{
   public boolean isFinished();

   public void finish( boolean success );

   public void cancel();

   public void attach( TimedRunner runner )
         throws ChainedException;
}
