/*
 * Supplies a start time and a current time, both as long values.
 */
package app.timed.task;

public interface TimeSource
{
   public long getStartTime();

   public long getCurrentTime();
}
