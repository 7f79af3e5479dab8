/*
 * Turns the open diagram into a file. Raster output comes from render, which sets a bitmap-backed
 * Canvas on DrawingPlatform and lets the native engine draw onto it. saveToGallery writes a JPEG
 * through MediaStore. export writes JPEG, PNG, SVG or the stored lekh text into the cache
 * directory and then opens a share chooser through a FileProvider URI. A failure shows a toast
 * with the exception message.
 */
package com.calnovel.lekh;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calnovel.lekh.drawing.DrawingPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the open diagram of MainActivity as a picture to the gallery, or exports it as a file
 * that the user shares.
 */
public class DiagramStorage {
    /**
     * The export method uses each constant's ordinal to index its suffix and MIME arrays, so the
     * order of the constants must match those arrays.
     */
    public enum ExportFormat {JPEG, PNG, SVG, LEKH}

    private final FileStore fileStore;
    private final Context context;

    public DiagramStorage(FileStore fileStore, Context context) {
        this.fileStore = fileStore;
        this.context = context;
    }

    /** The diagram drawn by the engine on a bitmap the size of its objects; white unless transparent. */
    private Bitmap render(boolean transparent) {
        // The size in pixels is the objects' bound times the display factor, with at least 1 pixel
        // per side. For example, a bound of 200×100 at factor 2.5 gives 500×250, and an empty
        // bound gives 1×1.
        float factor = DrawingPlatform.instance().getDisplayFactor();
        cpp.calnovel.geometry.Size bound = AppState.getInstance().getCore().getObjectsBound();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (bound.width * factor)),
                Math.max(1, (int) (bound.height * factor)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        // The canvas must be set before LekhNative.draw, because the engine draws onto whatever
        // canvas DrawingPlatform holds.
        DrawingPlatform.instance().setCanvas(canvas);
        LekhNative.draw(DrawingPlatform.instance());
        return bitmap;
    }

    private void showError(Exception e) {
        Toast.makeText(context, "Unable to save the diagram: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    public void saveToGallery(String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // RuntimeException is caught as well, so a failure while opening the stream or rendering
        // shows the toast.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            render(false).compress(Bitmap.CompressFormat.JPEG, 90, out);
            Toast.makeText(context, "Saved to the gallery", Toast.LENGTH_SHORT).show();
        } catch (IOException | RuntimeException e) {
            showError(e);
        }
    }

    /** Writes the diagram in the format to the cache and offers it to other apps. */
    public void export(String fileName, ExportFormat format) {
        String[] names = {".jpg", ".png", ".svg", ".lekh"};
        String[] mimes = {"image/jpeg", "image/png", "image/svg+xml", "application/lekh"};
        // For example, fileName "plan" with PNG gives "plan.png" in the cache directory.
        File file = new File(context.getCacheDir(), fileName + names[format.ordinal()]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (format == ExportFormat.JPEG || format == ExportFormat.PNG) {
                // PNG is rendered with a transparent background and JPEG on white; both use
                // quality 90.
                render(format == ExportFormat.PNG).compress(format == ExportFormat.PNG
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } else if (format == ExportFormat.SVG) {
                out.write(AppState.getInstance().getCoreIO().getSVG(false).getBytes("UTF-8"));
            } else {
                // LEKH copies the stored text of fileName rather than asking the core for it.
                out.write(fileStore.readText(fileName).getBytes("UTF-8"));
            }
        } catch (IOException e) {
            showError(e);
            // On a write failure the method returns before the share chooser opens.
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mimes[format.ordinal()]);
        // The authority string must match the FileProvider declared for the app.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.calnovel.lekh.provider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets the chooser start even when context is not an Activity.
        context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
