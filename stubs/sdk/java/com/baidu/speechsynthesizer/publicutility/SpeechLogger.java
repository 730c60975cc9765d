// Stand-in for the vendor speech SDK (a device): its debug log.
package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

/**
 * 语音合成日志
 */
public class SpeechLogger {

	public static void logD(String msg) {
		Log.d("SpeechLogger", msg);
	}
}
