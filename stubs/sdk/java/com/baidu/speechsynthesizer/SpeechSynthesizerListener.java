// Stand-in for the vendor speech SDK (a device): the listener of the speech engine.
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * 语音合成回调
 */
public interface SpeechSynthesizerListener {

	/**
	 * This stub's speak calls only onSpeechStart and then onSpeechFinish, at once on the caller's
	 * thread, unlike the real engine, which reports from its background work.
	 */
	void onStartWorking(SpeechSynthesizer synthesizer);

	void onSpeechStart(SpeechSynthesizer synthesizer);

	void onSpeechResume(SpeechSynthesizer synthesizer);

	void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress);

	void onSpeechPause(SpeechSynthesizer synthesizer);

	void onSpeechFinish(SpeechSynthesizer synthesizer);

	void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData, boolean isLastData);

	void onError(SpeechSynthesizer synthesizer, SpeechError error);

	void onCancel(SpeechSynthesizer synthesizer);

	void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress);

	void onSynthesizeFinish(SpeechSynthesizer synthesizer);
}
