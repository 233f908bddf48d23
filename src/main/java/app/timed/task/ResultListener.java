package app.timed.task;

/**
 * Receives the results of a <code> TimedRunner </code>
 */
public interface ResultListener
{
   public void onResult( TimedResult res );
}
