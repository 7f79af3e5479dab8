package com.calnovel.lekh;

/**
 * Declares a final public class with no members of its own.
 */
public final class UnusedHolderOne {
}
