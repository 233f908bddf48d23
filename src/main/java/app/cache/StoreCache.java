package app.cache;

import app.lib.core.data.NamedData;
import app.lib.core.data.NamedDataRecord;
import app.store.RecordObjectStore;
import app.store.RecordStoreOps;

/**
 * a record-store based cache
 * use to load/save objects
 */
public final class StoreCache extends AbstractCache
{
   private String cacheName = null;

   public StoreCache()
   {
      cacheName = "sys_cache";
   }

   public StoreCache( String cacheName )
   {
      this.cacheName = cacheName;
   }

   /**
    * load object, for given cache name this instance operates against
    *
    * @param id object-id to load
    * @return object, through it's NamedData container
    * @see NamedData
    */
   public final NamedData load( String id )
   {
      NamedData obj = RecordObjectStore.load( cacheName, id, null );

         if( obj != null )
            return obj;
         else
            return super.load( id );
   }

   /**
    * Save passed in object through it's container
    * The save-flag is passed on to the base cache
    *
    * @param id object-id to save
    * @param iData the object, through it's NamedData container
    * @see NamedData
    */
   public final void save( String id, NamedData iData, boolean doSave )
   {
      if( iData instanceof NamedDataRecord )
      {
         // always update record-object store
         NamedDataRecord objRec = (NamedDataRecord) iData;
         RecordObjectStore.save( this.cacheName, objRec, true );

         if( this.maxSize > -1 )
         {
            final int numRecs = RecordObjectStore.countRecords( this.cacheName );

            if( numRecs > maxSize )
            {
               int recordId = RecordStoreOps.minRecordId( cacheName );
               if( recordId != -1 )
                  RecordStoreOps.deleteRecord( cacheName, recordId );
            }
         }
      }

      super.save( id, iData, doSave );
   }
}
