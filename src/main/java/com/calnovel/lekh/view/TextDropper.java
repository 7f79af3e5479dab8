package com.calnovel.lekh.view;

import com.calnovel.lekh.AppState;

/**
 * Places dropped text on the canvas: a new text at the drop point, as a double tap and the text
 * dialog make one.
 */
public class TextDropper {
  public static void drop(String text, float x, float y) {
    AppState.getInstance().getViewPort().doubleClick(x, y);
    AppState.getInstance().getCoreState().finishTextEditing(text, false);
  }
}
