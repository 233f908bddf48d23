package app.error;

/**
 * Generic Exception, optionally including a Parent Exception
 */
public final class AppException extends ChainedException
{
   public AppException( String msg )
   {
      super( msg );
   }

   public AppException( String msg, Throwable cause )
   {
      super( msg, cause );
   }
}
