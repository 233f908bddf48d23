/*
 * Base task handle that records its runner on attach; detach stops that runner, which reports
 * STOPPED and calls cancel here, setting the protected flag subclasses can poll; finish marks
 * completion whatever the success value.
 */
package app.timed.task;

import app.error.ChainedException;

public abstract class AbstractTaskHandle implements TaskHandle
{
   protected boolean cancelled;
   private boolean finished;
   private TimedRunner owner;

   // Attribute Methods
   public void cancel()
   {
      this.cancelled = true;
   }

   public final void detach()
   {
      if(this.owner != null)
      {
         this.owner.stop();
      }

      this.owner = null;
   }

   public void attach( TimedRunner owner )
         throws ChainedException
   {
      this.owner = owner;
   }

   public final boolean isFinished()
   {
      return this.finished;
   }

   public final void finish( boolean success )
   {
      this.finished = true;
   }
}
