package com.calnovel.lekh.view;

import android.view.View;

/**
 * A click on a tool button of a menu panel, with the button's menu index.
 */
public interface MenuClickListener {
    void onMenuClick(View v, int index);
}
