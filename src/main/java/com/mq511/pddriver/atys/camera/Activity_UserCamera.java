/*
 * Gets a picture from the camera or the gallery, checks its size, optionally shrinks it and writes
 * it as JPEG to the path in the USER_CAMERA options. onCreate reads the options and either opens
 * the preset source or asks the user. open launches the picker, and onActivityResult then runs
 * loadImage, the minimum-size check, scaleToFit and saveImage in that order. Only full success
 * sets RESULT_OK with the options and the saved path; every other path finishes without setting a
 * result, so the caller receives RESULT_CANCELED.
 */
package com.mq511.pddriver.atys.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 取图界面：按USER_CAMERA_OPT拍照或从相册选图，缩放到输出尺寸后保存到指定路径(结果为文件路径)；
 * 取消或失败时结果为 RESULT_CANCELED
 */
public class Activity_UserCamera extends ActivityBase {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	/**
	 * Options passed in under "USER_CAMERA_OPT": source choice, minimum source size, output
	 * limits, compression flag, JPEG quality and save path.
	 */
	private USER_CAMERA mUserCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserCamera = (USER_CAMERA) getIntent().getSerializableExtra("USER_CAMERA_OPT");
		// A preset source skips the dialog entirely.
		if (mUserCamera.getChooseMedia() != USER_CAMERA.CHOOSE_DEFAULT) {
			open(mUserCamera.getChooseMedia());
			return;
		}
		// 由用户选择拍照或相册
		new AlertDialog.Builder(this).setTitle("选择图片")
		.setItems(new String[] { "手机拍照", "本地图片" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera and item 1 the gallery; cancelling the dialog ends the
				// activity with no result.
				open(which == 0 ? USER_CAMERA.CHOOSE_CAMERA : USER_CAMERA.CHOOSE_ALUMB);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}).show();
	}

	private void open(int media) {
		if (media == USER_CAMERA.CHOOSE_CAMERA) {
			// 相机直接写到保存路径，取回后缩放再覆盖
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mUserCamera.getSaveFilePath())));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The gallery returns a content Uri in the result data, which onActivityResult reads.
			startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker finishes here without reading or writing any image.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		Uri uri;
		if (requestCode == REQUEST_CAMERA) {
			// With EXTRA_OUTPUT set, the image is read back from the path the camera was told to
			// write, not from data.
			uri = Uri.fromFile(new File(mUserCamera.getSaveFilePath()));
		} else {
			uri = data == null ? null : data.getData();
		}
		Bitmap bitmap = loadImage(uri);
		if (bitmap == null) {
			showToast("图片读取失败");
		} else if (bitmap.getWidth() < mUserCamera.getSrcMinWidth() || bitmap.getHeight() < mUserCamera.getSrcMinHeight()) {
			showToast("图片尺寸太小，请重新选择");
		} else if (!saveImage(scaleToFit(bitmap), mUserCamera.getSaveFilePath())) {
			showToast("图片保存失败");
		} else {
			// 结果格式与USER_CAMERA(Bundle)读取的一致
			Intent result = new Intent();
			// Both the options and the saved path are returned so the caller can tell which
			// request this answers.
			result.putExtra("USER_CAMERA_RESULT", mUserCamera);
			result.putExtra("USER_CAMERA_RESULT_DATA", mUserCamera.getSaveFilePath());
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/**
	 * 读取图片，先按输出尺寸取样以免大图占用过多内存
	 */
	private Bitmap loadImage(Uri uri) {
		InputStream is = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into outWidth/outHeight without allocating
			// pixels. That stream is consumed, so it is closed and a new one is opened for the
			// real decode.
			options.inJustDecodeBounds = true;
			is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();

			int sample = 1;
			if (mUserCamera.getOutCompress()) {
				// Doubles the sample while the image divided by the next sample still meets both
				// output limits, so the decoded image is never smaller than the limits. Example:
				// 4000x3000 with limits 800x600 gives 2000x1500 (passes), 1000x750 (passes),
				// 500x375 (fails), so the sample is 4 and 1000x750 is decoded.
				while (options.outWidth / (sample * 2) >= mUserCamera.getOutMaxWidth()
						&& options.outHeight / (sample * 2) >= mUserCamera.getOutMaxHeight()) {
					sample *= 2;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			is = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			LogUtils.e("pddriver", "读取图片失败：" + e.getMessage());
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 要压缩时等比缩小到不超过输出宽高
	 */
	private Bitmap scaleToFit(Bitmap src) {
		int maxWidth = mUserCamera.getOutMaxWidth();
		int maxHeight = mUserCamera.getOutMaxHeight();
		if (!mUserCamera.getOutCompress() || (src.getWidth() <= maxWidth && src.getHeight() <= maxHeight)) {
			return src;
		}
		// The smaller ratio keeps the aspect ratio and fits both limits. For 1000x750 into
		// 800x600, min(0.8, 0.8) gives 800x600. Each side is kept at least 1 pixel after rounding.
		float scale = Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight());
		int width = Math.max(1, Math.round(src.getWidth() * scale));
		int height = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	private boolean saveImage(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// Returns compress's own result; an exception while opening or writing gives false,
			// and the caller then shows the save-failure toast.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, mUserCamera.getCompressQuality(), fos);
		} catch (Exception e) {
			LogUtils.e("pddriver", "保存图片失败：" + e.getMessage());
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
