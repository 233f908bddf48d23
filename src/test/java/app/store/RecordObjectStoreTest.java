/*
 * Tests the static RecordObjectStore calls on named records, addressed by store name and record
 * name, and StoreCache over one store. Each test uses its own store name ("tags", "none",
 * "cache").
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.cache.StoreCache;
import app.lib.core.data.NamedData;
import app.lib.core.data.NamedDataRecord;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Emulator;

/** Named records in the emulator's record stores, directly and through the cache. */
public class RecordObjectStoreTest {
    /** A record type of the app's kind, as loadAll makes one for each record. */
    public static class Tag extends NamedDataRecord {
    }

    @BeforeClass
    public static void boot() {
        Emulator.start();
    }

    /**
     * Null-safe, so a missing record compares as null and a found one as its bytes read as text.
     */
    private static String text(NamedData data) {
        return data == null ? null : new String(data.getData());
    }

    @Test
    public void savesLoadsOverwritesDeletesAndLoadsAll() {
        RecordObjectStore.save("tags", new NamedDataRecord("a", "1".getBytes()), true);
        RecordObjectStore.save("tags", new NamedDataRecord("b", "2".getBytes()), true);
        // Saving with false over an existing name keeps "1"; saving with true replaces it in
        // place, which is why the count stays at 2.
        RecordObjectStore.save("tags", new NamedDataRecord("a", "3".getBytes()), false);
        assertEquals("1", text(RecordObjectStore.load("tags", "a", null)));
        RecordObjectStore.save("tags", new NamedDataRecord("a", "4".getBytes()), true);
        assertEquals("4", text(RecordObjectStore.load("tags", "a", null)));
        assertEquals(2, RecordObjectStore.countRecords("tags"));

        RecordObjectStore.delete("tags", "a");
        assertNull(RecordObjectStore.load("tags", "a", null));
        // loadAll takes a prototype record, and the test expects every returned record to be of
        // the prototype's class, carrying its own name and data.
        NamedDataRecord[] all = RecordObjectStore.loadAll("tags", new Tag());
        assertEquals(1, all.length);
        assertTrue(all[0] instanceof Tag);
        assertEquals("b", all[0].getName());
        assertEquals("2", text(all[0]));
    }

    @Test
    public void missingStoreGivesTheDefaultAndNoList() {
        NamedDataRecord fallback = new NamedDataRecord();
        // For a store that does not exist, load returns the very default instance it was given,
        // and loadAll returns null rather than an empty array.
        assertSame(fallback, RecordObjectStore.load("none", "a", fallback));
        assertNull(RecordObjectStore.loadAll("none", fallback));
    }

    @Test
    public void storeCacheKeepsOneRecordPerName() {
        StoreCache cache = new StoreCache("cache");
        cache.save("list", new NamedDataRecord("list", "v1".getBytes()), true);
        cache.save("list", new NamedDataRecord("list", "v2".getBytes()), true);
        assertEquals("v2", text(cache.load("list")));
        // Two saves under one name leave a single record in the "cache" store, with the later
        // value.
        assertEquals(1, RecordObjectStore.countRecords("cache"));
        assertNull(cache.load("other"));
    }
}
