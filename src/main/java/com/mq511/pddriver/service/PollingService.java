/*
 * Background service that listens for UDP pushes of the form "method id,message id" on the
 * application's shared socket. It fetches each message's data and broadcasts it together with the
 * method id. onStartCommand starts the receiver thread, which parses packets and hands each valid
 * pair to the main thread, where getUdpData makes the request. onDestroy clears isRunning, and the
 * loop notices within one receive timeout.
 */
package com.mq511.pddriver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;
import com.mq511.pddriver.net.NetGetUdpData;
import com.mq511.pddriver.tools.LogUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 接收服务器UDP推送（"方法号,消息ID"），取回消息数据后广播给出车界面
 */
public class PollingService extends Service {
	private static final String TAG = "PollingService";
	// 接收超时，到时检查是否已停止
	private static final int RECEIVE_TIMEOUT = 1000;

	/**
	 * volatile so the receiver thread sees the false that onDestroy writes on the main thread.
	 */
	private volatile boolean isRunning = false;
	// 网络请求需在主线程发起
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cleared only in onDestroy, so later start commands to the same instance launch no
		// further receiver thread.
		if (!isRunning) {
			isRunning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					receive();
				}
			}).start();
		}
		// Asks the system to recreate the service if it is killed; the new instance starts with
		// isRunning false and starts a fresh receiver.
		return START_STICKY;
	}

	/**
	 * 在心跳包所用的socket上接收推送，socket与心跳共用，此处不关闭
	 */
	private void receive() {
		DatagramSocket socket = MyApplication.getInstance().mClientUdp;
		if (socket == null) {
			LogUtils.e(TAG, "UDP socket不存在");
			return;
		}
		try {
			// Without a timeout, receive would block indefinitely and never recheck isRunning.
			socket.setSoTimeout(RECEIVE_TIMEOUT);
		} catch (SocketException e) {
			LogUtils.e(TAG, "UDP socket已关闭");
			return;
		}
		byte[] buf = new byte[1024];
		while (isRunning) {
			// The buffer is reused, so each packet's text is copied into a String before the next
			// receive overwrites it; packets longer than 1024 bytes are truncated.
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (SocketTimeoutException e) {
				continue;
			} catch (Exception e) {
				// socket已关闭（退出程序）
				LogUtils.e(TAG, "UDP接收结束：" + e.getMessage());
				break;
			}
			String text = new String(packet.getData(), 0, packet.getLength()).trim();
			LogUtils.e(TAG, "收到UDP推送：" + text);
			// For example, "5,12" gives method 5 and message 12. Fields after the second are
			// ignored, and text with fewer than two fields is skipped.
			String[] parts = text.split(",");
			if (parts.length < 2) {
				continue;
			}
			try {
				final int methodId = Integer.parseInt(parts[0].trim());
				final long msgId = Long.parseLong(parts[1].trim());
				// A message id of 0 is not fetched.
				if (msgId == 0) {
					continue;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getUdpData(methodId, msgId);
					}
				});
			} catch (NumberFormatException e) {
				LogUtils.e(TAG, "UDP推送格式错误：" + text);
			}
		}
	}

	/**
	 * 取回推送的消息数据并广播
	 */
	private void getUdpData(final int methodId, long msgId) {
		new NetGetUdpData(methodId, msgId, new NetGetUdpData.Callback() {
			@Override
			public void onSuccess(String data) {
				Intent intent = new Intent(SysConstants.BROADCAST_ACTION_GET_UDP_DATA);
				intent.putExtra("method_id", methodId);
				intent.putExtra("get_udp_data_json", data);
				// Receivers match on the action and read "method_id" and "get_udp_data_json".
				sendBroadcast(intent);
			}

			@Override
			public void onFail(int result, String msg) {
				LogUtils.e(TAG, "获取推送数据失败：" + result + "," + msg);
			}
		});
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}
}
