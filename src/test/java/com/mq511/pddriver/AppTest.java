package com.mq511.pddriver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.mq511.pddriver.net.NetGetCodeLogin;
import com.mq511.pddriver.net.NetGetCodeRegister;
import com.mq511.pddriver.net.NetLogin;
import com.mq511.pddriver.net.NetRegisterDriver;
import com.mq511.pddriver.net.NetRegisterToken;

import org.json.JSONObject;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, its server addresses pointed at a new backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		backend.pointApp();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper, letting the app's worker threads (HTTP, UDP) answer, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the activity starts another screen, and opens that screen as the system would. */
	public static Activity next(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The answer a request's Callback (of any Net* class) was given. */
	public static class Reply {
		public String data;
		public Integer failCode;
		public String failMsg;

		/** A Callback of the given type that records its answer here. */
		public <T> T callback(Class<T> type) {
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("onSuccess")) {
						data = String.valueOf(args[0]);
					} else if (method.getName().equals("onFail")) {
						failCode = (Integer) args[0];
						failMsg = (String) args[1];
					}
					return null;
				}
			}));
		}

		/** Waits for the answer; returns the data of a success. */
		public String await() throws Exception {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return data != null || failCode != null;
				}
			});
			return data;
		}
	}

	/** Registers a driver with the backend and logs the app in, through the app's own requests; returns d_id. */
	public int loginDriver(String phone) throws Exception {
		MyApplication app = MyApplication.getInstance();
		Reply r = new Reply();
		new NetRegisterToken("token-" + phone, r.callback(NetRegisterToken.Callback.class));
		app.setTokenId(new JSONObject(r.await()).optInt("t_id"));
		registerDriver(phone);
		r = new Reply();
		new NetGetCodeLogin(phone, r.callback(NetGetCodeLogin.Callback.class));
		r.await();
		r = new Reply();
		new NetLogin(phone, backend.smsCode(phone), r.callback(NetLogin.Callback.class));
		app.setDriverId(new JSONObject(r.await()).optInt("d_id"));
		app.setLoadGuide(false);
		return app.getDriverId();
	}

	/** Registers a driver with the backend through the app's requests, without logging in. */
	public void registerDriver(String phone) throws Exception {
		Reply r = new Reply();
		new NetGetCodeRegister(phone, r.callback(NetGetCodeRegister.Callback.class));
		r.await();
		r = new Reply();
		new NetRegisterDriver(phone, backend.smsCode(phone), "快捷出行", "贵A12345", "张师傅", "520102198001011234",
				"h", "h", "c", "l", "李四", "13900000001", "贵阳市云岩区", r.callback(NetRegisterDriver.Callback.class));
		r.await();
	}

	/** What a screen shows: each shown view that has an id or a text, as "id Type text", in layout order. */
	public static List<String> shows(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f || text.length() > 0) {
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
			out.add(id + " " + view.getClass().getSimpleName() + (text.length() > 0 ? " \"" + text + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(shows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
