/*
 * Starts the app and drives the registered Platform's file callbacks through one board file's
 * life: write, read, list with its modification time, rename, read by absolute path and delete.
 * With 2 as the first argument, paths are taken under the app's files directory, as the File
 * checks show. The read with 1 takes an absolute path.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cpp.calnovel.lekh.ListFilesResponse;
import cpp.calnovel.lekh.Platform;
import cpp.calnovel.lekh.ReadFileResponse;

import java.io.File;

import lekhengine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's file callbacks, as the engine calls them on the Platform the app registered. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformFilesTest {
    @Test
    public void boardFilesThroughThePlatform() {
        AppRunner.start();
        Platform platform = Engine.platform();
        assertTrue(platform instanceof AndroidPlatform);

        // Every é is two bytes in UTF-8, so the content is about 24 kilobytes.
        String big = "{\"text\":\"" + "é".repeat(12000) + "\"}";
        assertEquals(0, platform.writeFile(2, "boards/one.lekh", big));
        ReadFileResponse read = platform.readFile(2, "boards/one.lekh");
        assertEquals(0, read.errorCode);
        assertEquals("multi-byte text across read chunks", big, read.content);

        File dir = new File(AppState.getInstance().getActivity().getFilesDir(), "boards");
        // The time is set on the file directly, so the listing must report the file system's
        // modification time.
        new File(dir, "one.lekh").setLastModified(5_000_000L);
        ListFilesResponse list = platform.listFiles(2, "boards");
        assertEquals(1, list.files.size());
        assertEquals("one.lekh", list.files.get(0).name);
        assertEquals(5_000_000L, list.files.get(0).lastModified);

        assertEquals(0, platform.renameFile(2, "boards/one.lekh", "boards/two.lekh"));
        // After the rename, reading the old name gives the error code -1.
        assertEquals(-1, platform.readFile(2, "boards/one.lekh").errorCode);
        String absolute = new File(dir, "two.lekh").getAbsolutePath();
        assertEquals(big, platform.readFile(1, absolute).content);

        assertEquals(0, platform.deleteFile(2, "boards/two.lekh"));
        assertEquals(0, platform.listFiles(2, "boards").files.size());
        // Listing a folder that does not exist also gives -1.
        assertEquals(-1, platform.listFiles(2, "no-such-folder").errorCode);
    }
}
