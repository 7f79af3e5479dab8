package com.calnovel.lekh;

/**
 * Sources of canvas events.
 */
public class CanvasEventSource {
    public interface SizeChangeListener {
        void onCanvasChanged(int width, int height);
    }
}
