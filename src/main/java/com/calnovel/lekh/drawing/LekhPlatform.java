/*
 * Offers helpers for the native side. It turns bitmaps into PNG Base64 text and back, reports
 * their size in bytes, writes verbose log lines and hands out the shared DrawingPlatform. All of
 * this goes through one instance created on first use.
 */
package com.calnovel.lekh.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class LekhPlatform {
	private static final String TAG = "LekhNative";
	private static LekhPlatform instance_ = null;
	
	public void Log(String s) {
		Log.v(TAG, s);
	}

	public String getBase64FromImage(Bitmap image, String appName) {
		if (null == image) {
			return "";
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so decoding the result gives back the same pixels.
		image.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
		return encodedImage;		
	}
	
	// returns number of bytes.
	public int getBitmapSize(Bitmap bitmap) {
		if (null == bitmap) {
			return 0;
		}
		
		int bytes = 0;
		// getByteCount first appears in API 12, so older systems multiply row stride by height.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			bytes = bitmap.getRowBytes() * bitmap.getHeight();						
		}
		else {
			bytes = bitmap.getByteCount();
		}
		
		return bytes;
	}
	
	public DrawingPlatform getDrawingPlatform() {
		return DrawingPlatform.instance();
	}
	
	/**
	 * Returns null for empty input, for running out of memory while decoding, or when
	 * BitmapFactory cannot decode the bytes.
	 */
	public Bitmap getImageFromBase64(String encodedImage) {
		if (encodedImage.isEmpty()) {
			return null;
		}
		
		Bitmap decodedByte = null; 
		
		try {
			byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT); 
			decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		catch (OutOfMemoryError ex) {
			return null;
		}
		return decodedByte;
	}

	public static LekhPlatform instance() {
		if (null == instance_) {
			instance_ = new LekhPlatform();
		}
		
		return instance_;
	}

}
