package app.cache;

import app.lib.core.data.NamedData;

/**
 * base cache.  See subclasses for load/save implementations
 */
public abstract class AbstractCache
{
   protected int maxSize = -1;

   public AbstractCache()
   {
   }

   /**
    * load object, for given cache name this instance operates against
    *
    * @param id object-id to load
    * @return object, through it's NamedData container
    * @see NamedData
    */
   public NamedData load( String id )
   {
      return null;
   }

   /**
    * Save this object; the base implementation stores nothing
    *
    * @param id object-id to save
    * @param obj the object, through it's NamedData container
    * @see NamedData
    */
   public void save( String id, NamedData obj, boolean doSave )
   {
   }
}
