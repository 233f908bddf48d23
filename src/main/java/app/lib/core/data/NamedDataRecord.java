package app.lib.core.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * NamedDataRecord subclass of NamedData.
 * Allows writing and reading of named data through data streams
 */
public class NamedDataRecord extends NamedData
{
   public NamedDataRecord()
   {
      super();
   }

   /**
    * Construct with known name and value to hold
    *
    * @param name name of object
    * @param value byte-value of object
    */
   public NamedDataRecord( String name, byte[] value )
   {
      setName( name );
      this.data = value;
   }

   /**
    * Construct name and value from byte array
    *
    * @param bytes Byte array of data
    */
   public final void fromBytes( byte[] bytes )
         throws IOException
   {
      readFrom( new DataInputStream( new ByteArrayInputStream( bytes )));
   }


   /** ***************************************************
    *  Reads the name and the data from the given stream.
    *
    * @param in Data input stream
    */
   public void readFrom( DataInputStream in )
         throws IOException
   {
      //======================================================
      //  Get the ObjectName
      //------------------------------------------------------
      setName( in.readUTF() );

      //======================================================
      //  Get the Object itself as a byte array
      //------------------------------------------------------
      final byte [] objectData = new byte[ in.readInt() ];
      in.read( objectData );

      this.data = objectData;
   }

   /** ******************************************************************
    * Write the name and the binary data to the given stream.
    *
    *  Nothing is written if either of them is missing.
    *
    * @param out
    * @throws IOException
    * @see #getData()
    */
   public void writeTo( DataOutputStream out )
         throws IOException
   {
      if( (this.name == null) || (this.data == null) )
      {
         return;
      }

      out.writeUTF( this.name );
      out.writeInt( this.data.length );
      out.write( this.data, 0, this.data.length );
   }

   public void readNameOnly( DataInputStream in )
         throws IOException
   {
      setName( in.readUTF() );
      in.close();
   }
}
