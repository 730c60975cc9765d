/*
 * Downloads an update package inside a started service, shows its progress in a custom ongoing
 * notification, and then opens the system installer. onStartCommand reads the ApkInfo extra,
 * builds the RemoteViews and Notification.Builder, shows 0%, and hands the download path and
 * mHandler to DownloadFile. DownloadFile's messages then arrive on mHandler. Progress messages
 * redraw the same notification. A finish or fail message switches the notification to a
 * dismissable result state and stops the service. Every handler branch uses the notification
 * fields that onStartCommand sets, so those fields must exist before any message is handled.
 */
package com.mq511.pddriver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mq511.pddriver.R;
import com.mq511.pddriver.model.ApkInfo;
import com.mq511.pddriver.tools.DownloadFile;
import com.mq511.pddriver.tools.LogUtils;

import java.io.File;

/**
 * 下载新版本安装包，通知栏显示进度，下载完成后打开安装界面
 */
public class UpdateApkService extends Service {
	private static final String TAG = "UpdateApkService";
	/**
	 * A fixed id means each notify call replaces the same notification rather than adding a new
	 * one.
	 */
	private static final int NOTIFICATION_ID = 511;

	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private RemoteViews mRemoteViews;

	/**
	 * Receives DownloadFile's progress, finish and fail messages. It is built without an explicit
	 * looper, so it runs on the thread that creates the service. Returning true marks every
	 * message as handled.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadFile.DOWN_UPDATE:
				// arg1 is taken as a percentage and fed straight to a progress bar whose maximum
				// is 100.
				showProgress(msg.arg1);
				break;
			case DownloadFile.DOWN_OVER:
				// 完成后不再显示进度
				mHandler.removeMessages(DownloadFile.DOWN_UPDATE);
				// On success the bar is left full at 100. The failure branch resets it to 0.
				showResult(getString(R.string.app_upgrade_download_sucess), 100);
				// The installer is started before stopSelf, while the service context is still
				// valid for startActivity.
				installApk();
				stopSelf();
				break;
			case DownloadFile.DOWN_FAIL:
				mHandler.removeMessages(DownloadFile.DOWN_UPDATE);
				showResult(getString(R.string.app_upgrade_download_fail), 0);
				// The failure text is read from DownloadFile's static DOWN_MSG at the moment the
				// failure message is handled.
				Toast.makeText(UpdateApkService.this, DownloadFile.DOWN_MSG, Toast.LENGTH_SHORT).show();
				stopSelf();
				break;
			}
			return true;
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The starting intent must carry a Serializable ApkInfo under "apkInfo". Without it
		// apkInfo is null and the log line below throws.
		ApkInfo apkInfo = (ApkInfo) intent.getSerializableExtra("apkInfo");
		LogUtils.d(TAG, "下载新版本：" + apkInfo.getVersionName() + "，" + apkInfo.getUpdatePath());

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.update_apk_notification);
		mRemoteViews.setImageViewResource(R.id.update_apk_notification_icon, android.R.drawable.stat_sys_download);
		mRemoteViews.setTextViewText(R.id.update_apk_notification_title,
				getString(R.string.dialog_downloading_msg) + " " + apkInfo.getVersionName());
		// setOngoing(true) stops the user from swiping the notification away during the download.
		// showResult clears this flag later.
		mBuilder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker(getString(R.string.dialog_downloading_msg))
				.setContent(mRemoteViews)
				.setOngoing(true);
		showProgress(0);

		// From here the download reports only through mHandler. START_NOT_STICKY means the system
		// does not restart the service if its process is killed, so an interrupted download is not
		// resumed.
		DownloadFile.getInstance(mHandler).updateApk(apkInfo.getUpdatePath());
		return START_NOT_STICKY;
	}

	/**
	 * 更新下载进度
	 */
	private void showProgress(int progress) {
		// A change to the RemoteViews only reaches the screen when the notification is rebuilt and
		// posted again, so every update ends with notify.
		mRemoteViews.setTextViewText(R.id.update_apk_notification_over, progress + "%");
		mRemoteViews.setProgressBar(R.id.update_apk_notification_progressBar, 100, progress, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * 下载结束（成功或失败）
	 */
	private void showResult(String text, int progress) {
		mRemoteViews.setImageViewResource(R.id.update_apk_notification_icon, android.R.drawable.stat_sys_download_done);
		mRemoteViews.setTextViewText(R.id.update_apk_notification_title, text);
		// Switches to the "done" icon and makes the notification dismissable. With auto-cancel it
		// also disappears when tapped.
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done).setTicker(text).setOngoing(false).setAutoCancel(true);
		showProgress(progress);
	}

	/**
	 * 打开系统安装界面
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri to DownloadFile.APK_SAVE_PATH combined with the package-archive MIME type
		// routes the intent to the system package installer.
		intent.setDataAndType(Uri.fromFile(new File(DownloadFile.APK_SAVE_PATH)), "application/vnd.android.package-archive");
		// An activity started from a Service, which is not an Activity context, needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
