/*
 * Throwable that keeps an optional cause and, when printing its stack trace, prints the cause's
 * trace after its own.
 */
package app.error;

public class ChainedException extends Throwable
{
   private Throwable cause = null;

   public ChainedException( String msg )
   {
      this( msg, null );
   }

   public ChainedException( String msg, Throwable cause )
   {
      super( msg );
      this.cause = cause;
   }

   public void printStackTrace()
   {
      super.printStackTrace();

      if( cause != null )
      {
         System.out.println( "Parent Exception --" );
         cause.printStackTrace();
      }
   }
}
