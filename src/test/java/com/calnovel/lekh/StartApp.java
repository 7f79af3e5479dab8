package com.calnovel.lekh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): starts the app from its launcher activity and, when the property
 * "activity" names another activity of the manifest, starts that one from there with the string
 * extras given in "extras" (name=value pairs separated by ';'). The shown window is saved as a PNG
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity shown = AppRunner.start();
        String name = System.getProperty("activity", "");
        if (!name.isEmpty()) {
            Intent intent = new Intent(shown, Class.forName(name));
            for (String extra : System.getProperty("extras", "").split(";")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
        }
        View window = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target", shown.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + shown.getClass().getName() + (shown.isFinishing() ? " (finished at once)" : "")
                + "; its window is in " + png.getAbsolutePath());
    }
}
