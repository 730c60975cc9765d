/*
 * Drives the on-duty screen through orders end to end against the local fake backend, so each test
 * checks both what the app shows and which requests, by method id, reached the server. onDuty logs
 * a driver in and waits for the first heartbeat, because the backend can push offers only after
 * it. order then makes the backend push an offer. offer finds its dialog and accept clicks it and
 * waits for the database. dId is set by onDuty and read by the heartbeat checks. shown filters the
 * open dialogs by a view id, so offers and "order ended" dialogs can be told apart and counted.
 */
package com.mq511.pddriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.mq511.pddriver.atys.main.ActivityOrderDetail;
import com.mq511.pddriver.db.DBOrder;
import com.mq511.pddriver.db.item.OrderItem;
import com.mq511.pddriver.tools.SDTool;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import static com.mq511.pddriver.MainAndOnDutyTest.LAT;
import static com.mq511.pddriver.MainAndOnDutyTest.LON;
import static com.mq511.pddriver.MainAndOnDutyTest.goOnDuty;
import static com.mq511.pddriver.MainAndOnDutyTest.launchMain;
import static com.mq511.pddriver.MainAndOnDutyTest.open;
import static com.mq511.pddriver.MainAndOnDutyTest.row;
import static com.mq511.pddriver.MainAndOnDutyTest.seatLit;
import static com.mq511.pddriver.MainAndOnDutyTest.waitForRequests;
import static com.mq511.pddriver.MainAndOnDutyTest.waitForRows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders on duty: offers pushed by the backend, the passenger's end and new appointments, ending an
 * order, and the rules they rest on.
 */
public class OrdersTest extends AppTest {

	/**
	 * Driver id of the driver logged in by the latest onDuty call, used to read that driver's
	 * heartbeat from the backend.
	 */
	private int dId;

