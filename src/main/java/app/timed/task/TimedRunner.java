/*
 * Runs a TaskHandle on its own thread under a deadline. The constructor schedules two one-shot
 * tasks on a shared Timer: a TimeoutTask after pollInterval, which reports an interim TIMEOUT,
 * and, when timeout is positive, a CancelTask that reports CANCELLED and cancels the handle. The
 * new thread calls attach, and its return counts as success. Every result goes through dispatch,
 * which stops the timer tasks, forwards to the listener and sets done after the first final result
 * so later ones are dropped.
 */
package app.timed.task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runner of a <code> TaskHandle </code> that reserves a specified amount
 * of time to execute, with a controllable timeout
 */
public final class TimedRunner implements Runnable
{
   private static Timer timer = new Timer();

   private static long defaultTimeout = 20000;
   private static long pollInterval = 100;

   private final TaskHandle handle;
   private ResultListener listener;
   private long timeout;

   private TimerTask cancelTask;
   private TimerTask timeoutTask;
   private boolean done;
   private boolean timedOut;
   private boolean cancelled;
   private boolean stopped;

   private long elapsed;

   private TimedRunner( TaskHandle handle, ResultListener listener, long timeout )
   {
      this.handle = handle;
      this.listener = listener;
      this.timeout = timeout;
      this.cancelTask = new CancelTask( this );
      this.timeoutTask = new TimeoutTask( this, handle );

      // The lock is the handle, or the runner itself when there is none; a null handle reports
      // NO_HANDLE and an already finished one reports SUCCEEDED at once, with no timers or thread
      // started.
      synchronized( handle == null ? (Object) this : handle )
      {
         if( handle == null )
         {
            dispatch( null, TimedResult.NO_HANDLE, null, 0 );
         }
         else if( handle.isFinished() )
         {
            dispatch( handle, TimedResult.SUCCEEDED, null, 0 );
         }
         else
         {
            // A timeout of zero or less schedules no CancelTask, so the task runs without a
            // deadline.
            if( this.timeout > 0 )
            {
               timer.schedule( cancelTask, timeout );
            }

            timer.schedule( timeoutTask, pollInterval );

            // start this TimedRunner in a thread
            new Thread( this ).start();
         }
      }
   }

   public static TaskHandle start( TaskHandle handle, ResultListener listener )
   {
      return startWithTimeout( handle, listener, defaultTimeout );
   }

   public static TaskHandle startWithTimeout( TaskHandle handle, ResultListener listener, long timeout )
   {
      new TimedRunner( handle, listener, timeout );
      return handle;
   }

   public final void run()
   {
      try
      {
         this.elapsed = 0;
         long startTime = System.currentTimeMillis();

         // attach runs on this thread; once it returns both timer tasks are cancelled so they do
         // not fire later.
         handle.attach( this );

         // cancel these TimerTasks
         this.cancelTask.cancel();
         this.timeoutTask.cancel();

         elapsed = System.currentTimeMillis() - startTime;

         // done means a final result such as CANCELLED or STOPPED was already delivered, so
         // nothing more is reported.
         if( done )
         {
            return;
         }

         if( timedOut )
         {
            dispatch( handle, TimedResult.TIMEOUT_AFTER_SUCCESS, null, elapsed );
         }

         // These flags are checked too because with a null listener dispatch never sets done; a
         // stop during attach still leaves stopped true and skips finish.
         if( cancelled )
         {
            dispatch( handle, TimedResult.CANCELLED, null, elapsed );
            return;
         }

         if( stopped )
         {
            return;
         }

         handle.finish( true );
         dispatch( handle, TimedResult.SUCCEEDED, null, elapsed );
      }
      catch( Throwable e )
      {
         // Any Throwable from attach, including a ChainedException, ends as FAILED carrying that
         // error.
         if( timedOut )
         {
            dispatch( handle, TimedResult.TIMEOUT_AFTER_SUCCESS, null, elapsed );
         }

         dispatch( handle, TimedResult.FAILED, e, elapsed );
      }
   }

   private synchronized void cancelAfterTimeout()
   {
      elapsed = System.currentTimeMillis();

      if( timedOut )
      {
         dispatch( handle, TimedResult.TIMEOUT_AFTER_SUCCESS, null, elapsed );
      }

      dispatch( handle, TimedResult.CANCELLED, null, elapsed );

      cancelled = true;
      handle.cancel();
   }

   public final synchronized void stop()
   {
      elapsed = System.currentTimeMillis();

      if( timedOut )
      {
         dispatch( handle, TimedResult.TIMEOUT_AFTER_SUCCESS, null, elapsed );
      }

      dispatch( handle, TimedResult.STOPPED, null, elapsed );

      stopped = true;
      handle.cancel();
   }

   private synchronized void dispatch(
         TaskHandle handle, int status, Throwable error, long elapsed )
   {
      // Interim timeout results cancel only the TimeoutTask, while failures, cancels and stops
      // cancel both tasks; this comes before the listener check, so timers stop even with no
      // listener.
      if( ( status == TimedResult.TIMEOUT ) ||
            ( status == TimedResult.TIMEOUT_AFTER_SUCCESS ) )
      {
         timeoutTask.cancel();
      }

      if( ( status == TimedResult.CANCELLED ) || ( status == TimedResult.STOPPED ) ||
            ( status == TimedResult.FAILED ) )
      {
         cancelTask.cancel();
         timeoutTask.cancel();
      }

      if( listener == null )
      {
         return;
      }

      // a final result is only reported once
      if( done )
      {
         return;
      }

      final TimedResult result = new TimedResult( handle, status, error, elapsed );
      listener.onResult( result );

      // E.g. attach taking 300 ms delivers TIMEOUT at 100 ms, setting timedOut, then
      // TIMEOUT_AFTER_SUCCESS and SUCCEEDED when it returns; only the last sets done.
      if( ( status == TimedResult.TIMEOUT ) ||
            ( status == TimedResult.TIMEOUT_AFTER_SUCCESS ) )
      {
         timedOut = true;
      }
      else
      {
         done = true;
      }
   }

   static void fireCancel( TimedRunner runner )
   {
      runner.cancelAfterTimeout();
   }

   static void fireTimeout( TimedRunner runner, TaskHandle handle, int status, Throwable error, long elapsed )
   {
      runner.dispatch( handle, TimedResult.TIMEOUT, null, 0 );
   }
}
