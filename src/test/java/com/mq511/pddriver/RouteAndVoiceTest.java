/*
 * Tests the on-duty screen's destination and query point, the drivers' voice broadcast and the
 * spoken distance to passengers against the fake backend, along with the history table and the
 * segment distance helper. onDuty sets the location, logs a driver in and opens the on-duty
 * screen. receivePushes starts the push service and sends a first heartbeat, which pushed orders
 * and voices need. moveTo feeds a location fix and waits until its heartbeat arrives, so the
 * checks that follow see the app's reaction to that position. The request, post, speak and
 * otherDriver helpers play a second driver's app by sending raw requests to the backend.
 */
package com.mq511.pddriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.mq511.pddriver.atys.main.ActivityDestination;
import com.mq511.pddriver.atys.main.ActivityMain;
import com.mq511.pddriver.atys.main.ActivityOutCar;
import com.mq511.pddriver.db.DBHistorySearch;
import com.mq511.pddriver.db.DBOrder;
import com.mq511.pddriver.db.item.HistorySearchItem;
import com.mq511.pddriver.service.PollingService;
import com.mq511.pddriver.tools.CalculateDistance;
import com.mq511.pddriver.tools.SDTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The destination and query point, the drivers' voice broadcast and the distance announcements, from the on-duty screen.
 */
public class RouteAndVoiceTest extends AppTest {

	/**
	 * The driver's start position for every test.
	 */
	private static final double LAT = 26.587995, LON = 106.711903;
	/** 贵阳北站 in the place list */
	private static final double NORTH_LAT = 26.624605, NORTH_LON = 106.683370;

	/**
	 * Set by onDuty and read by the heartbeat and request checks.
	 */
	private int dId;

