/*
 * Splits a string on one delimiter character into trimmed tokens.
 */
package app.timed.task;

import java.util.Vector;

public final class StringSplitter
{
   public static String [] split( String str, char delim )
   {
      final char [] chars = str.toCharArray();

      final Vector tokens = new Vector();
      int start = 0;
      final int count = chars.length;
      final int last = count - 1;

      for( int i = 0; i < count; i++ )
      {
         // A trailing delimiter adds no empty token: 'a,b,' gives [a, b], while 'a,,b' gives [a,
         // '', b].
         if( chars[ i ] == delim )
         {
            tokens.addElement( new String( chars, start, i - start ).trim() );
            start = i + 1;
         }
         else if( i == last )
         {
            // Without any delimiter the original string is returned untrimmed as the only token;
            // an empty string yields an empty array.
            if( start > 0 )
            {
               tokens.addElement( new String( chars, start, count - start ).trim() );
               break;
            }
            else
            {
               tokens.addElement( str );
               break;
            }
         }
      }

      String [] result = new String[ tokens.size() ];

      tokens.copyInto( result );

      return result;
   }
}
