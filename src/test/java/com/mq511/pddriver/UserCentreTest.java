/*
 * Exercises the user centre and the screens its menu opens. Every test first calls openUser, which
 * logs a driver in, opens ActivityUser and waits for the nickname; menu then taps an item and
 * follows the started screen. Helpers poll with waitFor for texts, toasts, request counts and list
 * rows, since replies arrive asynchronously. rows and row skip the list's header and footer views,
 * footer returns the load-more view, and pull sends a drag gesture. Assertions compare what a
 * screen shows with what the backend recorded for each request id. Several tests stop and restart
 * the backend to reach failure panels.
 */
package com.mq511.pddriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mq511.pddriver.atys.ActivityLogin;
import com.mq511.pddriver.atys.ActivityWebView;
import com.mq511.pddriver.atys.camera.Activity_UserCamera;
import com.mq511.pddriver.atys.user.ActivityUser;
import com.mq511.pddriver.net.NetAcceptOrderAppoint;
import com.mq511.pddriver.net.NetAnswerOrder;
import com.mq511.pddriver.net.NetEndOrder;
import com.mq511.pddriver.net.NetOnLine;
import com.mq511.pddriver.tools.SDTool;
import com.mq511.pddriver.view.pull_refresh_views.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre and the screens of its menu, each opened as the driver opens it, against the backend stand-in.
 */
public class UserCentreTest extends AppTest {

	/**
	 * The failure text, shown both as a toast and in a screen's txt_neterr panel.
	 */
	private static final String NET_FAIL = "网络不给力稍候重试~";

	/**
	 * Set by openUser and read by menu, rename and the assertions, so openUser must run before any
	 * of them.
	 */
	private int dId;
	private ActivityUser user;

	/** Logs a driver in and opens the user centre; waits for its profile. */
	private void openUser() throws Exception {
		// loginDriver returns the driver's d_id. The wait on the nickname ensures the profile
		// reply (3026) has been applied before any menu is used.
		dId = loginDriver("13800000015");
		user = Robolectric.buildActivity(ActivityUser.class).setup().get();
		waitText(user, R.id.aty_user_nickname, "张师傅");
	}

