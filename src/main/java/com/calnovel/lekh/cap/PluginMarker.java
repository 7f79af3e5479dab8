/*
 * Declares an empty final class with no members in the plugin package.
 */
package com.calnovel.lekh.cap;

public final class PluginMarker {}
