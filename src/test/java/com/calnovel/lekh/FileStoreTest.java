/*
 * Works through FileStore on the application's files in one pass. It covers creating without
 * overwriting, sorting by name and by modification time, naming duplicates, renaming and deleting,
 * and reading back a long multi-byte text. Modification times are set on the files and the store
 * is reloaded so the date sort uses them.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {
    /**
     * Keeps the entry order, so the sort assertions compare names in sequence.
     */
    private static List<String> names(ArrayList<FileStore.FileEntry> entries) {
        List<String> names = new ArrayList<>();
        for (FileStore.FileEntry e : entries) {
            names.add(e.name);
        }
        return names;
    }

    @Test
    public void boardsInTheFilesDirectory() {
        Context context = RuntimeEnvironment.getApplication();
        FileStore store = new FileStore(context);
        assertTrue(store.createFile("beta", "{}"));
        assertTrue(store.createFile("Alpha", "{\"a\":1}"));
        assertFalse("an existing board is not overwritten", store.createFile("beta", "x"));
        // Alpha gets the later time, so sorting by date puts beta first while sorting by name puts
        // Alpha first.
        store.fileFor("Alpha").setLastModified(2_000_000L);
        store.fileFor("beta").setLastModified(1_000_000L);
        store.reload();

        assertEquals(Arrays.asList("Alpha", "beta"), names(store.getSortedEntries(FileStore.SORT_BY_NAME)));
        assertEquals(Arrays.asList("beta", "Alpha"), names(store.getSortedEntries(FileStore.SORT_BY_DATE)));

        // The first duplicate is named Alpha-copy and the second Alpha-copy1; uniqueName likewise
        // turns the taken name beta into beta1.
        assertTrue(store.duplicateFile("Alpha"));
        assertTrue(store.duplicateFile("Alpha"));
        assertEquals("{\"a\":1}", store.readText("Alpha-copy"));
        assertTrue(store.hasFile("Alpha-copy1"));
        assertEquals("beta1", store.uniqueName("beta"));

        assertFalse("rename onto a taken name", store.renameFile("beta", "Alpha"));
        assertTrue(store.renameFile("beta", "gamma"));
        assertEquals("{}", store.readText("gamma"));
        assertFalse(store.hasFile("beta"));

        assertTrue(store.deleteFile("gamma"));
        // Deleting a name that no longer exists returns false.
        assertFalse(store.deleteFile("gamma"));
        assertEquals(Arrays.asList("Alpha", "Alpha-copy", "Alpha-copy1"), names(store.getSortedEntries(FileStore.SORT_BY_NAME)));

        // Each é takes two bytes in UTF-8, so the text is 1 + 24000 = 24001 bytes. Because of the
        // leading one-byte a, any even chunk size cuts through an é, which must still decode
        // whole.
        String big = "a" + "é".repeat(12000);
        assertTrue(store.createFile("big", big));
        assertEquals("multi-byte text across read chunks", big, store.readText("big"));
    }
}
