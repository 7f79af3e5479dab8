/*
 * Gathers static helpers that the activities call for dialogs, document loading, asset and image
 * reading, HTTP header setup, package info, display density and text styling. The dialog helpers
 * build platform AlertDialogs and report the user's choice through callbacks, with showDialog
 * turning the core's DialogInput requests into DialogResponse replies. The style helpers turn a
 * core Style into TextPaint or EditText settings; applyStyleToText reads the display scale that
 * applyDisplayDensity stores in AndroidPlatform. Several helpers swallow failures and return an
 * empty string, null or "unknown" instead of throwing.
 */
package com.calnovel.lekh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnovel.lekh.activity.ViewPortActivity;

import cpp.calnovel.lekh.DialogInput;
import cpp.calnovel.lekh.DialogResponse;
import cpp.calnovel.lekh.Style;
import cpp.color_t;
import cpp.gentypes.VoidFuncDialogResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.Request;

import callback.BooleanCallback;
import com.calnovel.lekh.StringCallback;

/**
 * Holds no state; every member is static.
 */
public class AppUtils {
    /**
     * Only OutOfMemoryError is caught here, so other failures from readText or the loader reach
     * the caller. The callback runs with true right away on success, but with false only once the
     * user dismisses the error dialog, so it may fire after this method has returned.
     */
    public static void loadDocument(Activity activity, String fileName, FileStore fileStore, BooleanCallback callback) {
        String errorString;
        String docText;
        try {
            docText = fileStore.readText(fileName);
            // Cleared only after the file text was read, so a memory failure while reading leaves
            // the command object untouched.
            AppState.getInstance().getCommand().clear();
            // The loader reports failure by returning a non-empty message; null or empty means the
            // document loaded.
            errorString = AppState.getInstance().getCoreIO().load(docText);
        } catch (OutOfMemoryError e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.insufficient_memory));
            builder.setTitle(activity.getString(R.string.error_exclamation));
            builder.setPositiveButton(activity.getString(R.string.ok), null);
            builder.setCancelable(true);
            // Reporting on dismiss covers the OK button and a cancel by Back or outside touch
            // alike, since both close the dialog.
            builder.setOnDismissListener(dialog -> callback.onResult(false));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return;
        }

        // if unable to load
        if (errorString != null && !errorString.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.doc_load_error));
            builder.setTitle(R.string.error_exclamation);
            builder.setPositiveButton(activity.getString(R.string.ok), null);
            builder.setCancelable(true);
            builder.setOnDismissListener(dialog -> callback.onResult(false));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {	// loaded successfully
            callback.onResult(true);
        }
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction that shows the new one,
     * so only one such dialog is present. Because the transaction is on the back stack, Back pops
     * the new dialog and restores the removed one.
     */
    public static void showDialogFragment(AppCompatActivity hostActivity, DialogFragment dialogFragment) {
        FragmentTransaction ft = hostActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = hostActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        dialogFragment.show(ft, "dialog");
    }

    /**
     * Info, Error and Warn are single-button messages. Other types show nothing and never call
     * back. Message dialogs only ever report Accepted, and dismissing them with Back or an
     * outside touch reports nothing.
     */
    public static void showDialog(Activity activity, DialogInput input,
                                  VoidFuncDialogResponse dialogCallback) {
        if (input.type == DialogInput.Type.TextInput) {
            showTextInputDialog(activity, input.value, input.title,
                    input.message, input.hint, input.allowEmpty, (accepted, text) -> {
                        // A cancelled prompt still sets value, to the empty string that the Cancel
                        // button passes.
                        DialogResponse response = new DialogResponse();
                        response.value = text;
                        response.type = accepted ? DialogResponse.Type.Accepted : DialogResponse.Type.Cancelled;
                        dialogCallback.call(response);
                    });
        }
        else if (input.type == DialogInput.Type.OkCancel) {
            // Only the OK and Cancel buttons report back; closing the dialog by Back or an outside
            // touch calls nothing.
            showConfirmDialog(activity, input.title, input.message,
                    (accepted) -> {
                        DialogResponse response = new DialogResponse();
                        response.type = accepted ? DialogResponse.Type.Accepted : DialogResponse.Type.Cancelled;
                        dialogCallback.call(response);
                    });
        }
        else if (input.type == DialogInput.Type.Error || input.type == DialogInput.Type.Warn
                || input.type == DialogInput.Type.Info) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The button label comes from the request's okText rather than a string resource.
            builder.setPositiveButton(input.okText, (dialog, which) -> {
                DialogResponse response = new DialogResponse();
                response.type = DialogResponse.Type.Accepted;
                dialogCallback.call(response);
            });
            builder.setMessage(input.message);
            builder.setTitle(input.title);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * initialValue must be non-null because isEmpty is called on it directly. When allowEmpty is
     * false, the OK button stays disabled while the field is empty: the show listener disables it
     * for an empty start, and each text change checks it again. Cancel reports false with an empty
     * string.
     */
    public static void showTextInputDialog(Activity activity,
                                          String initialValue,
                                          String title, String message, String hint,
                                          boolean allowEmpty, StatusCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated without a parent because setView below attaches it to the dialog.
        final EditText input = (EditText) activity.getLayoutInflater().inflate(R.layout.file_name_text_edit, null);

        input.setHint(hint);
        if (!initialValue.isEmpty())
            input.setText(initialValue);

        builder.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> {
            callback.onResult(true, input.getText().toString());
        });

        builder.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) ->
            callback.onResult(false, "")
        );
        builder.setTitle(title);
        if (message != null && !message.isEmpty())
            builder.setMessage(message);
        builder.setView(input);

        // Created before the watcher and show listener are added because both look up the positive
        // button from this dialog.
        AlertDialog dialog = builder.create();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!allowEmpty) {
                    // setText ran before this watcher was added, so it fires only from user edits
                    // once the dialog is shown, when getButton returns the real button.
                    Button yesButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    boolean emptyFileName = input.getText().toString().isEmpty();
                    yesButton.setEnabled(!emptyFileName);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Dialog buttons exist only after show, so the initial disable has to wait for this
        // listener; a non-empty initial value leaves OK enabled.
        dialog.setOnShowListener(dialog1 -> {
            if (!allowEmpty && initialValue.isEmpty()) {
                Button yesButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                yesButton.setEnabled(false);
            }
        });
        dialog.show();
    }

    public static void showTextPrompt(Activity activity,
                                      String initialValue,
                                      String title, String message, String hint,
                                      boolean allowEmpty, StringCallback callback) {
        // Cancel produces no callback at all, so callers hear only about accepted text.
        showTextInputDialog(activity, initialValue, title, message, hint, allowEmpty,
                (accepted, text) -> {
                    if (accepted)
                        callback.onResult(text);
                });
    }

    public static void showDialogOnCurrent(DialogInput input, VoidFuncDialogResponse dialogCallback) {
        // Prefers the viewport activity while it is still alive and otherwise falls back to the
        // main activity from AppState; a non-null viewport activity must be a ViewPortActivity for
        // the cast.
        Activity activity = AppState.getInstance().getViewPortActivity();
        if (activity == null || !((ViewPortActivity)activity).isActivityAlive())
            activity = AppState.getInstance().getActivity();
        showDialog(activity, input, dialogCallback);
    }

    /**
     * Untitled, OK only, and nothing is reported back when it closes.
     */
    public static void showMessage(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
        });
        builder.setMessage(msg);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void showTitledMessage(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
        });
        builder.setMessage(msg);
        builder.setTitle(title);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Back or an outside touch closes the dialog without calling back, so the callback may never
     * run.
     */
    public static void showConfirmDialog(Context context, String title,
                                          String msg,
                                          BooleanCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
            callback.onResult(true);
        });
        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
            callback.onResult(false);
        });
        builder.setTitle(title);
        builder.setMessage(msg);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads the asset in one call sized by available() and decodes the bytes with the platform
     * default charset; any IOException yields the empty string.
     */
    public static String readAssetText(Context context, String assetName) {
        String text = "";
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(assetName);
            int size = is.available();
            byte[] buf = new byte[size];
            is.read(buf);
            is.close();
            text = new String(buf);
        } catch (IOException e) {
        }
        return text;
    }
    /**
     * Adds three headers, each from the caller's value, or from the fixed fallback after it when
     * OkHttp rejects that value.
     */
    public static void addAppHeaders(Request.Builder builder, final String version, final String clientUA, final String userId) {
        addHeaderWithFallback(builder, "user-agent", version,
                "LekhApp/3.2.6 Dalvik/2.1.0 (Linux; U; Android 11; LekhDev Build/RP1A.200720.012)");
        addHeaderWithFallback(builder, "x-client", clientUA,
                "3.2.6::generic::android::generic::default");
        addHeaderWithFallback(builder, "x-offline-user-id", userId,
                "00000000-0000-0000-0000-000000000000");
    }

    /**
     * OkHttp's addHeader throws when the value is null or holds characters it does not allow in a
     * header; then the fallback is tried. A null or empty fallback, or one that also throws,
     * leaves the header out, and no failure reaches the caller.
     */
    public static void addHeaderWithFallback(Request.Builder builder, String name, String value, String fallback) {
        try {
            builder.addHeader(name, value);  // Try to use the real value
        } catch (Exception e) {
            // If fails, skip or use fallback (but don't crash)
            try {
                if (fallback != null && !fallback.isEmpty()) {
                    builder.addHeader(name, fallback);
                }
            } catch (Exception e2) {
                // Skip this header
            }
        }
    }

    /**
     * A bounds-only pass reads the size, then decoding starts at sample 1 and doubles after each
     * OutOfMemoryError while both sides divided by the sample stay above 32. For 4000x3000,
     * samples 1, 2, 4 up to 64 are tried (3000/64 is 46), but 128 gives 23 and ends the loop. If
     * the bounds pass fails, the sizes are -1 and the loop never runs. Null is returned when no
     * attempt succeeds or any exception occurs.
     */
    public static Bitmap decodeSampledBitmap(final ContentResolver contentResolver,
                                              final Uri imageUri) {
        try {
            InputStream imageStream = contentResolver.openInputStream(imageUri);

            // First, just get the image dimensions (doesn't load the full image)
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, options);

            int height = options.outHeight;
            int width = options.outWidth;

            int sample = 1;
            // Try to load with progressively larger sample sizes
            while ((height / sample) > 32 && (width / sample) > 32) {
                try {
                    // Reopen the stream since it was consumed
                    if (imageStream != null) {
                        // The bounds pass consumed the stream, so each attempt reopens it from the
                        // ContentResolver.
                        imageStream.close();
                    }
                    imageStream = contentResolver.openInputStream(imageUri);

                    // Now actually load the image
                    options.inSampleSize = sample;
                    options.inJustDecodeBounds = false;
                    // decodeStream may itself return null for data it cannot decode, and that null
                    // is returned as is.
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    imageStream.close();
                    return bitmap;
                } catch (OutOfMemoryError e) {
                    // This sample size still too large, try larger
                    sample *= 2;
                }
            }
            if (imageStream != null) {
                imageStream.close();
            }
        } catch (Exception e) {
            // File not found or other error
        }
        return null;
    }

    /**
     * Resolves the string through a separate context built from a copy of the current
     * configuration switched to the given language, so the activity's own locale is left
     * unchanged.
     */
    public static @NonNull String getLocalizedString(Activity activity,
                                                  int resId,
                                                  String language) {
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return activity.createConfigurationContext(configuration).getResources().getString(resId);
    }

    /**
     * BlendModeColorFilter exists from API 29; older versions use the PorterDuff overload.
     * SRC_ATOP keeps the drawable's alpha and paints the color over its visible pixels.
     */
    public static void tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            drawable.setColorFilter(new BlendModeColorFilter(color,
                    BlendMode.SRC_ATOP));
        } else {
            drawable.setColorFilter(color,
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Each channel is cast to int; Color.argb expects every channel in 0 to 255.
     */
    public static int toArgb(color_t color) {
        return Color.argb((int) color.alpha, (int) color.red, (int) color.green, (int) color.blue);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // getPackageInfo returns null when the lookup fails, so "unknown" stands in for the
        // version name.
        if (packageInfo == null) {
            return "unknown";
        }
        return packageInfo.versionName;
    }

    /**
     * From API 33 the PackageInfoFlags overload is used; older versions call the int-flag overload
     * through the Callable. A missing package, or any other failure on older versions, yields
     * null.
     */
    public static PackageInfo getPackageInfo(Context context) {

        final Callable<PackageInfo> pm = new Callable<PackageInfo>() {
            @Override
            public PackageInfo call() throws Exception {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
        };
        PackageInfo packageInfo = null;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                packageInfo =  context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
            } catch (PackageManager.NameNotFoundException e) {
                //ignore
            }
        }else{
            try {
                packageInfo = pm.call();
            } catch (Exception e) {
                //ignore
            }
        }
        return packageInfo;
    }

    /**
     * Fixed and independent of the device; applyDisplayDensity passes it to AndroidPlatform as the
     * dpi.
     */
    public static float getReferenceDpi() {
        return 144.0f;
    }

    /**
     * Only the device density varies: with a density of 3.0, AndroidPlatform and
     * AndroidCanvasPlatform get scale 3.0 and the core host environment gets 3.0 pixels per point,
     * while the dpi stays fixed.
     */
    public static void applyDisplayDensity(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float dpi = getReferenceDpi();
        float scaleFactor = dm.density;
        AndroidPlatform.getInstance().setDpi(dpi);
        AndroidPlatform.getInstance().setScale(scaleFactor);
        AppState.getInstance().getCore().hostEnv().setPixelsPerPoint(scaleFactor);
        AndroidCanvasPlatform.getInstance().setScale(scaleFactor);
    }

    public static StaticLayout buildStaticLayout(String text,
                                                 TextPaint textPaint,
                                                 int width_in_pixels,
                                                 Style style,
                                                 float scale) {

        // Styles the paint first because the layout measures text with it.
        applyStyleToPaint(style, scale, textPaint);

        // Direction comes from the device default locale, not from the text itself.
        boolean ltr = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_LTR;

        // anything but left and right is centered
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        // Left and right map onto the writing direction: in a right-to-left locale left becomes
        // ALIGN_OPPOSITE and right becomes ALIGN_NORMAL.
        if (style.effectiveTextAlignHorizontal() == Style.TextAlignHorizontal.TextAlignHorizontalLeft) {
            if (ltr) {
                alignment = Layout.Alignment.ALIGN_NORMAL;
            } else {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
        } else if (style.effectiveTextAlignHorizontal() == Style.TextAlignHorizontal.TextAlignHorizontalRight) {
            if (ltr) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            } else {
                alignment = Layout.Alignment.ALIGN_NORMAL;
            }
        }

        // The layout wraps lines at width_in_pixels.
        final StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(text, 0,
                text.length(), textPaint, width_in_pixels);
        layoutBuilder.setAlignment(alignment);
        return layoutBuilder.build();
    }

    public static void applyStyleToPaint(Style style, float scale,
                                          TextPaint paint) {
        // Size is font size times scale times multiplier, for example 12 × 2.0 × 1.5 = 36.
        paint.setTextSize(style.effectiveFontSize() * scale * style.effectiveFontMultiplier());
        int style_type = Typeface.NORMAL;
        if (style.effectiveFontWeight() == Style.FontWeight.FontWeightBold)
            style_type = Typeface.BOLD;
        if (style.effectiveFontStyle() == Style.FontStyle.FontStyleItalic)
            style_type = Typeface.ITALIC;
        // Checked last, so bold together with italic overrides both single choices.
        if (style.effectiveFontWeight() == Style.FontWeight.FontWeightBold &&
                style.effectiveFontStyle() == Style.FontStyle.FontStyleItalic)
            style_type = Typeface.BOLD_ITALIC;
        String font_family_str = style.effectiveFontFamily();
        Typeface font_face = null;
        // Family names match case-insensitively; any other name falls back to the default family
        // with the same bold or italic style.
        if (font_family_str.equalsIgnoreCase("sans"))
            font_face = Typeface.create(Typeface.SANS_SERIF, style_type);
        else if (font_family_str.equalsIgnoreCase("serif"))
            font_face = Typeface.create(Typeface.SERIF, style_type);
        else if (font_family_str.equalsIgnoreCase("monospace"))
            font_face = Typeface.create(Typeface.MONOSPACE, style_type);
        else font_face = Typeface.create((String) null, style_type);
        paint.setTypeface(font_face);
        // decoration bit 2 = underline, bit 8 = line-through
        if ((style.effectiveTextDecoration() & 2) != 0)
            paint.setUnderlineText(true);
        else paint.setUnderlineText(false);
        if ((style.effectiveTextDecoration() & 8) != 0)
            paint.setStrikeThruText(true);
        else paint.setStrikeThruText(false);
        // Only the solid color of the text fill is used; a disabled style switches to that color's
        // disabled variant.
        color_t color = style.effectiveTextFill().solidColor;
        if (style.effectiveDisabled())
            color = color.disabled();
        paint.setColor(toArgb(color));
        paint.setAntiAlias(true);
    }

    public static void applyStyleToText(EditText textView, Style style) {
        float scale = AndroidPlatform.getInstance().getScale();
        // Unlike applyStyleToPaint, the scale comes from AndroidPlatform and the size is set in
        // raw pixels, so the EditText adds no density scaling of its own.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * style.effectiveFontSize() *
                style.effectiveFontMultiplier());
        // todo: this cannot handle itallic bold etc
        String font_family_str = style.effectiveFontFamily();
        Typeface font_face = null;
        if (font_family_str.equalsIgnoreCase("sans")) font_face = Typeface.SANS_SERIF;
        else if (font_family_str.equalsIgnoreCase("serif")) font_face = Typeface.SERIF;
        else if (font_family_str.equalsIgnoreCase("monospace")) font_face = Typeface.MONOSPACE;
        // An unmatched family leaves the typeface null, which falls back to the default typeface.
        textView.setTypeface(font_face);
        // Any alignment value other than the two matched below centers the text horizontally.
        int alignment = Gravity.CENTER_HORIZONTAL;
        if (style.effectiveTextAlignHorizontal() == 2)
            alignment = Gravity.LEFT;
        else if (style.effectiveTextAlignHorizontal() == 3)
            alignment = Gravity.RIGHT;
        textView.setGravity(alignment);
        color_t fillColor = style.effectiveTextFill().solidColor;
        if(style.effectiveDisabled())
            fillColor = fillColor.disabled();
        textView.setTextColor(toArgb(fillColor));
    }

    /**
     * Null counts as not alive; any context that is not an Activity counts as alive, and an
     * Activity counts only while it is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            // Check if activity is finishing or destroyed
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }

        return true;
    }
}
