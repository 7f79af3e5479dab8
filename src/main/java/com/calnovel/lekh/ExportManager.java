/*
 * Turns an export request into files in a fresh, uniquely named cache subdirectory, then delivers
 * them through the share sheet, a save-document picker, or straight into the image gallery. export
 * stores the activity, view manager and input, creates the directory, and either gates a gallery
 * save behind the storage permission or runs the writer for the format: bitmap pages, one PDF, SVG
 * pages, or the document text. Each writer appends to exportedFiles; finishExport then shares them
 * all, or zips several into one archive before the save picker. When the input belongs to an
 * export session the files go to ExportQueue instead and are delivered later through resumeExport.
 * Pages are drawn through the shared AndroidCanvasPlatform instance and the core's
 * drawForExporting.
 */
package com.calnovel.lekh;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.calnovel.lekh.viewmanager.ViewManager;

import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.LekhBackground;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExportManager {
    /**
     * 128 KiB buffer used both for copying into a picked document and for zipping.
     */
    private final static int BUFFER_SIZE = 131072;
    private ViewManager viewManager;
    private Activity activity;
    private ExportInput exportInput;
    private File exportDir;
    private com.calnovel.lekh.FileStore svgWriter;
    /**
     * Output list for the current export; export and resumeExport replace it rather than clear it.
     */
    private ArrayList<ExportedFile> exportedFiles = new ArrayList<>();

    /**
     * Returns true when both permissions are already held; otherwise starts the system request and
     * returns false, and the flow continues in onPermissionResult.
     */
    private boolean requestStoragePermission(int requestCode) {
        boolean mustRequest = !hasStoragePermissions();
        if (mustRequest) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
        } else {
            // no need to request.
            return true;
        }
        return false;
    }
    /**
     * Children are removed first because File.delete fails on a non-empty directory; failures are
     * ignored.
     */
    private void deleteRecursively(File path) {
        if (path.isDirectory()) {
            for (File child : path.listFiles()) {
                deleteRecursively(child);
            }
        }
        try {
            path.delete();
        } catch (Exception ex) {
            // silently ignore
        }
    }

    /**
     * Any format code other than those of ExportFormat writes nothing, and finishExport then
     * returns early.
     */
    private void exportByFormat() throws IOException {
        switch (exportInput.format) {
            case ExportInput.ExportFormat.JPG: exportImages(); break;
            case ExportInput.ExportFormat.PDF: exportPdf(); break;
            case ExportInput.ExportFormat.PNG: exportImages(); break;
            case ExportInput.ExportFormat.SVG: exportSvg(); break;
            case ExportInput.ExportFormat.LEKH: exportText(); break;
        }
        if (!exportInput.forExportSession) {
            finishExport();
        } else {
            ExportQueue.getInstance().addPending(exportedFiles);
        }
    }

    /**
     * JPG and PNG both arrive here; only the codec, extension and mime type differ. Each page goes
     * to its own file named by the page input, at quality 100.
     */
    private void exportImages() throws IOException {
        Bitmap.CompressFormat bitmapFormat;
        String fileFormat;
        String mime;
        if (exportInput.format == ExportInput.ExportFormat.JPG) {
            bitmapFormat = Bitmap.CompressFormat.JPEG;
            fileFormat = "jpg";
            mime = "image/jpeg";
        } else {
            bitmapFormat = Bitmap.CompressFormat.PNG;
            fileFormat = "png";
            mime = "image/png";
        }
        for (int i = 0; i < exportInput.pages.size(); i++) {
            Bitmap bitmap = renderPageBitmap(i, fileFormat);
            if (bitmap != null) {
                String fileName = exportInput.pages.get(i).fileName;
                File pageFile = new File(exportDir, fileName);
                FileOutputStream outStream = new FileOutputStream(pageFile);
                try {
                    bitmap.compress(bitmapFormat, 100, outStream);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
                ExportedFile exportedFile = new ExportedFile();
                exportedFile.path = pageFile.getAbsolutePath();
                exportedFile.fileName = fileName;
                exportedFile.mimeType = mime;
                exportedFiles.add(exportedFile);
            }
        }
    }

    private void exportText() throws IOException {
        File file = new File(exportDir, exportInput.fileName);
        FileOutputStream outStream = new FileOutputStream(file);
        try {
            outStream.write(exportInput.content.getBytes(StandardCharsets.UTF_8));
        } finally {
            outStream.close();
        }
        ExportedFile exportedFile = new ExportedFile();
        exportedFile.path = file.getAbsolutePath();
        exportedFile.fileName = exportInput.fileName;
        exportedFile.mimeType = "application/lekh";
        exportedFiles.add(exportedFile);
    }

    /**
     * Page size converts reference-dpi units to 72-dpi points: a width of 2 × reference dpi gives
     * 144 points. scaleFactor maps drawing units (reference dpi × platform scale per inch) onto
     * those points; with platform scale 2, 2 × reference dpi units shrink to 72 points.
     */
    private void exportPdf() throws IOException {
        PdfDocument document = new PdfDocument();
        float pdfDpi = 72;
        float scaleFactor = pdfDpi / (AppUtils.getReferenceDpi() * AndroidPlatform.getInstance().getScale());
        for (int i = 0; i < exportInput.pages.size(); i++) {
            float pageWidth = exportInput.pages.get(i).width;
            float pageHeight = exportInput.pages.get(i).height;
            int pdfPageWidth = (int)(pageWidth / AppUtils.getReferenceDpi() * pdfDpi);
            int pdfPageHeight = (int)(pageHeight / AppUtils.getReferenceDpi() * pdfDpi);
            PdfDocument.PageInfo info =
                    new PdfDocument.PageInfo.Builder(pdfPageWidth, pdfPageHeight, i).create();
            PdfDocument.Page page = document.startPage(info);
            Canvas canvas = page.getCanvas();
            canvas.setDensity((int)pdfDpi);
            canvas.scale(scaleFactor, scaleFactor);
            AndroidCanvasPlatform androidCanvas = AndroidCanvasPlatform.getInstance();
            androidCanvas.setCanvas(canvas);
            drawPage(androidCanvas, i, scaleFactor);
            document.finishPage(page);
        }
        File file = new File(exportDir, exportInput.fileName);
        FileOutputStream outStream = new FileOutputStream(file);
        // The document is closed in the finally block, so it is released even if writing fails.
        try {
            document.writeTo(outStream);
            outStream.flush();
        } finally {
            outStream.close();
            document.close();
        }
        ExportedFile exportedFile = new ExportedFile();
        exportedFile.path = file.getAbsolutePath();
        exportedFile.fileName = exportInput.fileName;
        exportedFile.mimeType = "application/pdf";
        exportedFiles.add(exportedFile);
    }

    /**
     * Each page's SVG text is already in the input; it is only written to disk, not rendered.
     */
    private void exportSvg() {
        for (int i = 0; i < exportInput.pages.size(); i++) {
            String pageSvg = exportInput.pages.get(i).content;
            String fileName = exportInput.pages.get(i).fileName;
            File file = new File(exportDir, fileName);
            svgWriter.writeText(file, pageSvg);
            ExportedFile exportedFile = new ExportedFile();
            exportedFile.path = file.getAbsolutePath();
            exportedFile.fileName = fileName;
            exportedFile.mimeType = "image/svg+xml";
            exportedFiles.add(exportedFile);
        }
    }

    /**
     * Only colour backgrounds are filled here; other background types are left to
     * drawForExporting. Example: a 1000-unit canvas with factor 3 has a 3000-pixel bitmap;
     * dividing by 3 gives a 1000-unit rectangle that scaling stretches back over every pixel.
     */
    private void drawPage(AndroidCanvasPlatform canvasPlatform, int pageIndex, float imageSampleFactor) {
        ExportInput.PageInput pageInput = exportInput.pages.get(pageIndex);
        if (exportInput.includeBackground) {
            LekhBackground pageBackground = AppState.getInstance().getCore().getPageBackground(pageInput.pageIndex);
            if (pageBackground.type() == LekhBackground.Type.TypeColor) {
                Canvas canvas = canvasPlatform.getCanvas();
                float canvasWidth = canvas.getWidth() / imageSampleFactor; // compensate for imageSampleFactor
                float canvasHeight = canvas.getHeight() / imageSampleFactor; // compensate for imageSampleFactor
                Paint paint = new Paint();
                paint.setColor(AppUtils.toArgb(pageBackground.getColor()));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(new RectF(0, 0, canvasWidth, canvasHeight), paint);
            }
        }
        AppState.getInstance().getCore().drawForExporting(canvasPlatform, pageInput.pageIndex,
                exportInput.includeBackground, pageInput.translateX, pageInput.translateY);
    }

    private void runExport() {
        // the document text needs no pages
        if (exportInput.pages.size() == 0 && exportInput.format != ExportInput.ExportFormat.LEKH)
            return; // nothing to export
        // Only IOException and OutOfMemoryError are caught; a successful export returns before the
        // error dialog.
        Throwable out = null;
        String localMsg = "";
        try {
            exportByFormat();
            return;
        } catch (IOException ioEx) {
            out = ioEx;
        } catch (OutOfMemoryError error) {
            out = error;
            localMsg = activity.getString(R.string.export_oom_error);
        }
        showExportError(localMsg, out);
    }

    /**
     * Bitmap size is page size × platform scale × sample factor; only an imageScale of 2, 3 or 4
     * is honoured, any other value gives 1. Example: width 500, scale 2, imageScale 3 gives 3000
     * pixels.
     */
    private Bitmap renderPageBitmap(int pageIndex, String format) {
        boolean isPng = format.equals("png");
        float imageSampleFactor = 1;
        ExportInput.PageInput pageInput = exportInput.pages.get(pageIndex);
        if (pageInput.imageScale == 2 || pageInput.imageScale == 3
                || pageInput.imageScale == 4)
            imageSampleFactor = pageInput.imageScale;
        Bitmap bitmap = Bitmap.createBitmap(
                (int)(pageInput.width * AndroidPlatform.getInstance().getScale() * imageSampleFactor),
                (int)(pageInput.height * AndroidPlatform.getInstance().getScale() * imageSampleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (imageSampleFactor != 1) canvas.scale(imageSampleFactor, imageSampleFactor);
        // PNG keeps transparency and turns off the background for the rest of this export,
        // including drawPage's colour fill; JPEG has no alpha, so it gets white.
        if (isPng) {
            canvas.drawColor(Color.TRANSPARENT);
            exportInput.includeBackground = false;
        } else {
            canvas.drawColor(Color.WHITE); // fill with white otherwise
        }
        AndroidCanvasPlatform canvasPlatform = AndroidCanvasPlatform.getInstance();
        canvasPlatform.setCanvas(canvas);
        drawPage(canvasPlatform, pageIndex, imageSampleFactor);
        return bitmap;
    }

    /**
     * The random UUID keeps each export in its own directory; mkdirs returns false when the
     * directory could not be created.
     */
    private boolean createExportDir() {
        File dir = activity.getCacheDir();
        String sessionName = "lekh_export_" + UUID.randomUUID();
        exportDir = new File(dir, sessionName);
        return exportDir.mkdirs();
    }

    /**
     * Both read and write must be granted; either one missing triggers a new request.
     */
    private boolean hasStoragePermissions() {
        return androidx.core.content.ContextCompat.checkSelfPermission(activity,
                "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * -1 is Activity.RESULT_OK; a cancelled picker or a result without a Uri writes nothing. The
     * cached file is copied in 128 KiB chunks, and both streams are closed by try-with-resources.
     */
    private void writeToPickedUri(ExportedFile exportedFile, ActivityResult result) {
        if (result.getResultCode() == -1) {
            // The result data contains a URI for the document or directory that the user selected.
            Intent intent = result.getData();
            if (intent == null || intent.getData() == null) return;
            Uri uri = intent.getData();
            try (OutputStream outStream = activity.getContentResolver().openOutputStream(uri);
                 InputStream inStream = new FileInputStream(exportedFile.path)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = inStream.read(buffer)) > -1) {
                    outStream.write(buffer, 0, read);
                }
            } catch (IOException ioEx) {
                showExportError("", ioEx);
            }
        }
    }

    /**
     * path is the absolute cache location, fileName the name offered to the user, mimeType the
     * type given to the save and share intents.
     */
    public class ExportedFile {
        String fileName;
        String path;
        String mimeType;
    }

    private void prepareExport() {
        svgWriter = new FileStore(activity);
        if (!createExportDir()) {
            showExportError("Unable to create directory to export: " + exportDir.getAbsolutePath(), null);
        }
    }

    /**
     * Share sends every file; saving sends one document, so several files are first replaced by a
     * single zip.
     */
    private void finishExport() throws IOException {
        if (exportedFiles.size() == 0) return; // nothing to do
        if (exportInput.destination == ExportInput.Destination.Share) {
            shareFiles();
        } else {
            if (exportedFiles.size() > 1) {
                zipExportedFiles();
            }
            launchSaveDocument();
        }
    }

    private static void onShareResult(ActivityResult result) {

    }

    /**
     * An empty localMessage still adds a blank line, a null one adds nothing; the stack trace is
     * appended when an error is given.
     */
    private void showExportError(String localMessage, Throwable error) {
        String errorMessage = activity.getString(R.string.export_unexpected_error);
        if (localMessage != null) {
            errorMessage += "\n" + localMessage;
        }
        if (error != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            pw.flush();
            errorMessage += "\n" + sw.toString();
        }
        AppUtils.showMessage(activity, errorMessage);
    }

    /**
     * Uses only the first entry, which after zipExportedFiles is the archive; the picker result is
     * passed to writeToPickedUri.
     */
    private void launchSaveDocument() {
        ExportedFile exportedFile = exportedFiles.get(0);
        String mime = exportedFile.mimeType;
        String fileName = exportedFile.fileName;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        viewManager.launchDocumentIntent(intent, (result) -> writeToPickedUri(exportedFile, result));
    }

    /**
     * The intent type is the mime type of the last file, so with mixed types the last one wins.
     * The authority must match the FileProvider declared for the app, and the read grant lets the
     * receiving app open the Uris.
     */
    private void shareFiles() {
        ArrayList<Uri> uriList = new ArrayList<>();
        String mime = "";
        for (int i = 0; i < exportedFiles.size(); i++) {
            ExportedFile exportedFile = exportedFiles.get(i);
            mime = exportedFile.mimeType;
            File file = new File(exportedFile.path);
            Uri uri = FileProvider.getUriForFile(activity, "com.calnovel.lekh.provider", file);
            uriList.add(uri);
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(mime);
        Intent shareIntent = Intent.createChooser(intent, activity.getString(R.string.share));
        viewManager.launchChooserIntent(shareIntent, (result) -> onShareResult(result));
    }

    /**
     * Entry names are the part of each path after the last "/", e.g. ".../page1.png" gives
     * "page1.png"; two files with the same name make ZipOutputStream throw. The archive is written
     * into the same export directory.
     */
    private void zipExportedFiles() throws IOException {
        File archive = new File(exportDir, "lekh-export.zip");
        ZipOutputStream outputStream = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(archive)));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            for (int i = 0; i < exportedFiles.size(); i++) {
                String fileName = exportedFiles.get(i).path;
                FileInputStream inputStream = new FileInputStream(fileName);
                BufferedInputStream bufferedStream =
                        new BufferedInputStream(inputStream, BUFFER_SIZE);
                try {
                    ZipEntry entry = new ZipEntry(fileName.substring(fileName.lastIndexOf("/") + 1));
                    outputStream.putNextEntry(entry);
                    int bytesRead;
                    while ((bytesRead = bufferedStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                } finally {
                    bufferedStream.close();
                }
            }
        } finally {
            outputStream.close();
        }
        // The list is replaced by the single archive so launchSaveDocument offers the zip.
        exportedFiles.clear();
        ExportedFile exportedFile = new ExportedFile();
        exportedFile.fileName = "lekh-export.zip";
        exportedFile.path = archive.getAbsolutePath();
        exportedFile.mimeType = "application/zip";
        exportedFiles.add(exportedFile);
    }
    public void export(Activity activity, ViewManager viewManager, ExportInput input) {
        this.activity = activity;
        this.viewManager = viewManager;
        exportInput = input;
        // A fresh list, so files of an earlier export are not delivered again. The old list may
        // still be queued in ExportQueue.
        exportedFiles = new ArrayList<>();
        prepareExport();
        // Gallery saves wait for the storage permission; code 100 identifies this request in the
        // permission callback.
        if (input.destination == ExportInput.Destination.SaveToGallery) {
            if (requestStoragePermission(100)) {
                saveToGallery();
            }
        } else {
            runExport();
        }
    }

    /**
     * Resumes a gallery export once the storage permission request is answered.
     */
    public void onPermissionResult() {
        if (hasStoragePermissions()) {
            saveToGallery();
        } else {
            Toast.makeText(activity, activity.getString(R.string.gallery_permission_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The blank ExportInput carries only the destination, which is all finishExport reads besides
     * the file list; prepareExport makes a new directory, where a zip, if needed, is written.
     */
    public void resumeExport(Activity activity, ViewManager viewManager, ArrayList<ExportedFile> files, int destination) throws IOException {
        this.activity = activity;
        this.viewManager = viewManager;
        exportInput = new ExportInput();
        exportInput.destination = destination;
        exportedFiles = files;
        prepareExport();
        finishExport();
    }

    /**
     * Only the first page is saved, as a white-backed JPEG at quality 50; an export without pages
     * returns silently.
     */
    public void saveToGallery() {
        if (exportInput.pages.size() == 0) return;
        Bitmap bitmap;
        try {
            bitmap = renderPageBitmap(0, "jpg");
        } catch (OutOfMemoryError oerror) {
            showExportError(activity.getString(R.string.export_oom_error), oerror);
            return;
        }
        final ContentValues contentValues = new ContentValues();

        contentValues.put(MediaStore.Images.Media.TITLE, exportInput.fileName);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, exportInput.fileName);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // Inserting the contentValues to contentResolver and getting the Uri
        final ContentResolver resolver = activity.getContentResolver();
        String message;
        try {
            OutputStream outputStream = resolver.openOutputStream(
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            } finally {
                    outputStream.close();
            }
        } catch (SecurityException se) {
            message = activity.getString(R.string.gallery_permission_error);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            return;
        } catch (Exception ex) {
            message = "";
            showExportError(message, ex);
            return;
        }
        message = activity.getString(R.string.save_to_gallery_success);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