	/**
	 * Order offer: an offer is pushed, sounded, spoken and shown; accepted (3012) it is stored, takes its seats (3010),
	 * gets a route (3009) and rides in the heartbeat.
	 */
	@Test
	public void offerAccepted() throws Exception {
		// get() returns the on-duty activity, which the waits below read from other callables,
		// hence final.
		final Activity outCar = onDuty("13800000011").get();
		// Pickup is LAT + 0.02 degrees north; 0.02 × about 111 km per degree gives the 2.2 km on
		// the dialog below.
		int orderId = order(601, 2);
		Dialog offer = offer();
		assertEquals("喷水池601", text(offer, R.id.dialog_view_title));
		assertEquals("目的地：花果园601", text(offer, R.id.dialog_view_destination));
		assertEquals("出价：30.0", text(offer, R.id.dialog_view_price));
		assertEquals("人数：2人", text(offer, R.id.dialog_view_people_no));
		assertEquals("乘客距您 2.2公里", text(offer, R.id.dialog_view_user_location));
		// The countdown starts at 15 seconds; offerRefusedOrTimedOut traces it down to its close.
		assertEquals("15秒", text(offer, R.id.dialog_view_user_time));
		// The SoundPool is read from the activity's private field sp, since the test has no other
		// handle on it.
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(outCar, "sp")).wasResourcePlayed(R.raw.tip));
		assertTrue(SpeechSynthesizer.spoken().contains("目的地花果园601  出价30元    乘客2人    上车位置   喷水池601"));

		// 1 is the expected total of stored orders, not an increment; see accept.
		accept(offer, 1);
		assertFalse(offer.isShowing());
		// The accept answer carries the order id, the passenger's user id and type 1; a refusal
		// sends type 2.
		JSONObject answer = backend.requests(3012).get(0);
		assertEquals(orderId, answer.optInt("order_id"));
		assertEquals(601, answer.optInt("u_id"));
		assertEquals(1, answer.optInt("type"));
		// The stored phone is "13900000" plus the user id, as built by order.
		OrderItem stored = DBOrder.getInstace().getAll().get(0);
		assertEquals(orderId, stored.getOrderId());
		assertEquals("13900000601", stored.getUserPhone());
		ListView list = (ListView) outCar.findViewById(R.id.aty_out_car_listview);
		assertEquals("目的地：花果园601", MainAndOnDutyTest.text(list, 0, R.id.aty_out_car_user_destination));

		// seatLit counts the lit seat icons. Four are lit with no order, as pushesByMethodId
		// shows, so a two-person order leaves 4 − 2 = 2, the same figure sent as remain_seat in
		// 3010.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return seatLit(outCar) == 2;
			}
		});
		assertEquals(2, backend.requests(3010).get(0).optInt("remain_seat"));
		assertEquals("花果园601", ((TextView) outCar.findViewById(R.id.aty_out_car_destination)).getText().toString());
		waitForRequests(backend, 3009, 1);
		assertEquals("花果园601", backend.requests(3009).get(0).optString("destination"));

		// Forces a location fix so a heartbeat goes out at once instead of waiting for the next
		// scheduled one.
		LocationClient.deliverNow();
		// The heartbeat now names the passenger's user id 601 after the driver id, followed by
		// longitude, then latitude.
		final String beat = dId + ",601,0," + LON + "," + LAT;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return beat.equals(backend.lastHeartbeat(dId));
			}
		});
	}

	/** Order offer: a refused offer (3012 type 2) is not stored; an unanswered offer goes away after 15 s, unanswered. */
	@Test
	public void offerRefusedOrTimedOut() throws Exception {
		onDuty("13800000012");
		order(602, 1);
		Dialog offer = offer();
		// The refuse button sends 3012 with type 2 and shows a toast once the server answers.
		offer.findViewById(R.id.dialog_view_refuse).performClick();
		waitForRequests(backend, 3012, 1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "拒单成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(2, backend.requests(3012).get(0).optInt("type"));
		assertFalse(offer.isShowing());
		assertEquals(0, DBOrder.getInstace().getCount());

		// A second offer in the same test checks the timeout with no click at all.
		order(603, 1);
		offer = offer();
		// After 15 s the dialog is still open with "1秒" left; it closes in the next second, 16 s
		// after it opened.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(offer.isShowing());
		assertEquals("1秒", text(offer, R.id.dialog_view_user_time));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(offer.isShowing());
		// Only the earlier refusal was sent, so a timeout answers nothing to the server.
		assertEquals(1, backend.requests(3012).size());
		assertEquals(0, DBOrder.getInstace().getCount());
	}

	/** Order offer: a second offer that times out over the first leaves the first to be accepted and closed. */
	@Test
	public void offerAcceptedAfterNextOfferTimedOut() throws Exception {
		onDuty("13800000018");
		order(611, 1);
		Dialog first = offer();
		// The second offer opens over the first, so two offer dialogs are open at once.
		order(612, 1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(R.id.dialog_view_accept).size() == 2;
			}
		});
		// After 16 s the list holds only the first dialog, so the timeout closed the newer one and
		// left the first to be accepted.
		ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
		assertEquals(Arrays.asList(first), shown(R.id.dialog_view_accept));
		accept(first, 1);
		assertFalse(first.isShowing());
	}

	/**
	 * The passenger ends an accepted order (push 3014): it leaves the list and DB, with a dialog that stays until
	 * it is confirmed (the answered offer's countdown no longer closes it); a new
	 * appointment (push 3036) opens the appointments tab and is spoken.
	 */
	@Test
	public void passengerEndsOrderAndNewAppointment() throws Exception {
		Activity outCar = onDuty("13800000013").get();
		int orderId = order(604, 1);
		accept(offer(), 1);
		ListView list = (ListView) outCar.findViewById(R.id.aty_out_car_listview);
		// The backend pushes 3014 for this order, as if the passenger ended it.
		backend.endOrder(orderId);
		waitForRows(list, 0);
		assertEquals(0, DBOrder.getInstace().getCount());
		// The "order ended" dialog is told apart from offers by its appoint_dialog_name view.
		Dialog ended = shown(R.id.appoint_dialog_name).get(0);
		assertEquals("用户已经结束订单！请在\n乘客下车后调整空座数量", text(ended, R.id.appoint_dialog_name));
		// 16 s is longer than the offer countdown, proving that the countdown of the offer already
		// answered no longer dismisses this dialog.
		ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
		assertTrue(ended.isShowing());
		ended.findViewById(R.id.appoint_dialog_submit).performClick();
		assertFalse(ended.isShowing());

		// The appointment is set an hour ahead and carries its own pickup, destination, seats and
		// price.
		backend.createAppointment(605, "13900000605", System.currentTimeMillis() + 3600 * 1000, LAT, LON, "喷水池",
				LAT + 0.05, LON, "花果园", 2, 40);
		waitForRows(list, 1);
		// The second menu layout becomes visible, which the test reads as the appointments tab
		// being open.
		assertEquals(View.VISIBLE, outCar.findViewById(R.id.aty_out_car_second_menu_layout).getVisibility());
		assertEquals("目的地：花果园", MainAndOnDutyTest.text(list, 0, R.id.aty_out_car_appoint_item_destination));
		assertTrue(SpeechSynthesizer.spoken().contains("您有新的预约订单"));
	}

	/**
	 * End an order: an order ended from its list row (3013) and one ended from its detail screen both leave the list,
	 * and stay while the end fails; going off duty is refused while one is open, and allowed after.
	 */
	@Test
	public void endOrdersFromRowAndDetail() throws Exception {
		final Activity outCar = onDuty("13800000014").get();
		int first = order(606, 1);
		accept(offer(), 1);
		int second = order(607, 1);
		accept(offer(), 2);
		ListView list = (ListView) outCar.findViewById(R.id.aty_out_car_listview);
		// Two orders are on the list: first in row 0, second in row 1.
		assertEquals(2, list.getAdapter().getCount());

		// Without a network the end fails: the order stays, here and on the detail screen below.
		ConnectivityManager cm = (ConnectivityManager) MyApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after each offline attempt.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection, so the end is refused before any
		// request.
		shadowOf(cm).setActiveNetworkInfo(null);
		row(list, 0).findViewById(R.id.aty_out_car_end_order).performClick();
		assertEquals("网络不给力稍候重试~", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(cm).setActiveNetworkInfo(network);
		row(list, 0).findViewById(R.id.aty_out_car_end_order).performClick();
		waitForRows(list, 1);
		// Row 0 held the first order, so that is the one the 3013 request ended.
		assertEquals(first, backend.requests(3013).get(0).optInt("order_id"));
		assertEquals(second, DBOrder.getInstace().getAll().get(0).getOrderId());

		// Both the back layout and the system back key are refused while an order is open.
		outCar.findViewById(R.id.aty_out_car_back_layout).performClick();
		assertEquals("你还有订单，不能退出哦~", ShadowToast.getTextOfLatestToast());
		// The toast is reset so the next assertion proves that the back key raised a new toast,
		// not the old one.
		ShadowToast.reset();
		outCar.onBackPressed();
		assertEquals("你还有订单，不能退出哦~", ShadowToast.getTextOfLatestToast());
		// No 3008 request went out, so the refused exits never reached the server.
		assertEquals(0, backend.requests(3008).size());

		// A row click opens the order detail screen; open returns its controller.
		list.performItemClick(row(list, 0), 0, 0);
		ActivityController<? extends Activity> detailScreen = open(outCar);
		final Activity detail = detailScreen.get();
		assertTrue(detail instanceof ActivityOrderDetail);
		assertEquals("目的地：花果园607\n出价：30.0元\n人数：1人\n乘客位置：喷水池607",
				((TextView) detail.findViewById(R.id.aty_order_detail_info)).getText().toString());
		assertEquals("距离：2.2公里", ((TextView) detail.findViewById(R.id.aty_order_detail_location)).getText().toString());
		detail.findViewById(R.id.aty_order_detail_call).performClick();
		// The call button starts a dial intent for the passenger's phone number.
		assertEquals("tel:13900000607", shadowOf(detail).getNextStartedActivity().getData().toString());
		// The detail screen's end button is checked offline too: the screen stays open and the
		// order stays stored.
		shadowOf(cm).setActiveNetworkInfo(null);
		detail.findViewById(R.id.aty_order_detail_end_order).performClick();
		assertFalse(detail.isFinishing());
		assertEquals(1, DBOrder.getInstace().getCount());
		shadowOf(cm).setActiveNetworkInfo(network);
		detail.findViewById(R.id.aty_order_detail_end_order).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals(second, backend.requests(3013).get(1).optInt("order_id"));
		// Robolectric does not pass results between activities on its own, so the detail screen's
		// result is handed to the list screen by hand.
		shadowOf(outCar).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		detailScreen.pause().stop().destroy();
		assertEquals(0, list.getAdapter().getCount());
		// layout1 shows again once no order is left.
		assertEquals(View.VISIBLE, outCar.findViewById(R.id.aty_out_car_layout1).getVisibility());

		// With no order left, back asks for confirmation; its positive button sends 3008.
		outCar.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRequests(backend, 3008, 1);
	}

	/** After the on-duty screen has been covered once (the destination screen over it), a push is handled once. */
	@Test
	public void pushHandledOnceAfterScreenCovered() throws Exception {
		// The controller is kept so the on-duty screen can be driven through pause, stop and
		// restart.
		final ActivityController<? extends Activity> outCar = onDuty("13800000015");
		outCar.get().findViewById(R.id.aty_out_car_destination).performClick();
		ActivityController<? extends Activity> destination = open(outCar.get());
		// The on-duty screen is stopped while the destination screen covers it, and brought back
		// after that screen closes, as in real use.
		outCar.pause().stop();
		destination.get().findViewById(R.id.aty_user_back_img).performClick();
		assertTrue(destination.get().isFinishing());
		destination.pause().stop().destroy();
		outCar.restart().start().resume();

		order(608, 1);
		Dialog offer = offer();
		// Idling the looper lets any second delivery of the same push run before counting.
		ShadowLooper.idleMainLooper();
		// Exactly one offer dialog means the push was handled once after the screen came back.
		assertEquals(1, shown(R.id.dialog_view_accept).size());
		accept(offer, 1);
		assertTrue(shown(R.id.dialog_view_accept).isEmpty());
		// A single 3012 shows the offer was also answered once.
		assertEquals(1, backend.requests(3012).size());
		// One seat taken from four leaves three lit.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return seatLit(outCar.get()) == 3;
			}
		});
	}

	/**
	 * Pushes by method id: an offer the passenger cancelled (3014 for an order not taken) is refused by the server
	 * (3012, result 0); 3014 for another driver id is an error; 3016 voice is fetched only while voice is on.
	 */
	@Test
	public void pushesByMethodId() throws Exception {
		// A second driver is logged in first; its id is used below as the sender of voices and as
		// a wrong driver id.
		int other = loginDriver("13800000016");
		final Activity outCar = onDuty("13800000017").get();

		int cancelled = order(609, 1);
		Dialog offer = offer();
		// The order is ended before the offer is answered, so the 3014 push arrives while the
		// offer is still open.
		backend.endOrder(cancelled);
		waitForRequests(backend, 3014, 1);
		// Accepting now gets a refusal from the server and the toast "订单已失效".
		offer.findViewById(R.id.dialog_view_accept).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "订单已失效".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(offer.isShowing());
		assertTrue(shown(R.id.appoint_dialog_name).isEmpty());
		assertEquals(0, DBOrder.getInstace().getCount());
		// Seats stay at four and no 3010 is sent, since nothing was taken.
		assertEquals(4, seatLit(outCar));
		assertEquals(0, backend.requests(3010).size());

		int orderId = order(610, 1);
		accept(offer(), 1);
		// Voice is on after going on duty here, so the 3016 push makes the app download v1; its
		// three bytes prove the download finished.
		speak(other, "v1.amr", new byte[] {1, 2, 3});
		// v1 is the local path the downloaded voice is written to.
		final File v1 = new File(SDTool.getInstance().getVoiceDir("v1.amr"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return v1.length() == 3;
			}
		});
		// menu_img2 turns voice off, so v2 must not be fetched.
		outCar.findViewById(R.id.aty_out_car_menu_img2).performClick();
		speak(other, "v2.amr", new byte[] {4, 5});

		// The app now holds the other driver's id, so the next 3014 no longer matches and is
		// handled as an error.
		MyApplication.getInstance().setDriverId(other);
		// The order survives that error both in the database and on the list.
		backend.endOrder(orderId);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "系统数据出错了~".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, DBOrder.getInstace().getCount());
		assertEquals(1, ((ListView) outCar.findViewById(R.id.aty_out_car_listview)).getAdapter().getCount());

		// Voice is switched back on, and v3 is fetched again.
		outCar.findViewById(R.id.aty_out_car_menu_img2).performClick();
		speak(other, "v3.amr", new byte[] {6});
		final File v3 = new File(SDTool.getInstance().getVoiceDir("v3.amr"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return v3.length() == 1;
			}
		});
		// Checked last: v1 still holds its three bytes and v2 was never written.
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(v1.toPath()));
		assertFalse(new File(SDTool.getInstance().getVoiceDir("v2.amr")).exists());
	}

	/** OrderItem.jsonToItem reads an order push; DBOrder stores, lists, counts and deletes orders by id. */
	@Test
	public void orderItemAndDbOrder() throws Exception {
		OrderItem a = new OrderItem();
		assertTrue(a.jsonToItem("{\"order_id\":7,\"u_id\":70,\"start_latitude\":26.59,\"start_longitude\":106.71,"
				+ "\"start_position\":\"喷水池\",\"end_latitude\":26.6,\"end_longitude\":106.72,\"end_position\":\"花果园\","
				+ "\"people_number\":2,\"money\":25.5,\"user_phone\":\"13900000070\",\"estimate_money\":26,"
				+ "\"distance\":2300,\"audio\":\"a.amr\",\"message\":\"快点\"}"));
		// An empty string and text that is not JSON both return false.
		assertFalse(new OrderItem().jsonToItem(""));
		assertFalse(new OrderItem().jsonToItem("order 7"));
		OrderItem b = new OrderItem();
		// A push with only the order and user ids still parses.
		assertTrue(b.jsonToItem("{\"order_id\":8,\"u_id\":80}"));

		DBOrder db = DBOrder.getInstace();
		assertEquals(0, db.getCount());
		db.insert(a);
		db.insert(b);
		assertEquals(2, db.getCount());
		// A batch insert holding a null returns false, and the count stays at two.
		assertFalse(db.insert(Arrays.asList(a, null)));
		assertEquals(2, db.getCount());
		// getAll's order is not relied on; the row with order id 7 is picked out either way.
		OrderItem back = db.getAll().get(0).getOrderId() == 7 ? db.getAll().get(0) : db.getAll().get(1);
		assertEquals(a.toString(), back.toString());
		// The whole field round trip is checked through toString; estimate_money 26 comes back as
		// 26.0.
		assertEquals("OrderItem [orderId=7, userId=70, startLongitude=106.71, startLatitude=26.59, startPosition=喷水池, "
				+ "endLongitude=106.72, endLatitude=26.6, endPosition=花果园, peopleNumber=2, money=25.5, userPhone=13900000070, "
				+ "estimateMoney=26.0, distance=2300, audio=a.amr, message=快点]", back.toString());
		// Deleting an id that is not stored returns false.
		assertFalse(db.deleteItem(9));
		assertTrue(db.deleteItem(7));
		assertEquals(1, db.getCount());
		assertEquals(8, db.getAll().get(0).getOrderId());
	}

	/** Another driver's phone uploads a voice file and sends it out (3015); the backend pushes 3016 to those on duty. */
	private void speak(int driverId, String name, byte[] voice) throws Exception {
		// The voice file is posted to the audio address first, so it exists before the 3015
		// message names it.
		post(SysConfig.AUDIO_READ_ADDRESS + name, voice);
		// The 3015 message is a raw packet with p_id, t_id and data, as another driver's phone
		// sends it.
		post(SysConfig.SERVER_URL, new JSONObject().put("p_id", 3015).put("t_id", 0)
				.put("data", new JSONObject().put("d_id", driverId).put("audio", name)).toString().getBytes("UTF-8"));
	}

	/**
	 * Posts the body and asserts HTTP 200; the answer itself is not read.
	 */
	static void post(String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		// getResponseCode sends the request and reads the status line.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	/** Logs a driver in, launches the app and goes on duty; returns once the backend has its heartbeat address. */
	private ActivityController<? extends Activity> onDuty(String phone) throws Exception {
		dId = loginDriver(phone);
		// Earlier speech is cleared so the speech checks see only this test's.
		SpeechSynthesizer.spoken().clear();
		ActivityController<? extends Activity> outCar = goOnDuty(launchMain());
		// The backend can push offers only after a heartbeat has given it the driver's address.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.lastHeartbeat(dId) != null;
			}
		});
		return outCar;
	}

	/** A passenger (user id uId) orders from 2.2 km north of the driver to "花果园uId". */
	private int order(int uId, int people) throws Exception {
		// The phone is "13900000" + uId; the destination is 0.05 degrees north and 0.01 east of
		// the driver, and the price is 30.
		return backend.placeOrder(uId, "13900000" + uId, LAT + 0.02, LON, "喷水池" + uId, LAT + 0.05, LON + 0.01,
				"花果园" + uId, people, 30);
	}

	/** The shown dialogs that hold the view: offers (dialog_view_accept), "order ended" (appoint_dialog_name). */
	private static List<Dialog> shown(int viewId) {
		// Lists every open dialog holding the view, in the order they were shown.
		List<Dialog> found = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// isShowing leaves out dialogs that have since been closed.
			if (d.isShowing() && d.findViewById(viewId) != null) {
				found.add(d);
			}
		}
		return found;
	}

	/** Waits for the offer dialog of a push. */
	private static Dialog offer() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shown(R.id.dialog_view_accept).isEmpty();
			}
		});
		// Returns the earliest offer still open.
		return shown(R.id.dialog_view_accept).get(0);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Accepts the offer and waits until the order is stored. */
	private static void accept(Dialog offer, final int stored) throws Exception {
		// stored is the expected total in the database after the click, not the count added by it.
		offer.findViewById(R.id.dialog_view_accept).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DBOrder.getInstace().getCount() == stored;
			}
		});
	}
}
