/*
 * Downloads a file over HTTP on a background thread to a fixed path on external storage. It
 * reports to a Handler as Messages: DOWN_UPDATE with the percent in arg1, DOWN_OVER on completion,
 * and DOWN_FAIL on a non-200 response or an I/O error. One shared instance is kept, but each
 * getInstance call replaces the handler that receives the messages. updateApk deletes any earlier
 * file at APK_SAVE_PATH before starting the thread.
 */
package com.mq511.pddriver.tools;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadFile {
	private static DownloadFile instance = null;
	/**
	 * Static and overwritten by getInstance, so messages go to the most recently supplied handler,
	 * including those from a download already running.
	 */
	private static Handler mHandler;
	// apk保存到SD后的位置
	public static final String APK_SAVE_PATH = SDTool.getInstance()
			.getSdFullPath("/pddriver/temp/") + "dragonjolly.apk";
	public static final int DOWN_UPDATE = 1;
	public static final int DOWN_OVER = 2;
	public static final int DOWN_FAIL = 3;
	public static final String DOWN_MSG = "下载失败,请检查网络或服务器!";

	private DownloadFile(Handler handler) {
		mHandler = handler;
	}

	/*
	 * 单例模式
	 */
	public static DownloadFile getInstance(Handler handler) {
		if (instance == null) {
			instance = new DownloadFile(handler);
		}
		mHandler = handler;
		return instance;
	}

	/*
	 * 下载文件
	 */
	public void updateApk(final String url) {
		// 删除旧版本安装包
		SDTool.getInstance().deleteFile(APK_SAVE_PATH);

		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile(url);
			}
		}).start();
	}

	/*
	 * 实现下载逻辑
	 */
	private void downloadFile(String strUrl) {
		URL url;
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			// 设置连接方式
			connection.setRequestProperty("Connection", "Keep-Alive");
			// 设置链接超时时间
			connection.setConnectTimeout(10000);
			// 设置读取超时时间
			connection.setReadTimeout(10000);
			// 连接
			connection.connect();
			// 获取返回值
			int responseCode = connection.getResponseCode();
			// Any status other than 200 ends with DOWN_FAIL before the output file is opened.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				sendEmpMessage(DOWN_FAIL);
				return;
			}
			// This is -1 when the server sends no length; in that case only the first chunk
			// reports progress, with the value 1.
			int length = connection.getContentLength();
			is = connection.getInputStream();
			File file = new File(APK_SAVE_PATH);
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int updateCount = 0;
			int down_step = 1;
			int readSize = 0;
			int number;

			while ((number = is.read(buf)) != -1) {
				fos.write(buf, 0, number);

				readSize += number;
				// Progress rises by at most one step per read: the first read reports 1, and later
				// reads report updateCount+1 once the true percent reaches it. Example: with
				// length 100000, after 2048 bytes, 2048*100/100000 = 2 and 2-1 >= 1, so 2 is sent.
				// The long multiply keeps readSize*100 from overflowing int.
				if (updateCount == 0
						|| length > 0 && (readSize * 100L / length - down_step) >= updateCount) {
					updateCount += down_step;
					LogUtils.d("DownloadFile",
							"updateCount--->" + updateCount);
					sendUpdateMessage(DOWN_UPDATE, updateCount);
				}

				if (number <= 0) {
					mHandler.sendEmptyMessage(DOWN_OVER);
					break;
				}
			}
			// Reached when read returns -1 at end of stream.
			sendEmpMessage(DOWN_OVER);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			sendEmpMessage(DOWN_FAIL);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendEmpMessage(DOWN_FAIL);
		} catch (IOException e) {
			e.printStackTrace();
			sendEmpMessage(DOWN_FAIL);
		} finally {
			try {
				if (connection != null)
					connection.disconnect();
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
				sendEmpMessage(DOWN_FAIL);
			}
		}
	}

	/*
	 * 构造Message对象
	 */
	private void sendEmpMessage(int flag) {
		// obtainMessage takes a pooled Message whose target is already mHandler.
		Message message = mHandler.obtainMessage();
		message.what = flag;
		mHandler.sendMessage(message);
	}

	/*
	 * 构造Message对象
	 */
	private void sendUpdateMessage(int flag, int progress) {
		Message message = mHandler.obtainMessage();
		message.what = flag;
		message.arg1 = progress;
		mHandler.sendMessage(message);
	}

	/*
	 * 算数百分比 将百分比以String的形式返回
	 */
	public String myPercent(int y, int z) {
		// Formats y/z with the pattern ##%, which multiplies by 100 and rounds; for example y=1
		// and z=3 give 0.333 and "33%".
		double baiy = y * 1.0;
		double baiz = z * 1.0;
		double fen = baiy / baiz;
		DecimalFormat df1 = new DecimalFormat("##%");
		return df1.format(fen);
	}

}
