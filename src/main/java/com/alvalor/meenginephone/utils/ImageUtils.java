/*
 * Shrinks an image file by power-of-two subsampling and writes it out as JPEG. The file is decoded
 * twice: first for its size only, then at the chosen sample size.
 */
package com.alvalor.meenginephone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片处理。
 */
public class ImageUtils {

	/** 缩小后长边不超过的像素数 */
	private static final int MAX_SIDE = 1024;

	/**
	 * 把图片缩小到长边不超过 MAX_SIDE，以 JPEG 存到 dst（可以与 src 相同）。
	 */
	public static void resampleImageAndSaveToNewLocation(String src, String dst) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		int sample = 1;
		// Doubles until the long side fits. For 3000×2000 the long side gives 1500 at sample 2 and
		// 750 at sample 4, so sample ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options so inJustDecodeBounds is off and this decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			throw new IOException("无法读取图片:" + src);
		}
		FileOutputStream out = new FileOutputStream(dst);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			// Runs in finally, so the bitmap's pixels are freed even when compress or close
			// throws.
			bitmap.recycle();
		}
	}
}
