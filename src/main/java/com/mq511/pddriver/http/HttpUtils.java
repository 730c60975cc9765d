/*
 * Sends one JSON packet per call as an HTTP POST to the single address SysConfig.SERVER_URL, using
 * an AsyncTask so the network work runs off the UI thread. A loading dialog is shown for the whole
 * request. The caller's data is wrapped in an envelope with a packet id, the application's token
 * and a check value. On the UI thread, the reply's "random" value is stored on MyApplication, and
 * its "result" value selects either RequestListener.onSuccess with "data" or onFail with "msg".
 * Network failures, non-200 replies and malformed replies all end in onFail with ERROR_MSG.
 */
package com.mq511.pddriver.http;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConfig;
import com.mq511.pddriver.SysConstants;
import com.mq511.pddriver.tools.SysUtils;
import com.mq511.pddriver.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * Both timeouts are in milliseconds: 10 seconds to connect and 10 seconds between reads.
	 */
	private final static int CONNECT_TIMEOUT = 10000;
	private final static int READ_TIMEOUT = 10000;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile HttpUtils instance = null;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static HttpUtils getInstance() {
		if (instance == null) {
			synchronized (HttpUtils.class) {
				if (instance == null) {
					instance = new HttpUtils();
				}
			}
		}
		return instance;
	}

	/** * 请求回调监听 */
	public interface RequestListener {

		/** * 请求成功 */
		void onSuccess(JSONObject jsonObject) throws JSONException;

		/** * 请求失败 */
		void onFail(String string);
	}

	/**
	 * These are the keys of the outer request envelope; the caller's JSON goes under DATA.
	 */
	private static final String CHECK = "check";
	private static final String PACK_ID = "p_id";
	private static final String TOKEN_ID = "t_id";
	private static final String DATA = "data";
	/**
	 * The fixed message passed to onFail whenever no usable server reply exists.
	 */
	public final static String ERROR_MSG = "连接失败,请检查网络或服务器!";

	/**
	 * Must be called on the UI thread, as AsyncTask.execute requires. context is used only to show
	 * the loading dialog.
	 */
	public void doAsycRequest(final Activity context, final int packId, final JSONObject dataJsonObject,
			final RequestListener listener) {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is shown before any network work and dismissed at the start of
				// onPostExecute on every path.
				LoadingDialog.show(context);
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String resultJson = null;
				HttpURLConnection connection = null;
				BufferedReader buffer = null;
				OutputStream outputStream = null;
				BufferedWriter bufferedWriter = null;
				InputStream inputStream = null;
				try {
					// For example, packId 5 produces
					// {"p_id":5,"t_id":token,"check":md5Random(),"data":dataJsonObject}.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(PACK_ID, packId);
					jsonObject.put(TOKEN_ID, MyApplication.getInstance().getTokenId());
					jsonObject.put(CHECK, SysUtils.md5Random());
					jsonObject.put(DATA, dataJsonObject);

					Log.d("pddriver", "去包:" + PACK_ID + "=" + packId);

					URL mURL = new URL(SysConfig.SERVER_URL);

					connection = (HttpURLConnection) mURL.openConnection();
					connection.setRequestProperty("accept", "*/*");
					connection.setRequestProperty("connection", "Keep-Alive");
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// utf-8编码
					connection.setRequestProperty("charset", "utf-8");

					connection.setConnectTimeout(CONNECT_TIMEOUT);
					connection.setReadTimeout(READ_TIMEOUT);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);

					connection.connect();

					if (jsonObject != null && !jsonObject.equals("")) {
						outputStream = connection.getOutputStream();
						// The writer uses the platform default charset, and the body is the
						// envelope's JSON text.
						bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
						bufferedWriter.write(jsonObject.toString());
						bufferedWriter.flush();
					}

					// Any other status leaves resultJson null, which onPostExecute reports as
					// ERROR_MSG.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						inputStream = connection.getInputStream();
						buffer = new BufferedReader(new InputStreamReader(inputStream));
						StringBuffer sb = new StringBuffer();
						String line;
						// readLine strips line breaks, so a multi-line body is joined without
						// separators; this still parses as JSON.
						while ((line = buffer.readLine()) != null) {
							sb.append(line);
						}
						Log.d("pddriver", "回包:" + sb.toString());
						resultJson = sb.toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
						if (connection != null) {
							connection.disconnect();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// A failure while closing discards a response that was already read.
						return null;
					}
				}
				return resultJson;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LoadingDialog.dismiss();
				if (result != null) {
					if (listener != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// "random" is read before "result". A reply without it throws, and the
							// listener gets onFail even if the result was a success.
							MyApplication.getInstance().setRandom(jsonObject.getString("random"));

							// Only SysConstants.RESULT_SUCCESS counts as success; any other value
							// passes the server's "msg" to onFail.
							if (jsonObject.getInt("result") == SysConstants.RESULT_SUCCESS) {
								JSONObject dataJsonObject = jsonObject.getJSONObject("data");
								listener.onSuccess(dataJsonObject);
							} else {
								listener.onFail(jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A JSONException thrown by onSuccess itself also ends here, so the
							// listener can receive onFail after a partial onSuccess.
							listener.onFail(ERROR_MSG);
						}
					}
				} else {
					// With a null listener, the outcome is dropped after the dialog is dismissed.
					if (listener != null) {
						listener.onFail(ERROR_MSG);
					}
				}
			}
		}.execute();
	}

}