	/** Logs a driver in, opens the main screen and goes on duty; returns the on-duty screen. */
	private ActivityOutCar onDuty() throws Exception {
		// The position is set before the screens open, so their first fix is already at LAT, LON.
		LocationClient.setPosition(LAT, LON, "贵阳市", "云岩区", "中华中路");
		dId = loginDriver("13800000031");
		// setup() runs the main screen through create, start and resume before its work button is
		// clicked.
		Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.aty_main_work_img).performClick();
		return (ActivityOutCar) next(main);
	}

	/** Starts the push receiver the on-duty screen asked for, and sends a heartbeat so the backend knows where to push. */
	private void receivePushes() throws Exception {
		// Only the start request is recorded in Robolectric; the service is built and started by
		// hand from that intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
		// startCommand passes 0 as flags and 1 as the start id.
		Robolectric.buildService(PollingService.class, service).create().startCommand(0, 1);
		moveTo(LAT, LON);
	}

	/** A location fix at the given point; waits until its heartbeat has reached the backend. */
	private void moveTo(double lat, double lon) throws Exception {
		LocationClient.setPosition(lat, lon, "贵阳市", "云岩区", "中华中路");
		LocationClient.deliverNow();
		// The heartbeat ends with longitude, then latitude, so the match is on that tail.
		final String tail = "," + lon + "," + lat;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String beat = backend.lastHeartbeat(dId);
				return beat != null && beat.endsWith(tail);
			}
		});
	}

	/** Taps the view that opens the place screen, types the keyword and waits until the list shows the place first. */
	private ActivityDestination open(Activity outCar, int opener, final String place) throws Exception {
		outCar.findViewById(opener).performClick();
		ActivityDestination dest = (ActivityDestination) next(outCar);
		((TextView) dest.findViewById(R.id.aty_destination_autocomplete_textview)).setText(place);
		final ListView list = (ListView) dest.findViewById(R.id.aty_destination_listview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list is filled by an asynchronous search, so the test waits until the typed
				// place itself is the first row.
				return rows(list).size() > 0 && rows(list).get(0).equals(place);
			}
		});
		return dest;
	}

	/** Picks the first row and hands the result back to the on-duty screen when the place screen closes. */
	private void pickFirst(Activity outCar, final ActivityDestination dest) throws Exception {
		((ListView) dest.findViewById(R.id.aty_destination_listview)).performItemClick(null, 0, 0);
		// The place screen finishes once its choice is done; the route upload happens before that.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dest.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(dest).getResultCode());
		// The result is handed over by hand because Robolectric does not deliver it between
		// activities.
		shadowOf(outCar).receiveResult(dest.getIntent(), Activity.RESULT_OK, shadowOf(dest).getResultIntent());
	}

	/** The texts of the rows the list's adapter shows. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built through the adapter with no recycled view and read from its
			// dropdown_view_text.
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.dropdown_view_text)).getText().toString());
		}
		return out;
	}

	/** Waits for the order offer that the backend pushes, and accepts it. */
	private void acceptOffer() throws Exception {
		// The count before the offer; the second wait needs exactly one more.
		final int stored = DBOrder.getInstace().getAll().size();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest dialog is checked, so it must be the offer and still open.
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.dialog_view_accept) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_view_accept).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DBOrder.getInstace().getAll().size() == stored + 1;
			}
		});
	}

	/** What the speech engine said from the given index on, the distance announcements only. */
	private static List<String> announced(int from) {
		List<String> out = new ArrayList<String>();
		List<String> spoken = SpeechSynthesizer.spoken();
		for (int i = from; i < spoken.size(); i++) {
			// Distance announcements start with "距离乘客"; other speech, such as the offer reading,
			// is skipped.
			if (spoken.get(i).startsWith("距离乘客")) {
				out.add(spoken.get(i));
			}
		}
		return out;
	}

	/** An HTTP POST of the body to the URL, as the app sends requests and files; returns the answer. */
	private static String post(String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// Reads the answer byte by byte until the end of the stream.
		for (int b; (b = in.read()) != -1;) {
			answer.write(b);
		}
		in.close();
		return answer.toString("UTF-8");
	}

	/** A request of another driver's app; returns its data. */
	private JSONObject request(int pId, JSONObject data) throws Exception {
		// check is sent empty.
		JSONObject req = new JSONObject().put("p_id", pId).put("t_id", 0).put("check", "").put("data", data);
		JSONObject reply = new JSONObject(post(SysConfig.SERVER_URL, req.toString().getBytes("UTF-8")));
		// Fails with the whole reply as the message unless result is 1.
		assertEquals(reply.toString(), 1, reply.getInt("result"));
		return reply.getJSONObject("data");
	}

	/** Registers and logs in another driver with the backend; returns its d_id. */
	private int otherDriver(String phone) throws Exception {
		// Four steps in turn; each sms code is read from the backend just before it is needed.
		request(3003, new JSONObject().put("phone", phone));
		request(3004, new JSONObject().put("phone", phone).put("msg_code", backend.smsCode(phone)).put("name", "王师傅"));
		request(3005, new JSONObject().put("phone", phone));
		// The last step returns the new driver's d_id.
		return request(3006, new JSONObject().put("phone", phone).put("msg_code", backend.smsCode(phone))).getInt("d_id");
	}

	/** The other driver uploads a voice file and broadcasts it (3015). */
	private void speak(int other, String name, byte[] voice) throws Exception {
		post(SysConfig.AUDIO_READ_ADDRESS + name, voice);
		// The broadcast carries the sender's d_id and the position LAT, LON, with type 0.
		request(3015, new JSONObject().put("d_id", other).put("longitude", LON).put("latitude", LAT).put("audio", name).put("type", 0));
	}

	private static byte[] read(File file) throws Exception {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		// A single read must fill the whole file, which these few bytes do.
		assertEquals(data.length, in.read(data));
		in.close();
		return data;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void waitForRequests(final int pId, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.requests(pId).size() >= count;
			}
		});
	}

	private void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static List<Integer> ids(List<HistorySearchItem> items) {
		List<Integer> out = new ArrayList<Integer>();
		for (HistorySearchItem item : items) {
			out.add(item.getSearchId());
		}
		return out;
	}

	private JSONObject last(int pId) {
		List<JSONObject> list = backend.requests(pId);
		// The latest recorded request of that method id; it throws if none was sent.
		return list.get(list.size() - 1);
	}

	@Test
	public void destinationIsPickedUploadedAndCleared() throws Exception {
		ActivityOutCar outCar = onDuty();
		// Delete with no destination shows a toast and sends nothing.
		outCar.findViewById(R.id.aty_out_car_delete_btn).performClick();
		assertEquals("没有目的地~", ShadowToast.getTextOfLatestToast());

		ActivityDestination dest = open(outCar, R.id.aty_out_car_destination, "贵阳北站");
		assertEquals("目的地", text(dest, R.id.aty_destination_title));
		pickFirst(outCar, dest);
		// The pick uploaded a 3009 route for this driver.
		JSONObject line = last(3009);
		assertEquals(dId, line.getInt("d_id"));
		assertEquals("贵阳北站", line.getString("destination"));
		// The straight line from the start to the station is about 5 km, so the route is over 4000
		// m.
		assertTrue(line.getInt("distance") > 4000);
		// steps[0][0] is the route's first point, the driver's own position, with x as longitude
		// and y as latitude.
		JSONObject from = line.getJSONArray("steps").getJSONArray(0).getJSONObject(0);
		assertEquals(LON, from.getDouble("x"), 1e-9);
		assertEquals(LAT, from.getDouble("y"), 1e-9);
		assertEquals("贵阳北站", text(outCar, R.id.aty_out_car_destination));
		assertEquals("贵阳北站", MyApplication.getInstance().getDestinationItem().getAddress());

		outCar.findViewById(R.id.aty_out_car_delete_btn).performClick();
		waitForRequests(3009, 2);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyApplication.getInstance().getDestinationItem() == null;
			}
		});
		// Clearing sends another 3009 with an empty destination and no steps.
		assertEquals("", last(3009).getString("destination"));
		assertEquals(0, last(3009).getJSONArray("steps").length());
		assertEquals("", text(outCar, R.id.aty_out_car_destination));

		// The pick went into the history, which shows when the input is empty; its X deletes it.
		outCar.findViewById(R.id.aty_out_car_destination).performClick();
		// The input is empty here, so the list shows the history.
		dest = (ActivityDestination) next(outCar);
		ListView list = (ListView) dest.findViewById(R.id.aty_destination_listview);
		assertEquals(Arrays.asList("贵阳北站"), rows(list));
		// The row's X deletes the entry both from the list and from DBHistorySearch.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dropdown_view_close_img).performClick();
		assertEquals(0, rows(list).size());
		assertEquals(0, DBHistorySearch.getInstace().getAll().size());
	}

	@Test
	public void queryPointIsUploadedAndCleared() throws Exception {
		ActivityOutCar outCar = onDuty();
		// menu_img1 turns the common text view into a query point input with its hint.
		outCar.findViewById(R.id.aty_out_car_menu_img1).performClick();
		assertEquals("输入查询地点", text(outCar, R.id.aty_out_car_common_textview));
		ActivityDestination dest = open(outCar, R.id.aty_out_car_common_textview, "喷水池");
		assertEquals("查询地点", text(dest, R.id.aty_destination_title));
		pickFirst(outCar, dest);
		// Picking a query point switches voice on.
		assertTrue(ActivityOutCar.VOICE_FLAG);
		assertEquals(106.719534, last(3032).getDouble("longitude"), 1e-9);
		assertEquals(26.584806, last(3032).getDouble("latitude"), 1e-9);
		assertEquals("喷水池", text(outCar, R.id.aty_out_car_common_textview));

		// In this mode menu_img2 clears the query point: 3032 is sent with 0, 0 and the hint
		// returns.
		outCar.findViewById(R.id.aty_out_car_menu_img2).performClick();
		waitForRequests(3032, 2);
		// A delta of 0 asks for exact zeros.
		assertEquals(0, last(3032).getDouble("longitude"), 0);
		assertEquals(0, last(3032).getDouble("latitude"), 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(outCar, R.id.aty_out_car_common_textview).equals("输入查询地点");
			}
		});
		// The query point never touches the route, so no 3009 was sent.
		assertEquals(0, backend.requests(3009).size());
	}

	@Test
	public void voiceIsRecordedUploadedAndBroadcast() throws Exception {
		ActivityOutCar outCar = onDuty();
		outCar.findViewById(R.id.aty_out_car_common_textview).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Opening the dialog creates the recording file at once, and it is the only file in the
		// voice folder.
		File[] recorded = new File(SDTool.getInstance().getVoiceDir("")).listFiles();
		assertEquals(1, recorded.length);
		File file = recorded[0];
		// The file name begins with the driver's id and an underscore and ends in .amr.
		assertTrue(file.getName(), file.getName().startsWith(dId + "_") && file.getName().endsWith(".amr"));

		// Nothing was recorded: the dialog says so and offers a retry, nothing is sent.
		final TextView submit = (TextView) dialog.findViewById(R.id.submit);
		// The file is still empty, so sending fails, the button turns into a retry and no 3015
		// goes out.
		submit.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return submit.getText().toString().equals("重试");
			}
		});
		assertEquals("文件不存在或已经损坏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.requests(3015).size());

		// Bytes written into the recording stand in for a recording made by the device.
		byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(file);
		out.write(voice);
		out.close();
		submit.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		assertEquals("语音发送成功", ShadowToast.getTextOfLatestToast());
		// The backend keeps the upload under voice/ with the file's own name, and 3015 refers to
		// that name.
		assertArrayEquals(voice, backend.file("voice/" + file.getName()));
		assertEquals(1, backend.requests(3015).size());
		assertEquals(file.getName(), last(3015).getString("audio"));
		assertEquals(dId, last(3015).getInt("d_id"));
		assertTrue(ActivityOutCar.VOICE_FLAG);
	}

	@Test
	public void otherDriversVoiceIsDownloadedAndPlayedOnlyWhileVoiceIsOn() throws Exception {
		final ActivityOutCar outCar = onDuty();
		receivePushes();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every source reports a 1000 ms length at 0 ms, so the shadow player can prepare any
		// file.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		// Collects each player the app creates, so the test can count and inspect them.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		final int other = otherDriver("13800000032");
		byte[] voice = "#!AMR\n hello".getBytes("UTF-8");

		// menu_img2 turns voice off here, since onDuty left it on.
		outCar.findViewById(R.id.aty_out_car_menu_img2).performClick();
		assertFalse(ActivityOutCar.VOICE_FLAG);
		speak(other, other + "_1.amr", voice);
		// The push service broadcasts the 3016 push with its JSON; the wait confirms it arrived
		// while voice was off.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if (i.getIntExtra("method_id", 0) == 3016 && i.getStringExtra("get_udp_data_json").contains("_1.amr")) {
						return true;
					}
				}
				return false;
			}
		});
		// Runs the broadcast's handling, so a wrongly started download would be under way before
		// voice is turned on.
		ShadowLooper.idleMainLooper();

		outCar.findViewById(R.id.aty_out_car_menu_img2).performClick();
		assertTrue(ActivityOutCar.VOICE_FLAG);
		// With voice on, the _2 voice is downloaded and played.
		speak(other, other + "_2.amr", voice);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
			}
		});
		// The _1 voice was never saved, because it came while voice was off.
		assertFalse(new File(SDTool.getInstance().getVoiceDir(other + "_1.amr")).exists());
		String path = SDTool.getInstance().getVoiceDir(other + "_2.amr");
		assertArrayEquals(voice, read(new File(path)));
		// The player plays the downloaded local file.
		assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
	}

	@Test
	public void distanceToPassengerIsSpokenOnlyUnder500m() throws Exception {
		onDuty();
		receivePushes();
		// The passenger waits at 26.5800; the driver moves due north of that point along the same
		// longitude.
		backend.placeOrder(9001, "13900000091", 26.5800, 106.7100, "大十字", NORTH_LAT, NORTH_LON, "贵阳北站", 1, 20);
		acceptOffer();
		int from = SpeechSynthesizer.spoken().size();
		// 0.0054 degrees of latitude is about 600 m, over 500 m, so nothing is said.
		moveTo(26.5854, 106.7100);
		ShadowLooper.idleMainLooper();
		assertEquals(new ArrayList<String>(), announced(from));
		// 0.0027 degrees is about 300 m, announced as 300 m.
		moveTo(26.5827, 106.7100);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("距离乘客300米"), announced(from));

		// With two orders, the nearer passenger is announced.
		backend.placeOrder(9002, "13900000092", 26.5900, 106.7100, "喷水池", NORTH_LAT, NORTH_LON, "贵阳北站", 1, 20);
		// The second passenger waits at 26.5900.
		acceptOffer();
		from = SpeechSynthesizer.spoken().size();
		// From 26.5877 the first passenger is about 856 m away and the second about 256 m, spoken
		// as 255 m, so only the nearer is announced.
		moveTo(26.5877, 106.7100);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("距离乘客255米"), announced(from));
	}

	@Test
	public void routeIsReplannedOffRouteAndClearedOnArrival() throws Exception {
		final ActivityOutCar outCar = onDuty();
		pickFirst(outCar, open(outCar, R.id.aty_out_car_destination, "贵阳北站"));
		// Point halfway along the straight line from the start to the station.
		double midLat = (LAT + NORTH_LAT) / 2, midLon = (LON + NORTH_LON) / 2;
		// Halfway along the uploaded route: on it, no new route.
		moveTo(midLat, midLon);
		// About 800 m off the route: planned again from here and uploaded.
		moveTo(midLat, midLon + 0.01);
		// The second 3009 is the route planned from the off-route point.
		waitForRequests(3009, 2);
		JSONObject from = last(3009).getJSONArray("steps").getJSONArray(0).getJSONObject(0);
		assertEquals(midLon + 0.01, from.getDouble("x"), 1e-9);
		assertEquals(midLat, from.getDouble("y"), 1e-9);
		assertEquals("贵阳北站", last(3009).getString("destination"));
		// Exactly two uploads: the point halfway along produced none.
		assertEquals(2, backend.requests(3009).size());

		// 111 m before the destination: it is cleared.
		moveTo(NORTH_LAT - 0.001, NORTH_LON);
		// The third 3009 clears the destination.
		waitForRequests(3009, 3);
		assertEquals("", last(3009).getString("destination"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(outCar, R.id.aty_out_car_destination).isEmpty();
			}
		});
		assertNull(MyApplication.getInstance().getDestinationItem());
		// Nothing more is sent after arrival.
		assertEquals(3, backend.requests(3009).size());
	}

	@Test
	public void refusedUploadsLeaveTheDestinationAsItWas() throws Exception {
		ActivityOutCar outCar = onDuty();
		pickFirst(outCar, open(outCar, R.id.aty_out_car_destination, "贵阳北站"));
		// A new server that does not know this driver refuses its requests (result 0).
		backend.stop();
		// The new backend does not know the driver, so it answers the app's requests with result
		// 0.
		backend = Backend.start();
		backend.pointApp();

		// The refused delete shows "请先登录" and leaves the destination shown.
		outCar.findViewById(R.id.aty_out_car_delete_btn).performClick();
		waitForToast("请先登录");
		assertEquals("贵阳北站", text(outCar, R.id.aty_out_car_destination));

		// A new pick is refused too: the screen stays open and the app keeps its old destination.
		ActivityDestination dest = open(outCar, R.id.aty_out_car_destination, "喷水池");
		((ListView) dest.findViewById(R.id.aty_destination_listview)).performItemClick(null, 0, 0);
		waitForToast("路径上传失败，请重新操作~");
		assertFalse(dest.isFinishing());
		assertEquals("贵阳北站", MyApplication.getInstance().getDestinationItem().getAddress());
	}

	@Test
	public void historyQueries() throws Exception {
		DBHistorySearch db = DBHistorySearch.getInstace();
		String[] names = {"贵阳火车站", "贵阳北站", "人民广场", "贵阳龙洞堡国际机场", "贵阳市第一人民医院", "贵阳东站"};
		// Ids are inserted out of order to show that the results are sorted by id, highest first.
		int[] ids = {5, 2, 9, 7, 3, 8};
		for (int i = 0; i < ids.length; i++) {
			HistorySearchItem item = new HistorySearchItem();
			item.setSearchId(ids[i]);
			item.setAddress(names[i]);
			item.setLatitude("26.5");
			item.setLongitude("106.7");
			assertTrue(db.insert(item));
		}
		// getAll returns the rows by descending id.
		assertEquals(Arrays.asList(9, 8, 7, 5, 3, 2), ids(db.getAll()));
		// Five names hold "贵阳", but only the four with the highest ids come back; id 2 is left
		// out.
		assertEquals(Arrays.asList(8, 7, 5, 3), ids(db.getAllByKeyWord("贵阳")));
		assertEquals(Arrays.asList(9), ids(db.getAllByKeyWord("广场")));
		// A second delete of the same id returns false.
		assertTrue(db.deleteItem(7));
		assertFalse(db.deleteItem(7));
		assertEquals(Arrays.asList(9, 8, 5, 3, 2), ids(db.getAll()));
		// After deleting 7, index 1 is id 8.
		assertEquals("贵阳东站", db.getAll().get(1).getAddress());
	}

	@Test
	public void pointToSegDistMeasuresToTheNearestPointOfTheSegment() {
		LatLng a = new LatLng(26.58, 106.71), b = new LatLng(26.59, 106.71);
		// The segment runs due north along 106.71 from 26.58 to 26.59; this point lies about 0.001
		// degrees of longitude east of its middle, so the distance is measured straight across to
		// the line.
		assertEquals(99.55, CalculateDistance.pointToSegDist(new LatLng(26.585, 106.711), a, b), 0.1);
		// 0.003 degrees south of a, past the segment's end, so the distance is to a: 0.003 × about
		// 111.2 km ≈ 333.6 m.
		assertEquals(333.57, CalculateDistance.pointToSegDist(new LatLng(26.577, 106.71), a, b), 0.1);
		// 0.01 degrees north of b, so the distance is to b: about 1111.9 m.
		assertEquals(1111.9, CalculateDistance.pointToSegDist(new LatLng(26.60, 106.71), a, b), 0.1);
	}
}
