package com.calnovel.lekh;

/**
 * Asked to close the shape library, after a shape was picked or when it is dismissed.
 */
public interface LibraryCloseListener {
    void onRequestClose(int flags, int itemId);
}