	/** Taps a menu item of the user centre and opens the screen it starts. */
	private Activity menu(int id) throws Exception {
		// Clicks on the user centre, then next() follows the intent that click started.
		user.findViewById(id).performClick();
		return next(user);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls the view's current text until it equals s exactly, so a text that only contains s
	 * keeps waiting.
	 */
	private static void waitText(final Activity a, final int id, final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return s.equals(text(a, id));
			}
		});
	}

	/**
	 * Compares only the latest toast, so waiting for a text that was already shown ends at once.
	 */
	private static void waitToast(final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return s.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the backend has n requests of p_id; returns them. */
	private List<JSONObject> waitRequests(final int pId, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// ">= n" lets extra requests not block the wait. The full list is returned, and
				// callers pick a request by index in send order.
				return backend.requests(pId).size() >= n;
			}
		});
		return backend.requests(pId);
	}

	/** The last started intent of the screen. */
	private static Intent started(Activity a) {
		// getNextStartedActivity removes the intent it returns from the shadow's record, so
		// repeated calls yield further intents or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The list's rows (header and footer left out) once the list has some. */
	private static ListAdapter rows(final ListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// n counts data rows only. For example, n = 1 on a list with one header and one
				// footer needs an adapter count of 3.
				return list.getAdapter() != null && list.getAdapter().getCount() >= n + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		return list.getAdapter();
	}

	private static String row(ListView list, int i) {
		// The row's adapter position is i shifted past the headers. shows() lists what the row
		// displays, and its toString is used for contains checks.
		View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return shows(v).toString();
	}

	/** The load-more footer of an XListView. */
	private static View footer(ListView list) {
		// Takes the adapter's last position as the load-more footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A finger pulls the view down from its top and lets go. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=10, moves through 40 and 300 to 600 and lifts at 600: 590 px
		// downward at a fixed x of 50, with events 20 ms apart. Each event is recycled after
		// dispatch.
		int[] ys = {10, 40, 300, 600, 600};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Taps the nickname, types a name into the dialog (it starts with the current one) and confirms. */
	private void rename(String name) {
		user.findViewById(R.id.aty_user_nickname).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's first child is the EditText, prefilled with the current nickname; the
		// positive button confirms.
		EditText input = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals("张师傅", input.getText().toString());
		input.setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void profileNicknameAndLogout() throws Exception {
		openUser();
		// The profile request 3026 carries the logged-in d_id.
		assertEquals(dId, waitRequests(3026, 1).get(0).getInt("d_id"));

		// A name of only spaces is refused on the screen, and no 3027 update is sent.
		rename("  ");
		waitToast("请输入昵称~");
		assertTrue(backend.requests(3027).isEmpty());
		rename("王师傅");
		waitToast("昵称修改成功！");
		assertEquals("王师傅", text(user, R.id.aty_user_nickname));
		JSONObject sent = backend.requests(3027).get(0);
		assertEquals("王师傅", sent.getString("name"));
		assertEquals(dId, sent.getInt("d_id"));

		// pd_edit logs out: it starts the login screen and resets the driver id to 0.
		user.findViewById(R.id.pd_edit).performClick();
		assertEquals(ActivityLogin.class.getName(), started(user).getComponent().getClassName());
		assertEquals(0, MyApplication.getInstance().getDriverId());
	}

	@Test
	public void avatarFromGalleryUploadedThenDownloaded() throws Exception {
		openUser();
		user.findViewById(R.id.aty_user_head_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 本地图片
		Activity camera = next(user);
		assertTrue(camera instanceof Activity_UserCamera);
		Intent pick = started(camera);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// the gallery hands back a real 300x300 picture
		File picture = new File(camera.getCacheDir(), "gallery.png");
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// One pixel is set so the image is not uniform; its file Uri is handed back as the gallery
		// result.
		img.setRGB(10, 10, 0xFF8A00);
		ImageIO.write(img, "png", picture);
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertTrue(camera.isFinishing());
		// The result goes back to the user centre against the camera screen's own opening intent.
		shadowOf(user).receiveResult(camera.getIntent(), Activity.RESULT_OK, shadowOf(camera).getResultIntent());

		// One 3027 update carries both names: the small name is the big one plus "_s". The big
		// file keeps the 300 px width, while the small one is scaled to 200 px.
		JSONObject sent = waitRequests(3027, 1).get(0);
		String big = sent.getString("img_b");
		String small = sent.getString("img_s");
		assertTrue(big, big.startsWith("user_img_"));
		assertEquals(big + "_s", small);
		assertEquals(dId, sent.getInt("d_id"));
		assertEquals(300, ImageIO.read(new ByteArrayInputStream(backend.file("img/" + big))).getWidth());
		assertEquals(200, ImageIO.read(new ByteArrayInputStream(backend.file("img/" + small))).getWidth());

		// opened again on a phone without the avatar (no file, no cached name): the profile's small avatar is downloaded and shown
		final File local = new File(SDTool.getInstance().getImgDir(small));
		final int size = backend.file("img/" + small).length;
		assertTrue(local.delete());
		MyApplication.getInstance().setHeadImgS("");
		// A fresh user centre must fetch the small avatar. The wait ends when a BitmapDrawable is
		// shown, and the local file must then match the backend file's size.
		final ActivityUser again = Robolectric.buildActivity(ActivityUser.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) again.findViewById(R.id.aty_user_head_img)).getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals(size, local.length());
	}

	@Test
	public void myClientFiguresAndShare() throws Exception {
		openUser();
		Activity client = menu(R.id.aty_user_menu1);
		// A new driver ranks first with 0 users and gets a 6-character code, fetched with a single
		// 3040 request.
		waitText(client, R.id.pm, "当前你的用户数排名第 1哟");
		assertEquals("我的用户数：0 人", text(client, R.id.my_user));
		String code = text(client, R.id.code);
		assertEquals(6, code.length());
		assertEquals(1, backend.requests(3040).size());

		client.findViewById(R.id.aty_user_share_img).performClick();
		// The share click starts a chooser, and the SEND intent is read from its EXTRA_INTENT. Its
		// text must end with the code shown.
		Intent send = started(client).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("分享 https://www.example.com/invite?code=" + code, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void qrCodeOfShareUrlAndShare() throws Exception {
		openUser();
		final Activity qr = menu(R.id.aty_user_menu4);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the QR image and the code text must be present before the code is read.
				return ((ImageView) qr.findViewById(R.id.qrcode)).getDrawable() != null && text(qr, R.id.aty_qr_code_textview).length() > 0;
			}
		});
		waitText(qr, R.id.name, "张师傅");
		String url = "https://www.example.com/invite?code=" + text(qr, R.id.aty_qr_code_textview);
		// 3026 has been sent twice, once by the user centre and once by this screen; 1087 has been
		// sent once.
		assertEquals(2, backend.requests(3026).size());
		assertEquals(1, backend.requests(1087).size());

		// The bitmap's pixels are decoded with ZXing, and the QR content must equal the share URL
		// built from the code shown.
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

		qr.findViewById(R.id.aty_user_share_img).performClick();
		// Unlike the client screen, this share starts the SEND intent directly, without a chooser.
		Intent send = started(qr);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("拼车司机邀请", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("用我的邀请码注册乘车，一起拼车出行 " + url, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Also the paging rule: load more asks for page 2; an empty page says so and turns load more off. */
	@Test
	public void appointmentRecordsDialRefreshAndPaging() throws Exception {
		openUser();
		// An appointment is created and accepted as the logged-in driver, so the records list has
		// exactly one row. await blocks until the reply arrives.
		int acId = backend.createAppointment(7, "13700000007", System.currentTimeMillis() + 7200000, 26.62, 106.68, "贵阳北站",
				26.54, 106.8, "龙洞堡机场", 2, 30.0);
		Reply r = new Reply();
		new NetAcceptOrderAppoint(acId, r.callback(NetAcceptOrderAppoint.Callback.class));
		r.await();

		Activity records = menu(R.id.aty_user_menu5);
		ListView list = (ListView) records.findViewById(R.id.aty_appoint_record_listview);
		rows(list, 1);
		assertTrue(row(list, 0), row(list, 0).contains("贵阳北站 → 龙洞堡机场 30.0元"));
		// The first 3029 asks for page 1 with the driver's d_id.
		JSONObject first = backend.requests(3029).get(0);
		assertEquals(dId, first.getInt("d_id"));
		assertEquals(1, first.getInt("page"));

		// Position 1 is the first data row after the header; clicking it dials the passenger's
		// phone.
		list.performItemClick(null, 1, 1);
		Intent dial = started(records);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000007", dial.getDataString());

		// A pull refreshes from page 1 again, so the second 3029 also asks for page 1.
		pull(list);
		assertEquals(1, waitRequests(3029, 2).get(1).getInt("page"));

		// Load more sends the third 3029 with page 2. The empty page shows a toast and hides the
		// footer content. performClick returns false only when no click listener is set, so load
		// more is off, and the list keeps its one row.
		footer(list).performClick();
		waitToast("没有数据了");
		assertEquals(2, backend.requests(3029).get(2).getInt("page"));
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
		assertFalse(footer(list).performClick());
		assertEquals(1, rows(list, 1).getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	/** An empty or refused page stops the pull's spinner: the next pull is sent. */
	@Test
	public void pullAgainAfterEmptyAndRefusedPages() throws Exception {
		openUser();
		Activity records = menu(R.id.aty_user_menu5);
		ListView list = (ListView) records.findViewById(R.id.aty_appoint_record_listview);
		// The first load already finds no appointments. Resetting the toasts lets the identical
		// toast after the pull be detected as new.
		waitToast("没有数据了");
		ShadowToast.reset();
		pull(list);
		waitToast("没有数据了");
		int acId = backend.createAppointment(7, "13700000007", System.currentTimeMillis() + 7200000, 26.62, 106.68, "贵阳北站",
				26.54, 106.8, "龙洞堡机场", 2, 30.0);
		Reply r = new Reply();
		new NetAcceptOrderAppoint(acId, r.callback(NetAcceptOrderAppoint.Callback.class));
		r.await();
		// This pull returning a row proves the earlier empty page stopped the spinner.
		pull(list);
		rows(list, 1);

		// An id unknown to the server is refused with its message; after restoring the id, one
		// more pull must go out. That makes five 3029 requests: the initial load, the empty pull,
		// the pull with a row, the refused pull and the final pull.
		MyApplication.getInstance().setDriverId(dId + 100);
		pull(list);
		waitToast("请先登录");
		MyApplication.getInstance().setDriverId(dId);
		pull(list);
		waitRequests(3029, 5);
	}

	/** Also the server-unreachable rule: the failure panel with its text, and the retry. */
	@Test
	public void openCitiesRetryAfterFailureAndPull() throws Exception {
		openUser();
		// The backend is stopped before the screen opens, so its first load fails into the failure
		// panel.
		backend.stop();
		final Activity cities = menu(R.id.aty_user_menu9);
		waitText(cities, R.id.txt_neterr, NET_FAIL);
		assertEquals(View.VISIBLE, cities.findViewById(R.id.view_load_fail).getVisibility());

		// The field is reassigned so later calls use the new instance. pointApp directs the app to
		// it, and the refresh button retries the load.
		backend = Backend.start();
		backend.pointApp();
		cities.findViewById(R.id.bn_refresh).performClick();
		// The rows live in the ListView inside the PullToRefreshListView; at least four cities are
		// expected, in the backend's order.
		ListView list = ((PullToRefreshListView) cities.findViewById(R.id.aty_open_city_listview)).getRefreshableView();
		rows(list, 4);
		assertEquals(View.GONE, cities.findViewById(R.id.view_load_fail).getVisibility());
		assertEquals("[aty_open_city_listview_item_city_name TextView \"广州\"]", row(list, 0));
		assertEquals("[aty_open_city_listview_item_city_name TextView \"东莞\"]", row(list, 3));

		// The pull is dispatched on the wrapper view, and a second 1073 request must follow.
		pull(cities.findViewById(R.id.aty_open_city_listview));
		waitRequests(1073, 2);
	}

	/** Also the paging rule of the wallet bill. */
	@Test
	public void extraIncomeWithdrawalAndWalletBill() throws Exception {
		openUser();
		Activity income = menu(R.id.aty_user_menu2);
		// Waits for the balance of a new driver.
		waitText(income, R.id.aty_extra_income_money, "100.00");

		income.findViewById(R.id.aty_extra_income_opt2).performClick();
		Activity apply = next(income);
		fill(apply, "工商银行", "6222000011112222", "张师傅", "30");
		waitToast("申请提交成功~");
		JSONObject sent = backend.requests(1064).get(0);
		assertEquals("工商银行", sent.getString("bank"));
		assertEquals("6222000011112222", sent.getString("card_no"));
		assertEquals("张师傅", sent.getString("card_name"));
		assertEquals("30", sent.getString("money"));

		// Both rows come from this test: the withdrawal just made and the registration reward,
		// with the withdrawal listed first.
		income.findViewById(R.id.aty_extra_income_opt1).performClick();
		Activity bill = next(income);
		ListView list = (ListView) bill.findViewById(R.id.aty_wallet_bill_listview);
		rows(list, 2);
		assertTrue(row(list, 0), row(list, 0).contains("提现至工商银行 6222000011112222 -30.00元"));
		assertTrue(row(list, 1), row(list, 1).contains("新司机注册奖励 +100.00元"));

		// Follows the same paging rule as appointment records: the second 1063 asks for page 2 and
		// the footer is turned off.
		footer(list).performClick();
		waitToast("没有数据了");
		assertEquals(2, backend.requests(1063).get(1).getInt("page"));
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
		assertFalse(footer(list).performClick());

		// a failed pull stops the header's spinner
		backend.stop();
		pull(list);
		waitText(bill, R.id.txt_neterr, NET_FAIL);
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}

	/** Fills the withdrawal form (bank, card no, holder, amount) and submits it. */
	private static void fill(Activity apply, String... values) {
		// Values map to the fields in form order, and missing ones become "". For example, two
		// values fill bank and card no and clear holder and amount.
		int[] ids = {R.id.aty_withdrawals_apply_back_name, R.id.aty_withdrawals_apply_card_no,
				R.id.aty_withdrawals_apply_card_name, R.id.aty_withdrawals_apply_money};
		for (int i = 0; i < ids.length; i++) {
			((EditText) apply.findViewById(ids[i])).setText(i < values.length ? values[i] : "");
		}
		apply.findViewById(R.id.aty_withdrawals_apply_btn).performClick();
	}

	@Test
	public void carpoolRecordOfAnEndedOrder() throws Exception {
		openUser();
		// The location fix starts the driver's heartbeat. The test waits for it, goes online, then
		// places, answers and ends one order, blocking on each reply so the record exists before
		// the screen opens.
		LocationClient.deliverNow();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.lastHeartbeat(dId) != null;
			}
		});
		Reply r = new Reply();
		new NetOnLine(r.callback(NetOnLine.Callback.class));
		r.await();
		int orderId = backend.placeOrder(8, "13700000008", 26.59, 106.71, "喷水池", 26.62, 106.68, "贵阳北站", 1, 15.0);
		r = new Reply();
		new NetAnswerOrder(orderId, 8, 1, r.callback(NetAnswerOrder.Callback.class));
		assertNotNull(r.await());
		r = new Reply();
		new NetEndOrder(orderId, 8, 1, r.callback(NetEndOrder.Callback.class));
		assertNotNull(r.await());

		Activity record = menu(R.id.aty_user_menu7);
		ListView list = (ListView) record.findViewById(R.id.aty_carpool_record_listview);
		rows(list, 1);
		// The ended order appears as the first row, and 3028 was sent with the driver's d_id.
		assertTrue(row(list, 0), row(list, 0).contains("喷水池 → 贵阳北站 15.0元"));
		assertEquals(dId, backend.requests(3028).get(0).getInt("d_id"));
	}

	@Test
	public void customerServiceNumbersAndCall() throws Exception {
		openUser();
		Activity service = menu(R.id.aty_user_menu11);
		assertEquals("4000000001", text(service, R.id.aty_customer_service_complain_textview_tel));
		assertEquals("4000000002", text(service, R.id.aty_customer_service_consult_textview_tel));
		service.findViewById(R.id.tel_img1).performClick();
		// The phone icons start ACTION_CALL directly, not ACTION_DIAL, with the number shown
		// beside each icon.
		Intent call = started(service);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000001", call.getDataString());
		service.findViewById(R.id.tel_img2).performClick();
		assertEquals("tel:4000000002", started(service).getDataString());
	}

	@Test
	public void businessCooperationPageAndBack() throws Exception {
		openUser();
		Activity page = menu(R.id.aty_user_menu12);
		// shows() gathers every text in the window, so the check covers the whole page.
		String shown = shows(page.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("欢迎与我们开展商务合作"));
		page.findViewById(R.id.sys_header_back_img).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void webPageLoadsUrlWithTitle() throws Exception {
		// as a banner's link opens it
		Intent intent = new Intent(MyApplication.getInstance(), ActivityWebView.class);
		intent.putExtra("url", "https://www.example.com/ad/1");
		intent.putExtra("title", "详情");
		Activity web = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
		assertEquals("详情", text(web, R.id.title));
		assertEquals("https://www.example.com/ad/1", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
	}

	/** Each empty field stops the withdrawal with its own toast; an amount above the balance is refused with the server's text. */
	@Test
	public void withdrawalFieldChecksAndAboveBalance() throws Exception {
		openUser();
		Activity income = menu(R.id.aty_user_menu2);
		income.findViewById(R.id.aty_extra_income_opt2).performClick();
		Activity apply = next(income);
		String[] values = {"工商银行", "6222000011112222", "张师傅", "500"};
		String[] toasts = {"请输入银行名称", "请输入储蓄卡卡号", "请输入持卡人姓名", "请输入提现金额"};
		for (int i = 0; i < toasts.length; i++) {
			// copyOf(values, i) keeps the first i values. At i = 0 every field is empty and the
			// bank toast shows; at i = 3 only the amount is empty.
			fill(apply, Arrays.copyOf(values, i));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// A bank name of one space is refused like an empty one, and no 1064 is sent by any of
		// these attempts.
		fill(apply, " ", "6222", "张师傅", "1");
		assertEquals("请输入银行名称", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests(1064).isEmpty());

		// All fields are valid but 500 is above the balance, so 1064 is sent and the server's
		// refusal text is shown.
		fill(apply, values);
		waitToast("余额不足");
		assertEquals(1, backend.requests(1064).size());
	}

	/** A failed wallet page shows the failure text (it used to crash). */
	@Test
	public void walletBillFailureShowsText() throws Exception {
		openUser();
		Activity income = menu(R.id.aty_user_menu2);
		// The backend stops after the income screen is open but before the bill opens, so only the
		// bill's first load fails.
		backend.stop();
		income.findViewById(R.id.aty_extra_income_opt1).performClick();
		Activity bill = next(income);
		waitText(bill, R.id.txt_neterr, NET_FAIL);
		assertEquals(View.VISIBLE, bill.findViewById(R.id.view_load_fail).getVisibility());
		assertEquals(View.GONE, bill.findViewById(R.id.view_loading).getVisibility());
	}

	/** A refused request (result 0) shows the server's msg: as a toast, or in the failure panel of an empty list. */
	@Test
	public void refusedRepliesShowServerMsg() throws Exception {
		openUser();
		// The appointment screen shows the server's message as a toast and also shows its failure
		// panel. The carpool record shows the message inside the panel.
		MyApplication.getInstance().setDriverId(dId + 100); // a driver the server does not know
		Activity appoint = menu(R.id.aty_user_menu5);
		waitToast("请先登录");
		assertEquals(View.VISIBLE, appoint.findViewById(R.id.view_load_fail).getVisibility());
		assertEquals(View.GONE, appoint.findViewById(R.id.view_loading).getVisibility());
		Activity record = menu(R.id.aty_user_menu7);
		waitText(record, R.id.txt_neterr, "请先登录");
		assertEquals(View.VISIBLE, record.findViewById(R.id.view_load_fail).getVisibility());
	}
}
