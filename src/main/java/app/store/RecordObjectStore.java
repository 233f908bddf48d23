/*
 * Stores NamedDataRecord objects in RMS record stores, keyed by each record's name rather than its
 * record id. Each call looks up the id by scanning the store and reading every record's name. It
 * then hands raw reads, writes and deletes to RecordStoreOps, which opens and closes the store
 * around each operation. Failures are swallowed: loads return the caller's fallback or null, and
 * saves and deletes quietly do nothing.
 */
package app.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import app.lib.core.data.NamedDataRecord;

/**
 * Named records in a record store. Its calls run one at a time: the emulator hands every caller
 * the same open store, and a close by one caller closes it for all.
 */
public final class RecordObjectStore {
	/**
	 * Returns obj unchanged when no record has this name, so obj serves as the caller's default; a
	 * record that fails to parse yields null, not obj.
	 */
	public static synchronized NamedDataRecord load(String storeName, String name, NamedDataRecord obj) {
		int recordId = findRecordId(storeName, name);
		
		if (recordId == -1)
			return obj;
		
		byte[] data = RecordStoreOps.readRecord(storeName, recordId);
		obj = new NamedDataRecord();
		
		try {
			obj.fromBytes(data);
		} catch (IOException e) {
			obj = null;
		}
		
		return obj;
	}

	@SuppressWarnings("unchecked")
	public static synchronized NamedDataRecord[] loadAll(String storeName, NamedDataRecord prototype) {
		byte[][] rawData = RecordStoreOps.readAllRecords(storeName);
		Vector objects = new Vector();
		
		if (rawData == null)
			return null;
		
		for (int i=0; i<rawData.length; ++i) {
			try {
				// Each record is decoded into a new instance of prototype's runtime class, which
				// needs an accessible no-argument constructor. Records that fail to build or parse
				// are dropped, so the array can be shorter than the store.
				NamedDataRecord newObj = (NamedDataRecord) prototype.getClass().newInstance();
				newObj.fromBytes(rawData[i]);
				objects.addElement(newObj);
			} catch (IOException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}
		
		NamedDataRecord[] result = new NamedDataRecord[objects.size()];
		objects.copyInto(result);
		
		return result;
	}

	public static synchronized void save(
		String storeName,
		NamedDataRecord record,
		boolean overwrite)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int recordId = findRecordId(
			storeName,
			record.getName());
		
		// With overwrite false an existing name is left as it is. Otherwise a recordId of -1 makes
		// writeRecord add a new record, and any other id replaces the found one.
		if (!overwrite && recordId != -1)
			return;
		
		try {
			record.writeTo(dos);
			RecordStoreOps.writeRecord(storeName, bos.toByteArray(), recordId);
		} catch (IOException e) {
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
			}
		}
	}

	public static synchronized void delete(String storeName, String objectName) {
		int recordId = findRecordId(storeName, objectName);
		
		if (recordId == -1)
			return;
		
		RecordStoreOps.deleteRecord(storeName, recordId);
	}

	/**
	 * Linear scan returning the id of the first record whose name equals objectName, or -1 when
	 * none matches or the store does not exist. Records that cannot be read are skipped.
	 */
	private static int findRecordId(String storeName, String objectName) {
		RecordStore recordStore = null;
		RecordEnumeration e = null;
		int result = -1;
		
		try {
			recordStore = RecordStore.openRecordStore(storeName, false);
			e = recordStore.enumerateRecords(null, null, false);
			while (e.hasNextElement()) {
				int id = e.nextRecordId();
				NamedDataRecord obj = new NamedDataRecord();
				
				try {
					byte[] data = RecordStoreOps.readRecord(storeName, id);
					obj.readNameOnly(new DataInputStream(new ByteArrayInputStream(data)));
					if (objectName.equals(obj.getName())) {
						result = id;
						break;
					}
				} catch (IOException ex) {
				}
			}
		} catch (RecordStoreNotFoundException e1) {
		} catch (RecordStoreException e1) {
		} finally {
			if (e != null) {
				e.reset();
				e.destroy();
			}
			RecordStoreOps.closeStore(recordStore);
		}
		
		return result;
	}

	public static synchronized int countRecords(String storeName) {
		RecordStore recordStore = null;
		
		try {
			recordStore = RecordStore.openRecordStore(storeName, false);
			return recordStore.getNumRecords();
		} catch (RecordStoreException e) {
		} finally {
			RecordStoreOps.closeStore(recordStore);
		}
		
		// A store that is missing or cannot be opened counts as zero records.
		return 0;
	}
}
