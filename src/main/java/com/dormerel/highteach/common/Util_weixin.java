package com.dormerel.highteach.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具方法
 */
public class Util_weixin {

	private static final int THUMB_SIZE = 120;

	/**
	 * Returns the PNG bytes of the bitmap scaled to THUMB_SIZE square, small enough for WeChat's
	 * 32 KB thumbnail limit; the source bitmap is recycled when needRecycle is true.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		thumb.compress(CompressFormat.PNG, 100, output);
		if (thumb != bmp) {
			thumb.recycle();
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
