/*
 * Phase of a touch callback: first event, last event, or any event between.
 */
package com.calnovel.lekh;

public enum TouchPhase {
    Start,
    End,
    Other
}
