package com.mq511.pddriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.mq511.pddriver.atys.ActivityGuide;
import com.mq511.pddriver.atys.ActivityInit;
import com.mq511.pddriver.atys.ActivitySwitch;
import com.mq511.pddriver.atys.main.ActivityMain;
import com.mq511.pddriver.tools.SDTool;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.tools.SysUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under app start, register and login: routing at start, the field checks, StringUtils, failures.
 */
public class RulesStartLoginTest extends AppTest {

	/** A stored token id is not registered again; then the guide flag, then the driver id choose the screen. */
	@Test
	public void startRoutesByGuideFlagAndDriverId() throws Exception {
		MyApplication app = MyApplication.getInstance();
		app.setTokenId(7);
		assertEquals(ActivityGuide.class, launch().getClass());
		app.setLoadGuide(false);
		assertEquals(ActivitySwitch.class, launch().getClass());
		assertEquals(0, backend.requests(3001).size());

		loginDriver("13900000041");
		assertEquals(ActivityMain.class, launch().getClass());
	}

	/** The random code an earlier run stored signs this run's requests. */
	@Test
	public void storedRandomSignsRequests() {
		MyApplication.getInstance().getSharedPreferences(SysConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
				.edit().putString("random", "123456").commit();
		assertEquals(StringUtils.md5("123456".getBytes()), SysUtils.md5Random());
	}

	/** With the server down the token registration fails: one quit dialog with the message, no screen opened. */
	@Test
	public void tokenFailureShowsQuitDialog() throws Exception {
		backend.stop();
		Activity init = Robolectric.buildActivity(ActivityInit.class).setup().get();
		LocationClient.deliverNow();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不给力稍候重试~", shadowOf(dialog).getMessage().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(init).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(init.isFinishing());
	}

	/** Login: a bad phone number stops both buttons, an empty code stops login; nothing is sent. */
	@Test
	public void loginChecksFieldsBeforeSending() throws Exception {
		Activity login = open(R.id.aty_switch_login);
		type(login, R.id.aty_login_phone, "1390000004");
		login.findViewById(R.id.aty_login_get_code).performClick();
		assertEquals("请输入正确的手机号码~", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.aty_login_btn).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请输入正确的手机号码~", ShadowToast.getTextOfLatestToast());

		type(login, R.id.aty_login_phone, "13900000041");
		login.findViewById(R.id.aty_login_btn).performClick();
		assertEquals("请输入邀请码~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.requests(3005).size());
		assertEquals(0, backend.requests(3006).size());
	}

	/** Register: a bad phone number stops the SMS code; submit names the first empty field, then the missing photo; nothing is sent. */
	@Test
	public void registerChecksFieldsBeforeSending() throws Exception {
		Activity reg = open(R.id.aty_switch_register);
		type(reg, R.id.aty_register2_phone, "23900000041");
		reg.findViewById(R.id.aty_register2_get_code).performClick();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());

		int[] fields = {R.id.aty_register1_commpany, R.id.aty_register1_card_no, R.id.aty_register1_car_no,
				R.id.aty_register2_name, R.id.aty_register2_phone, R.id.aty_register2_code,
				R.id.aty_register3_name, R.id.aty_register3_address, R.id.aty_register3_phone};
		String[] toasts = {"请输入出租车公司名字~", "请输入驾驶证号~", "请输入车牌号~", "请输入姓名~", "请输入手机号~",
				"请输入验证码~", "请输入收货人~", "请输入收货地址~", "请输入联系电话~"};
		type(reg, R.id.aty_register2_phone, "");
		reg.findViewById(R.id.aty_register3_opt).performClick();
		for (int i = 0; i < fields.length; i++) {
			reg.findViewById(R.id.aty_register3_btn).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(reg, fields[i], "x");
		}
		reg.findViewById(R.id.aty_register3_btn).performClick();
		assertEquals("请上传头像~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.requests(3003).size());
		assertEquals(0, backend.requests(3004).size());
	}

	/** With the server down a request's failure reaches the login screen once, on the main thread: one toast, no crash. */
	@Test
	public void unreachableServerFailsOnceOnScreen() throws Exception {
		Activity login = open(R.id.aty_switch_login);
		backend.stop();
		type(login, R.id.aty_login_phone, "13900000041");
		login.findViewById(R.id.aty_login_get_code).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > 0 && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("网络不给力稍候重试~", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	/** A mobile number is 1 and ten more digits; distances under 1000 m show in metres, from 1000 m in km with one decimal. */
	@Test
	public void mobilePhoneAndDistanceText() {
		assertTrue(StringUtils.isMobilePhone("13900000041"));
		assertFalse(StringUtils.isMobilePhone("1390000004"));
		assertFalse(StringUtils.isMobilePhone("139000000411"));
		assertFalse(StringUtils.isMobilePhone("23900000041"));
		assertFalse(StringUtils.isMobilePhone("1390000004a"));
		assertFalse(StringUtils.isMobilePhone(""));
		assertFalse(StringUtils.isMobilePhone(null));

		assertEquals("0米", StringUtils.getCorrectDistance(0));
		assertEquals("999米", StringUtils.getCorrectDistance(999));
		assertEquals("1.0公里", StringUtils.getCorrectDistance(1000));
		assertEquals("12.3公里", StringUtils.getCorrectDistance(12345));
	}

	/** A UTF-8 text file on the SD card reads back as the text written. */
	@Test
	public void sdFileReadsUtf8Text() throws Exception {
		File file = new File(SDTool.getInstance().getSdFullPath("/pddriver/temp/"), "text.txt");
		Files.write(file.toPath(), "贵阳市云岩区".getBytes("UTF-8"));
		assertEquals("贵阳市云岩区", SDTool.getInstance().readSDFile(file.getPath()));
	}

	/** Launches the app from its launcher with a location fix; returns the screen it opens. */
	private static Activity launch() throws Exception {
		Activity init = Robolectric.buildActivity(ActivityInit.class).setup().get();
		LocationClient.deliverNow();
		return next(init);
	}

	/** Opens the register or login screen from the switch screen, the way a driver not yet logged in gets there. */
	private static Activity open(int button) throws Exception {
		MyApplication.getInstance().setLoadGuide(false);
		Activity sw = launch();
		sw.findViewById(button).performClick();
		return next(sw);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
