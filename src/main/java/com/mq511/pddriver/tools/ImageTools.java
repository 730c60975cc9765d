/*
 * Provides decode options with a 16-bit pixel format, and shrinks a large image into a JPEG whose
 * longer side is at most a given size. Shrinking first reads only the image bounds, then decodes
 * with a power-of-two sample size, then scales exactly if the result is still too large. Both
 * bitmaps are recycled and the stream is closed before the method returns.
 */
package com.mq511.pddriver.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageTools {

	/**
	 * 解码头像等图片用的参数(RGB_565，省内存)
	 */
	public static BitmapFactory.Options getBitmapOption() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return opt;
	}

	/**
	 * 把大图缩小后另存(JPEG)，长边不超过size
	 * 
	 * @param srcPath 原图路径
	 * @param dstPath 小图保存路径(含文件名)
	 * @param name 小图文件名
	 * @param size 长边最大像素
	 * @return 是否保存成功
	 */
	public static boolean saveBigImgToSmall(String srcPath, String dstPath, String name, int size) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes only the size, allocating no pixels. An unreadable file leaves the bounds at
		// zero or below.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opt);
		int max = Math.max(opt.outWidth, opt.outHeight);
		if (max <= 0) {
			LogUtils.e("pddriver", "saveBigImgToSmall 不能解码 " + srcPath);
			return false;
		}
		// 先按2的倍数粗缩，再精确缩放
		int sample = 1;
		// Example: long side 4000 with size 800. 4000/2 = 2000 and 4000/4 = 1000 are both at least
		// 800, but 4000/8 = 500 is not, so sample ends at 4 and the decoded long side is about
		// 1000.
		while (max / (sample * 2) >= size) {
			sample *= 2;
		}
		opt = getBitmapOption();
		opt.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeFile(srcPath, opt);
		if (src == null) {
			return false;
		}
		Bitmap dst = src;
		int srcMax = Math.max(src.getWidth(), src.getHeight());
		// Continuing the example, a 1000x750 decode is scaled by 800/1000 to 800x600. Math.max(1,
		// …) keeps a very thin image from getting a zero dimension.
		if (srcMax > size) {
			int w = Math.max(1, src.getWidth() * size / srcMax);
			int h = Math.max(1, src.getHeight() * size / srcMax);
			dst = Bitmap.createScaledBitmap(src, w, h, true);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dstPath);
			// JPEG at quality 90. name is used only in the log line.
			boolean ok = dst.compress(Bitmap.CompressFormat.JPEG, 90, out);
			LogUtils.i("pddriver", "saveBigImgToSmall " + name + " " + dst.getWidth() + "x" + dst.getHeight() + " " + ok);
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// dst is recycled only when it is a separate scaled copy, so the same bitmap is never
			// recycled twice.
			if (dst != src) {
				dst.recycle();
			}
			src.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
