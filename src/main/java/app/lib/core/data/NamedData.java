package app.lib.core.data;

/**
 * Holds or abstracts an object and it's binary representation
 */
public class NamedData
{
   /**
    *  Binary form of the object
    */
   protected byte [] data;

   protected String name;

   /** ******************************************
    * Set the Name this object is to be referred by
    *
    * @param name name of this object
    */
   public final void setName( String name )
   {
      this.name = name;
   }

   public final String getName()
   {
      return this.name;
   }

   public final byte[] getData()
   {
      return this.data;
   }

}
