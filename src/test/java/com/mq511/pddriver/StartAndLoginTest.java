/*
 * Drives the app from its launcher screen with Robolectric and follows each started screen with
 * next(). The screens covered are the guide, the switch screen, register, login and main. Tests
 * check toasts, view visibility and the requests the backend recorded for each request id. launch
 * builds ActivityInit and then delivers the location fix. switchScreen clears the guide flag
 * before launching, so routing lands on the switch screen. photo takes one image slot through the
 * photo dialog, the camera screen, its result and the upload. MediaScanner is registered only on
 * the camera path, as the "media" provider.
 */
package com.mq511.pddriver;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.mq511.pddriver.atys.ActivityGuide;
import com.mq511.pddriver.atys.ActivityInit;
import com.mq511.pddriver.atys.ActivityLogin;
import com.mq511.pddriver.atys.ActivityRegister;
import com.mq511.pddriver.atys.ActivitySwitch;
import com.mq511.pddriver.atys.camera.USER_CAMERA;
import com.mq511.pddriver.atys.main.ActivityMain;
import com.mq511.pddriver.net.NetRegisterToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App start, guide, switch, registering a driver, logging in.
 */
public class StartAndLoginTest extends AppTest {

	/** A new install registers its device token (3001), keeps the t_id it gets and opens the guide. */
	@Test
	public void startRegistersTokenAndOpensGuide() throws Exception {
		// Nothing has cleared the guide flag in this fresh application, so the first launch is
		// expected to reach the guide.
		Activity guide = launch();

		assertEquals(ActivityGuide.class, guide.getClass());
		// Exactly one 3001 request proves the token was registered once; its "token" field is
		// reused below.
		List<JSONObject> sent = backend.requests(3001);
		assertEquals(1, sent.size());
		String token = sent.get(0).getString("token");
		assertFalse(token.isEmpty());
		// Registers the same token again and compares the returned t_id with the stored one. The
		// check holds only if the backend answers a repeated token with the t_id it gave the first
		// time.
		Reply again = new Reply();
		new NetRegisterToken(token, again.callback(NetRegisterToken.Callback.class));
		assertEquals(new JSONObject(again.await()).getInt("t_id"), prefs().getInt("t_id", 0));
	}

