package app.store;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreOps {
	public static int writeRecord(String storeName, byte[] data, int recordId) {
		RecordStore recordStore = null;
		
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
			if (recordId == -1)
				recordId = recordStore.addRecord(data, 0, data.length);
			else
				recordStore.setRecord(recordId, data, 0, data.length);
		} catch (RecordStoreException e) {
			recordId = -1;
		} catch (Throwable e) {
		} finally {
			closeStore(recordStore);
		}
		
		return recordId;
	}

	public static byte[] readRecord(String storeName, int recordId) {
		RecordStore store = null;
		byte[] out = null;
		
		try {
			store = RecordStore.openRecordStore(storeName, false);
			out = store.getRecord(recordId);
		} catch (InvalidRecordIDException e) {
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		} catch (Throwable e) {
		} finally {
			closeStore(store);
		}
		
		return out;
	}
	
	/**
	 * Read all the records in the specified store.
	 * 
	 * @param storeName		The name of the store.
	 * 
	 * @return		An array containing the data of all
	 * 		records or null if the store could not be opened.
	 */
	public static byte[][] readAllRecords(String storeName) {
		RecordStore recordStore = null;
		RecordEnumeration e = null;
		byte[][] result = null;
		
		try {
			recordStore = RecordStore.openRecordStore(storeName, false);
			result = new byte[recordStore.getNumRecords()][];
			e = recordStore.enumerateRecords(null, null, false);
			int i = 0;
			while (e.hasNextElement())
				result[i++] = e.nextRecord();
		} catch (RecordStoreException ex) {
		} finally {
			if (e != null) {
				e.reset();
				e.destroy();
			}
			closeStore(recordStore);
		}
		
		return result;
	}
	
	/**
	 * Delete a record.
	 * 
	 * @param storeName		The name of the record store.
	 * @param recordId		The record id.
	 */
	public static void deleteRecord(String storeName, int recordId) {
		RecordStore recordStore = null;
		
		try {
			recordStore = RecordStore.openRecordStore(storeName, false);
			recordStore.deleteRecord(recordId);
		} catch (InvalidRecordIDException e) {
		} catch (RecordStoreException e) {
		} finally {
			closeStore(recordStore);
		}
	}
	
	/**
	 * Closes a record store.
	 * 
	 * @param store	The record store to close.  Can be null.
	 */
	public static void closeStore(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}
	}
	
	public static int minRecordId(String storeName) {
		RecordStore recordStore = null;
		RecordEnumeration e = null;
		int out = -1;
		
		try {
			recordStore = RecordStore.openRecordStore(storeName, false);
			e = recordStore.enumerateRecords(null, null, false);
			if (e.hasNextElement())
				out = e.nextRecordId();
			while (e.hasNextElement())
				out = Math.min(out, e.nextRecordId());
		} catch (RecordStoreException ex) {
		} finally {
			if (e != null) {
				e.reset();
				e.destroy();
			}
			closeStore(recordStore);
		}
		
		return out;
	}
}
