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
 * 取图界面：按USER_CAMERA_OPT拍照或从相册选图，缩放到输出尺寸后保存到指定路径
 */
public class Activity_UserCamera extends ActivityBase {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private USER_CAMERA mUserCamera;
	// 拍照时相机写入的临时文件，处理后删除
	private String mTempPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserCamera = (USER_CAMERA) getIntent().getSerializableExtra("USER_CAMERA_OPT");
		mTempPath = mUserCamera.getSaveFilePath() + ".camera";

		switch (mUserCamera.getChooseMedia()) {
		case USER_CAMERA.CHOOSE_CAMERA:
			openCamera();
			break;
		case USER_CAMERA.CHOOSE_ALUMB:
			openAlbum();
			break;
		default:
			showChooseDialog();
			break;
		}
	}

	/**
	 * 由用户选择拍照或相册
	 */
	private void showChooseDialog() {
		new AlertDialog.Builder(this).setTitle("选择图片")
		.setItems(new String[] { "手机拍照", "本地图片" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					openCamera();
				} else {
					openAlbum();
				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}).show();
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPath)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			new File(mTempPath).delete();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Uri uri;
		if (requestCode == REQUEST_CAMERA) {
			uri = Uri.fromFile(new File(mTempPath));
		} else {
			uri = data == null ? null : data.getData();
		}
		Bitmap bitmap = uri == null ? null : loadImage(uri);
		new File(mTempPath).delete();
		if (bitmap == null) {
			showToast("图片读取失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (bitmap.getWidth() < mUserCamera.getSrcMinWidth() || bitmap.getHeight() < mUserCamera.getSrcMinHeight()) {
			showToast("图片尺寸太小，请重新选择");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		if (mUserCamera.getOutCompress()) {
			bitmap = scaleToFit(bitmap, mUserCamera.getOutMaxWidth(), mUserCamera.getOutMaxHeight());
		}
		if (!saveImage(bitmap, mUserCamera.getSaveFilePath())) {
			showToast("图片保存失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// 结果格式与USER_CAMERA(Bundle)读取的一致
		Bundle bundle = new Bundle();
		bundle.putSerializable("USER_CAMERA_RESULT", mUserCamera);
		if (mUserCamera.getResultType() == USER_CAMERA.resultFilePath) {
			bundle.putString("USER_CAMERA_RESULT_DATA", mUserCamera.getSaveFilePath());
		} else {
			bundle.putParcelable("USER_CAMERA_RESULT_DATA", bitmap);
		}
		Intent result = new Intent();
		result.putExtras(bundle);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 读取图片，先按输出尺寸取样以免大图占用过多内存
	 */
	private Bitmap loadImage(Uri uri) {
		InputStream is = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();

			int sample = 1;
			if (mUserCamera.getOutCompress() && mUserCamera.getOutMaxWidth() > 0 && mUserCamera.getOutMaxHeight() > 0) {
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
	 * 等比缩小到不超过输出宽高
	 */
	private Bitmap scaleToFit(Bitmap src, int maxWidth, int maxHeight) {
		if (maxWidth <= 0 || maxHeight <= 0 || (src.getWidth() <= maxWidth && src.getHeight() <= maxHeight)) {
			return src;
		}
		float scale = Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight());
		int width = Math.max(1, Math.round(src.getWidth() * scale));
		int height = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	private boolean saveImage(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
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
