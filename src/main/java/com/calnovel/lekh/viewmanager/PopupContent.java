package com.calnovel.lekh.viewmanager;

import android.view.View;

/**
 * Content shown in a popup window.
 */
public interface PopupContent {
    View getView();
}
