package com.mq511.pddriver;

import android.os.Environment;

import com.mq511.pddriver.atys.main.ActivityOutCar;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's test application (found by its name): the app's own MyApplication on a device with
 * its SD card mounted, started as a new process each test (the app's singletons start empty), and
 * without ending the test JVM when the host terminates it after each test.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(com.mq511.pddriver.tools.SDTool.class, "mSDTool", null);
		ReflectionHelpers.setStaticField(com.mq511.pddriver.db.DBOpenHelper.class, "mDBHelper", null);
		ReflectionHelpers.setStaticField(com.mq511.pddriver.db.DBOrder.class, "mInstance", null);
		ReflectionHelpers.setStaticField(com.mq511.pddriver.db.DBHistorySearch.class, "mInstance", null);
		ReflectionHelpers.setStaticField(com.mq511.pddriver.tools.DownloadFile.class, "instance", null);
		ReflectionHelpers.setStaticField(com.mq511.pddriver.view.LoadingDialog.class, "mDialog", null);
		ReflectionHelpers.setStaticField(MyApplication.class, "token", null);
		MyApplication.random = null;
		ActivityOutCar.VOICE_FLAG = true;
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		mLocationClient.stop();
		mClientUdp.close();
	}
}
