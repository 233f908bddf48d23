/*
 * Hashtable of string pairs read from a text resource on the classpath. The public constructor
 * loads with ':' as separator; load reads the whole resource into a buffer, splits it into lines
 * with StringSplitter, skips comments and keyless lines, and stores each key with its trimmed
 * value, turning backslash-n pairs into real newlines.
 */
package app.timed.task;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class ResourceProperties extends Hashtable
{

   public ResourceProperties()
   {
      super();
   }

   public ResourceProperties( String id )
         throws IOException
   {
      this( id, ':' );
   }

   private ResourceProperties( String id, char separator )
         throws IOException
   {
      super();

      load( id, separator );
   }

   /**
    * loads a Properties resource into this Properties object
    *
    * @param id resource path
    * @param separator key/value separator
    * @throws java.io.IOException
    */
   private void load( String id, char separator )
         throws IOException
   {
      if( id == null )
      {
         throw new IOException( "Properties location was null, cannot load!" );
      }

      // A leading slash makes getResourceAsStream resolve the path from the classpath root instead
      // of this class's package.
      if( !id.startsWith( "/" ) )
      {
         id = "/" + id;
      }

      final InputStream in = getClass().getResourceAsStream( id );

      if( in == null )
      {
         throw new IOException( "Unable to load '" + id + "' from resources" );
      }

      StringBuffer sb = new StringBuffer();
      // The reader uses the platform default encoding.
      final InputStreamReader isr = new InputStreamReader( in );
      final char [] chbuf = new char[ 512 ];
      int read = 0;

      while( (read = isr.read( chbuf )) != -1 )
      {
         sb.append( chbuf, 0, read );
      }

      // Close failures are ignored because the content is already buffered.
      try
      {
         isr.close();
      }
      catch( IOException ioex )
      {
      }
      try
      {
         in.close();
      }
      catch( IOException ioex )
      {
      }

      final String [] lines = StringSplitter.split( sb.toString(), '\n' );
      String line = null;
      int idx = -1;
      String key = null;
      String value = null;

      for( int i = 0; i < lines.length; i++ )
      {
         line = lines[ i ].trim();

         // Lines beginning with '/' or '#' are treated as comments and skipped.
         if( line.startsWith("/") )
         {
            continue;
         }
         if( line.startsWith("#") )
         {
            continue;
         }
         // An index of -1 means no separator and 0 means an empty key; both kinds of line are
         // skipped.
         if( (idx = line.indexOf( separator )) <= 0 )
         {
            continue;
         }

         // The key keeps any spaces before the separator while the value is trimmed; e.g. 'title :
         // Hi ' gives key 'title ' and value 'Hi'.
         key = line.substring( 0, idx );
         value = line.substring( idx + 1 ).trim();

         if( value.indexOf("\\n") != -1 )
         {
            // turn escaped newlines into real ones
            value = unescape( value );
         }

         put( key, value );
      }
   }

   /**
    * Walks the text with a two-character window, appending each character as it leaves the window;
    * a backslash followed by 'n' collapses into one newline, so a, backslash, n, b becomes a,
    * newline, b.
    */
   private String unescape( String str )
   {
      StringBuffer sb = new StringBuffer();
      final char[] chars = str.toCharArray();
      char one = (char) 0;
      char two = (char) 0;

      for( int i=0; i<chars.length; i++ )
      {
         if( one != (char) 0 )
         {
            sb.append( one );
         }

         // move for the queue
         one = two;
         two = chars[i];

         if( one == '\\' )
         {
            if( two == 'n' )
            {
               two = '\n';
               one = (char) 0;
            }
         }
      }

      if( one != (char) 0 )
      {
         sb.append( one );
      }

      if( two != (char) 0 )
      {
         sb.append( two );
      }

      return sb.toString();
   }

   /**
    * get property value
    *
    * @param key
    * @return value or NULL if NOT FOUND
    */
   public final String getProperty( String key )
   {
      Object val = get( key );

      if( val == null )
      {
         return null;
      }
      else
      {
         return (String) val;
      }
   }
}
