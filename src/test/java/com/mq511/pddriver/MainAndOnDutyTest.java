package com.mq511.pddriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.mq511.pddriver.atys.ActivityInit;
import com.mq511.pddriver.atys.ActivityWebView;
import com.mq511.pddriver.atys.main.ActivityMain;
import com.mq511.pddriver.atys.main.ActivityOutCar;
import com.mq511.pddriver.atys.user.ActivityUser;
import com.mq511.pddriver.service.PollingService;
import com.mq511.pddriver.service.UpdateApkService;
import com.mq511.pddriver.tools.DownloadFile;
import com.mq511.pddriver.view.FlowIndicator;
import com.mq511.pddriver.view.JazzyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and the on-duty screen, started from the launcher with a logged-in driver.
 */
public class MainAndOnDutyTest extends AppTest {

	static final double LAT = 26.587995, LON = 106.711903;

	/** Main screen: first-run toast, work time, scratch card, rule dialog, user centre, go on duty, back twice (other keys pass on). */
	@Test
	public void mainScreen() throws Exception {
		int dId = loginDriver("13800000001");
		ActivityMain main = launchMain();
		assertEquals("恭喜您通过审核", ShadowToast.getTextOfLatestToast());
		waitForText((TextView) main.findViewById(R.id.main_show_time_txt), "0小时0分钟");

		View card = main.findViewById(R.id.aty_main_guaguale_layout);
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 20, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 20, 0));
		waitForRequests(backend, 3042, 1);
		assertTrue(backend.requests(3042).get(0).optInt("scratch_id") > 0);

		main.findViewById(R.id.aty_main_top_right).performClick();
		Dialog rule = ShadowDialog.getLatestDialog();
		assertTrue(rule.isShowing());
		assertNotNull(rule.findViewById(R.id.show_rule_img));

		main.findViewById(R.id.aty_main_user_img).performClick();
		assertEquals(ActivityUser.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Activity outCar = goOnDuty(main).get();
		assertTrue(outCar instanceof ActivityOutCar);
		assertEquals(dId, backend.requests(3007).get(0).optInt("d_id"));

		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** Main screen: a newer version (3002) offers the update; the service downloads the APK, notifies, opens the installer. */
	@Test
	public void updateDownloadsApk() throws Exception {
		loginDriver("13800000002");
		ActivityMain main = launchMain();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.material_dialog_btn_positive) != null;
			}
		});
		assertEquals(1, backend.requests(3002).get(0).optInt("os_type"));
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("1. 优化接单提醒\n2. 修复已知问题",
				((TextView) update.findViewById(R.id.material_dialog_message)).getText().toString());
		// The APK path was fixed when DownloadFile first loaded in this JVM; on a device that is this
		// process's SD card, whose temp folder the app made at its start.
		final File apk = new File(DownloadFile.APK_SAVE_PATH);
		apk.getParentFile().mkdirs();
		update.findViewById(R.id.material_dialog_btn_positive).performClick();
		assertFalse(update.isShowing());
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
		UpdateApkService updater = Robolectric.buildService(UpdateApkService.class, service).create().startCommand(0, 1).get();

		final Application app = RuntimeEnvironment.getApplication();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(backend.file("apk/pddriver.apk"), Files.readAllBytes(apk.toPath()));
		Notification done = shadowOf((NotificationManager) updater.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("下载完成", String.valueOf(done.tickerText));
	}

	/** The APK download reports to the handler that asked last: its progress up to 100%, then the end, also for an APK over 21 MB. */
	@Test
	public void downloadReportsProgressThenEndToLatestHandler() throws Exception {
		OrdersTest.post(backend.baseUrl() + "/apk/big.apk", new byte[22 * 1000 * 1000]);
		new File(DownloadFile.APK_SAVE_PATH).getParentFile().mkdirs();
		final List<String> first = new ArrayList<String>(), got = new ArrayList<String>();
		DownloadFile.getInstance(recorder(first));
		DownloadFile.getInstance(recorder(got)).updateApk(backend.baseUrl() + "/apk/big.apk");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got.contains(DownloadFile.DOWN_OVER + ":0");
			}
		});
		assertTrue(first.isEmpty());
		assertEquals(DownloadFile.DOWN_UPDATE + ":100", got.get(got.size() - 2));
		assertEquals(DownloadFile.DOWN_OVER + ":0", got.get(got.size() - 1));
	}

	/** A main-thread handler that records each message as "what:arg1". */
	private static Handler recorder(final List<String> got) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what + ":" + msg.arg1);
			}
		};
	}

	/**
	 * Main screen banner: the 1013 images come from the image server, rotate with the dots until the screen goes; a
	 * tap opens the link.
	 */
	@Test
	public void bannerLoadsImagesAndOpensLink() throws Exception {
		loginDriver("13800000003");
		ActivityMain main = launchMain();
		final JazzyViewPager pager = (JazzyViewPager) main.findViewById(R.id.main_head_images);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View page = pager.findViewFromObject(0);
				return page != null && ((ImageView) page).getDrawable() != null;
			}
		});
		assertEquals(3, pager.getAdapter().getCount());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) pager.findViewFromObject(0)).getDrawable();
		assertEquals(360, image.getBitmap().getWidth());
		assertEquals(150, image.getBitmap().getHeight());

		FlowIndicator dots = (FlowIndicator) main.findViewById(R.id.main_header_indicator);
		assertEquals(3, (int) ReflectionHelpers.getField(dots, "mCount"));
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, (int) ReflectionHelpers.getField(dots, "mSelected"));

		pager.findViewFromObject(1).performClick();
		Activity web = next(main);
		assertTrue(web instanceof ActivityWebView);
		assertEquals("详情", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals("https://www.example.com/ad/2", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

		main.recreate();
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
	}

	/** On duty: free seats (3010) light their seat, voice on/off, go off duty (3008). */
	@Test
	public void onDutySeatsVoiceAndOffDuty() throws Exception {
		int dId = loginDriver("13800000004");
		final Activity outCar = goOnDuty(launchMain()).get();
		outCar.findViewById(R.id.aty_out_car_people_no2_layout).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return seatLit(outCar) == 2;
			}
		});
		assertEquals(2, backend.requests(3010).get(0).optInt("remain_seat"));
		assertEquals(dId, backend.requests(3010).get(0).optInt("d_id"));

		ImageView voice = (ImageView) outCar.findViewById(R.id.aty_out_car_menu_img2);
		voice.performClick();
		assertFalse(ActivityOutCar.VOICE_FLAG);
		assertEquals(R.drawable.aty_out_car_voice_off_selector, shadowOf(voice.getDrawable()).getCreatedFromResId());
		voice.performClick();
		assertTrue(ActivityOutCar.VOICE_FLAG);

		outCar.findViewById(R.id.aty_out_car_back_layout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("辛苦一天了，确定收车吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return outCar.isFinishing();
			}
		});
		assertEquals(dId, backend.requests(3008).get(0).optInt("d_id"));
	}

	/** On duty tabs: open appointments (3033) with accept (3035), mine (3034) with call; a bad number is refused. */
	@Test
	public void appointmentTabs() throws Exception {
		loginDriver("13800000005");
		long depart = System.currentTimeMillis() + 2 * 3600 * 1000;
		backend.createAppointment(501, "13900000501", depart, LAT, LON, "喷水池", 26.60, 106.72, "北京路", 1, 20);
		backend.createAppointment(502, "12345", depart, LAT, LON, "大十字", 26.61, 106.73, "小河", 1, 25);
		final Activity outCar = goOnDuty(launchMain()).get();
		final ListView list = (ListView) outCar.findViewById(R.id.aty_out_car_listview);
		outCar.findViewById(R.id.aty_out_car_menu2).performClick();
		waitForRows(list, 2);
		assertEquals("目的地：北京路", text(list, 0, R.id.aty_out_car_appoint_item_destination));
		row(list, 0).findViewById(R.id.aty_out_car_appoint_item_accept).performClick();
		waitForRows(list, 1);
		assertEquals("抢单成功，请到我的订单中查看!", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.aty_out_car_appoint_item_accept).performClick();
		waitForRows(list, 0);
		assertEquals(2, backend.requests(3035).size());

		outCar.findViewById(R.id.aty_out_car_second_menu2).performClick();
		waitForRows(list, 2);
		assertEquals("联系电话：13900000501", text(list, 0, R.id.aty_out_car_appoint_item_phone));
		row(list, 0).findViewById(R.id.aty_out_car_appoint_item_call).performClick();
		assertEquals("tel:13900000501", shadowOf(outCar).getNextStartedActivity().getData().toString());
		row(list, 1).findViewById(R.id.aty_out_car_appoint_item_call).performClick();
		assertEquals("手机号有误~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(outCar).getNextStartedActivity());
	}

	/** Which seat image is lit (yellow): -1 if none, -2 if more than one. */
	static int seatLit(Activity outCar) {
		int[] ids = {R.id.aty_out_car_people_no0_img, R.id.aty_out_car_people_no1_img, R.id.aty_out_car_people_no2_img,
				R.id.aty_out_car_people_no3_img, R.id.aty_out_car_people_no4_img};
		int lit = -1;
		for (int i = 0; i < ids.length; i++) {
			ImageView seat = (ImageView) outCar.findViewById(ids[i]);
			if (seat.getDrawable() != null
					&& shadowOf(seat.getDrawable()).getCreatedFromResId() == R.drawable.aty_out_car_yellow_circle) {
				lit = lit == -1 ? i : -2;
			}
		}
		return lit;
	}

	static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	/** The shown row at a position of a list. */
	static View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Launches the app from its launcher (a driver is logged in) and returns the main screen. */
	static ActivityMain launchMain() throws Exception {
		LocationClient.setPosition(LAT, LON, "贵阳市", "云岩区", "中华中路");
		Activity init = Robolectric.buildActivity(ActivityInit.class).setup().get();
		LocationClient.deliverNow();
		return (ActivityMain) next(init);
	}

	/** Like next(), but hands back the controller, for screens that get covered and uncovered. */
	static ActivityController<? extends Activity> open(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Taps "go on duty" and opens the on-duty screen, with the push service it starts. */
	static ActivityController<? extends Activity> goOnDuty(ActivityMain main) throws Exception {
		main.findViewById(R.id.aty_main_work_img).performClick();
		ActivityController<? extends Activity> outCar = open(main);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(PollingService.class, service).create().startCommand(0, 1);
		return outCar;
	}

	static void waitForText(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	static void waitForRequests(final Backend backend, final int pId, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.requests(pId).size() >= count;
			}
		});
	}
}
