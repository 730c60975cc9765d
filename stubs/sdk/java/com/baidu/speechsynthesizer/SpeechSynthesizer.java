// Stand-in for the vendor speech SDK (a device): keeps each spoken text instead of playing it.
package com.baidu.speechsynthesizer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音合成引擎。speak 记下要读的文字，并告诉监听者开始和结束
 */
public class SpeechSynthesizer {

	/** 读过的文字，按顺序 */
	private static final List<String> sSpoken = new ArrayList<String>();

	private final SpeechSynthesizerListener mListener;

	private SpeechSynthesizer(SpeechSynthesizerListener listener) {
		mListener = listener;
	}

	public static SpeechSynthesizer newInstance(int mode, Context context, String holder,
			SpeechSynthesizerListener listener) {
		return new SpeechSynthesizer(listener);
	}

	/** 读过的文字 */
	public static List<String> spoken() {
		return sSpoken;
	}

	public void setApiKey(String apiKey, String secretKey) {
	}

	public void setAppId(String appId) {
	}

	public void setParam(String key, String value) {
	}

	/** 0 表示成功 */
	public int initEngine() {
		return 0;
	}

	/** 0 表示开始合成 */
	public int speak(String text) {
		sSpoken.add(text);
		mListener.onSpeechStart(this);
		mListener.onSpeechFinish(this);
		return 0;
	}
}