	/** The dots follow the pages, the third page hides them, its start button clears the guide flag and opens the switch. */
	@Test
	public void guidePagesThenStart() throws Exception {
		Activity guide = launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		ImageView dot1 = (ImageView) guide.findViewById(R.id.dot1);
		ImageView dot2 = (ImageView) guide.findViewById(R.id.dot2);
		// On page 0, dot1 shows guide1 and dot2 shows guide2; after setCurrentItem(1) the two
		// drawables swap, which shows the dots follow the selected page.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(R.drawable.guide1, shadowOf(dot1.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.guide2, shadowOf(dot2.getDrawable()).getCreatedFromResId());

		pager.setCurrentItem(1);
		assertEquals(R.drawable.guide2, shadowOf(dot1.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.guide1, shadowOf(dot2.getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(2);
		// Runs queued main-thread work so the change to the last page takes effect before the dot
		// layout's visibility is read.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, guide.findViewById(R.id.dot_layout).getVisibility());

		// The start button must both clear the guide flag and finish the guide; otherwise the next
		// launch would reopen it.
		guide.findViewById(R.id.start_btn).performClick();
		assertEquals(ActivitySwitch.class, next(guide).getClass());
		assertFalse(MyApplication.getInstance().isLoadGuide());
		assertTrue(guide.isFinishing());
	}

	/** The switch opens register and login; one back only warns, a second one closes the app. */
	@Test
	public void switchOpensRegisterAndLoginAndBackTwiceExits() throws Exception {
		Activity sw = switchScreen();
		sw.findViewById(R.id.aty_switch_register).performClick();
		Activity register = next(sw);
		assertEquals(ActivityRegister.class, register.getClass());
		// The switch screen is clicked again after opening register; the register screen is not
		// finished at this point, and the back assertions below rely on that.
		sw.findViewById(R.id.aty_switch_login).performClick();
		Activity login = next(sw);
		assertEquals(ActivityLogin.class, login.getClass());

		// The first back press only shows the warning toast and keeps the switch screen. The
		// second finishes it together with the register and login screens it started.
		back(sw);
		assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
		assertFalse(sw.isFinishing());
		back(sw);
		assertTrue(sw.isFinishing());
		assertTrue(register.isFinishing());
		assertTrue(login.isFinishing());
	}

	/**
	 * The three pages, the SMS code (3003), three photos (camera once, gallery twice) uploaded to the image
	 * server, submit refused while the car photo is missing, then 3004 with each value in its own field and the login screen.
	 */
	@Test
	public void registerDriverWithThreePhotos() throws Exception {
		Activity sw = switchScreen();
		sw.findViewById(R.id.aty_switch_register).performClick();
		Activity reg = next(sw);
		// Page one takes three text fields and two photos. The head photo comes from the camera at
		// width 200 and the licence from the gallery at width 240, so each upload is a distinct
		// PNG.
		type(reg, R.id.aty_register1_commpany, "快捷出行");
		type(reg, R.id.aty_register1_card_no, "520102198001011234");
		type(reg, R.id.aty_register1_car_no, "贵A12345");
		String head = photo(reg, R.id.aty_register1_headimg, true, 200);
		String licence = photo(reg, R.id.aty_register1_card_img, false, 240);

		// The page-one button hides layout 1 and shows layout 2; the page's fields are not sent
		// anywhere at this step.
		reg.findViewById(R.id.aty_register1_btn).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.aty_register2_layout).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.aty_register1_layout).getVisibility());
		type(reg, R.id.aty_register2_name, "张师傅");
		type(reg, R.id.aty_register2_phone, "13900000021");
		// Getting the code sends 3003. waitToast polls because the reply arrives asynchronously;
		// smsCode then reads the code the backend generated for this number.
		reg.findViewById(R.id.aty_register2_get_code).performClick();
		waitToast("等待短信验证码（倒计时）");
		type(reg, R.id.aty_register2_code, backend.smsCode("13900000021"));
		reg.findViewById(R.id.aty_register2_btn).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.aty_register3_layout).getVisibility());
		type(reg, R.id.aty_register3_name, "李四");
		type(reg, R.id.aty_register3_phone, "13900000001");
		type(reg, R.id.aty_register3_address, "贵阳市云岩区");

		// The car photo is still missing, so submit is refused on the screen and no 3004 request
		// leaves.
		reg.findViewById(R.id.aty_register3_btn).performClick();
		assertEquals("请上传车辆照片~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.requests(3004).size());

		reg.findViewById(R.id.aty_register1_opt).performClick();
		// The third photo takes the gallery path at width 300, and the same submit button is then
		// clicked again.
		String car = photo(reg, R.id.aty_register1_car_img, false, 300);
		reg.findViewById(R.id.aty_register3_btn).performClick();
		assertEquals(ActivityLogin.class, next(reg).getClass());
		assertEquals("注册成功~", ShadowToast.getTextOfLatestToast());
		// Each uploaded name returned by photo must land in its own field: head in img_b, licence
		// in certificate, car in car_img. Swapped slots would fail here.
		JSONObject sent = backend.requests(3004).get(0);
		assertEquals("张师傅", sent.getString("name"));
		assertEquals("520102198001011234", sent.getString("id_card"));
		assertEquals("贵A12345", sent.getString("car_no"));
		assertEquals(head, sent.getString("img_b"));
		assertEquals(licence, sent.getString("certificate"));
		assertEquals(car, sent.getString("car_img"));
	}

	/** SMS code (3005), a wrong code answered by the server's message, then login (3006) stores d_id and opens main. */
	@Test
	public void loginStoresDriverIdAndOpensMain() throws Exception {
		String phone = "13900000031";
		// registerDriver creates a driver with this phone first, so the login below finds an
		// account.
		registerDriver(phone);
		Activity sw = switchScreen();
		sw.findViewById(R.id.aty_switch_login).performClick();
		Activity login = next(sw);
		type(login, R.id.aty_login_phone, phone);
		login.findViewById(R.id.aty_login_get_code).performClick();
		waitToast("获取验证码成功，请等待...");

		// "0000" is sent as the code and refused; the server's message is shown as a toast and the
		// driver id stays 0.
		type(login, R.id.aty_login_code, "0000");
		login.findViewById(R.id.aty_login_btn).performClick();
		waitToast("验证码错误");
		assertEquals(0, MyApplication.getInstance().getDriverId());

		type(login, R.id.aty_login_code, backend.smsCode(phone));
		login.findViewById(R.id.aty_login_btn).performClick();
		assertEquals(ActivityMain.class, next(login).getClass());
		assertTrue(login.isFinishing());
		// Index 1 is the second 3006 request, because the refused attempt with "0000" was the
		// first.
		assertEquals(phone, backend.requests(3006).get(1).getString("phone"));
		// d_id must be positive in the preferences and equal to the id the application holds in
		// memory.
		assertTrue(prefs().getInt("d_id", 0) > 0);
		assertEquals(prefs().getInt("d_id", 0), MyApplication.getInstance().getDriverId());
	}

	/** Launches the app from its launcher with a location fix; returns the screen it opens. */
	private static Activity launch() throws Exception {
		// deliverNow is called after setup, so the fix reaches the screen that was just created.
		// next(init) then returns the screen ActivityInit starts.
		Activity init = Robolectric.buildActivity(ActivityInit.class).setup().get();
		LocationClient.deliverNow();
		return next(init);
	}

	/**
	 * setLoadGuide(false) must come before launch, or routing would pick the guide. The assertion
	 * makes every caller fail at once if routing lands elsewhere.
	 */
	private static Activity switchScreen() throws Exception {
		MyApplication.getInstance().setLoadGuide(false);
		Activity sw = launch();
		assertEquals(ActivitySwitch.class, sw.getClass());
		return sw;
	}

	/**
	 * The same preferences file the app writes, read for t_id and d_id.
	 */
	private static android.content.SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences(SysConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void back(Activity a) {
		// Only an ACTION_DOWN back event is dispatched; the double-back test depends on the screen
		// reacting to it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so an earlier toast with other text does not
				// end the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Takes a photo for one image slot through the screen's photo dialog and Activity_UserCamera (the camera writes,
	 * or the gallery hands over, a PNG of the given width); waits for the preview and returns the uploaded name.
	 */
	private String photo(Activity reg, int slot, boolean camera, int width) throws Exception {
		final ImageView view = (ImageView) reg.findViewById(slot);
		// The old drawable is kept so the wait below can detect the preview by a change of object
		// identity.
		final Drawable before = view.getDrawable();
		view.performClick();
		// Item 0 of the photo dialog is the camera and item 1 is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		// peek leaves the intent in place so next(reg) can still follow it. The USER_CAMERA extra
		// carries the path where the processed image is saved.
		Intent open = shadowOf(reg).peekNextStartedActivity();
		String saved = ((USER_CAMERA) open.getSerializableExtra("USER_CAMERA_OPT")).getSaveFilePath();
		if (camera) {
			// The media provider is registered only for the camera path, under the authority
			// "media".
			Robolectric.setupContentProvider(MediaScanner.class, "media");
		}
		Activity cam = next(reg);
		Intent pick = shadowOf(cam).getNextStartedActivity();
		if (camera) {
			// Camera path: a width x 150 PNG is written to the EXTRA_OUTPUT path, then RESULT_OK
			// is delivered with no data intent.
			Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			ImageIO.write(new BufferedImage(width, 150, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
			shadowOf(cam).receiveResult(pick, Activity.RESULT_OK, null);
		} else {
			// Gallery path: the request must be GET_CONTENT. A PNG named by its width goes into
			// the cache dir, and its file Uri is returned as the result data.
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			File png = new File(cam.getCacheDir(), "pick" + width + ".png");
			ImageIO.write(new BufferedImage(width, 150, BufferedImage.TYPE_INT_RGB), "png", png);
			shadowOf(cam).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		}
		// The camera screen must have finished; its result code and intent are then fed back to
		// reg against the intent that opened it.
		assertTrue(cam.isFinishing());
		shadowOf(reg).receiveResult(open, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() != before;
			}
		});
		// The upload name is the saved file's name without ".img"; for example "abc.img" gives
		// "abc". The saved bytes must equal what the backend holds under img/ with that name.
		String name = new File(saved).getName().replace(".img", "");
		assertArrayEquals(Files.readAllBytes(new File(saved).toPath()), backend.file("img/" + name));
		return name;
	}

	/** The system's media provider: scanning a camera output file answers with the file's own Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
