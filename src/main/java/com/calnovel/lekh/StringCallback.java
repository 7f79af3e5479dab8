/*
 * Callback that receives one string result when an operation finishes.
 */
package com.calnovel.lekh;

public interface StringCallback {
    void onResult(String value);
}
