/*
 * Wraps a speech synthesizer so text can be spoken aloud, with this class acting as its own event
 * listener. The constructor loads the native libraries and copies a bundled license resource to a
 * folder on external storage. It then configures the engine with credentials, the license path and
 * model files in the app's data folder, and starts it. read can only be used after the constructor
 * has finished, since it relies on the synthesizer the constructor creates. Every listener
 * callback only writes a log line.
 */
package com.mq511.pddriver.tools;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Environment;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.DataInfoUtils;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.mq511.pddriver.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TTS implements SpeechSynthesizerListener {

	    private SpeechSynthesizer speechSynthesizer;
	    protected static final int UI_LOG_TO_VIEW = 0;
	    protected static final int UI_TOAST = 1;

	    /**
	     * Worked out once, when the class loads, from the external storage root, so the license
	     * always lands in a tts folder there.
	     */
	    private static final String LICENCE_FILE_NAME = Environment.getExternalStorageDirectory()
	            + "/tts/baidu_tts_licence.dat";

		/**
		 * Each construction loads the libraries again and rewrites the license file before the
		 * engine starts.
		 */
		public TTS(final Activity context) {
	        try {
	            System.loadLibrary("gnustl_shared");
	            try {
	                // This decoder library is optional: if it fails to load, the failure is logged
	                // and ignored, while a failure in any other library stops the constructor.
	                System.loadLibrary("BDSpeechDecoder_V1");
	            } catch (UnsatisfiedLinkError e) {
	                SpeechLogger.logD("load BDSpeechDecoder_V1 failed, ignore");
	            }
	            System.loadLibrary("bd_etts");
	            System.loadLibrary("bds");

	            // Creates the tts folder first so that FileOutputStream can open the license path.
	            if (!new File(LICENCE_FILE_NAME).getParentFile().exists()) {
	                new File(LICENCE_FILE_NAME).getParentFile().mkdirs();
	            }
	            // license文件
	            InputStream licenseInputStream = context.getResources().openRawResource(
	                    R.raw.temp_license_2015_07_03);

	            FileOutputStream fos = null;

	            try {
	                fos = new FileOutputStream(LICENCE_FILE_NAME);
	                byte[] buffer = new byte[1024];
	                int size = 0;
	                // Copies until read returns -1 at end of stream; a read of 0 bytes just writes
	                // nothing and the loop goes on.
	                while ((size = licenseInputStream.read(buffer, 0, 1024)) >= 0) {
	                    SpeechLogger.logD("size written: " + size);
	                    fos.write(buffer, 0, size);
	                }

	            } catch (FileNotFoundException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	                // Both streams are closed here whether or not the copy failed, and a failed
	                // copy does not stop engine setup.
	                if (fos != null) {
	                    try {
	                        fos.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
	                try {
	                    licenseInputStream.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }

	            }

	            // Is given the application context, so the engine does not keep a reference to the
	            // activity, and this object as the listener for all callbacks below.
	            speechSynthesizer = SpeechSynthesizer.newInstance(
	            		2, context.getApplicationContext(),
	                    "holder", this);

	            // 在线AppId，apiKey，secretKey
	            speechSynthesizer.setApiKey("YOUR_API_KEY",
	                    "YOUR_SECRET_KEY");
	            speechSynthesizer.setAppId("YOUR_APP_ID");

	            // 设置LICENCE_FILE_NAME文件路径
	            speechSynthesizer.setParam("tts_license_file", LICENCE_FILE_NAME);

	            // 设置文本模型文件路径 (离线引擎使用)
	            String ttsTextModelFilePath = context.getApplicationContext().getApplicationInfo().dataDir + "/"
	                    + "lib/libbd_etts_text.dat.so";

	            // 设置语音模型文件路径(离线引擎使用)
	            String ttsSpeechModelFilePath = context.getApplicationContext().getApplicationInfo().dataDir
	                    + "/" + "lib/libbd_etts_speech_female.dat.so";

	            speechSynthesizer.setParam("tts_text_model_file", ttsTextModelFilePath);
	            speechSynthesizer.setParam("tts_speech_model_file", ttsSpeechModelFilePath);

	            // 检验模型文件并读取其参数
	            DataInfoUtils.verifyDataFile(ttsTextModelFilePath);
	            DataInfoUtils.getDataFileParam(ttsTextModelFilePath, 0);
	            DataInfoUtils.getDataFileParam(ttsTextModelFilePath, 1);
	            DataInfoUtils.getDataFileParam(ttsTextModelFilePath, 2);
	            DataInfoUtils.getDataFileParam(ttsTextModelFilePath, 3);
	            DataInfoUtils.getDataFileParam(ttsTextModelFilePath, 4);

	            // 初始化语音合成引擎
	            speechSynthesizer.initEngine();

	            // 音量键控制媒体音量
	            context.setVolumeControlStream(AudioManager.STREAM_MUSIC);

	        } catch (Throwable e) {
	            throw e;
	        }
	    }

	    /**
	     * Hands the text to the engine; the spoken output and its progress are reported later
	     * through the callbacks.
	     */
	    public void read(String val) {
	    	int result = speechSynthesizer.speak(val);
			// Any nonzero return counts as failure and is logged along with its code.
			if (result != 0) {
				LogUtils.e("pddriver", "开始合成器失败：" + errorCodeAndDescription(result));
			} else {
				LogUtils.e("pddriver", "开始工作，请等待数据...");
			}
	    }

		/**
		 * Wraps the code in brackets after a fixed label, so 5 becomes "错误码：(5)".
		 */
		private String errorCodeAndDescription(int errorCode) {
	        StringBuilder ret = new StringBuilder();
	        ret.append("错误码：");
	        ret.append("(" + errorCode + ")");
	        return ret.toString();
	    }

	    @Override
	    public void onStartWorking(SpeechSynthesizer synthesizer) {
	    	LogUtils.e("pddriver", "开始工作，请等待数据...");
	    }

	    @Override
	    public void onSpeechStart(SpeechSynthesizer synthesizer) {
	    	LogUtils.e("pddriver", "朗读开始");
	    }

	    @Override
	    public void onSpeechResume(SpeechSynthesizer synthesizer) {
	    	LogUtils.e("pddriver", "朗读继续");
	    }

	    @Override
	    public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {
	    	LogUtils.e("pddriver", "朗读进度" + progress);
	    }

	    @Override
	    public void onSpeechPause(SpeechSynthesizer synthesizer) {
	    	LogUtils.e("pddriver", "朗读已暂停");
	    }

	    @Override
	    public void onSpeechFinish(SpeechSynthesizer synthesizer) {
	    	LogUtils.e("pddriver", "朗读已停止");
	    }

	    @Override
	    public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData,
	            boolean isLastData) {
	    	// Logs only the chunk size and keeps no audio; a 4096-byte final chunk logs
	    	// "新的音频数据：4096end".
	    	LogUtils.e("pddriver", "新的音频数据：" + audioData.length + (isLastData ? "end" : ""));
	    }

	    @Override
	    public void onError(SpeechSynthesizer synthesizer, SpeechError error) {
	    	// Writes the error object's string form to the log and does nothing else to recover.
	    	LogUtils.e("pddriver", "发生错误：" + error );
	    }

	    @Override
	    public void onCancel(SpeechSynthesizer synthesizer) {
	    	LogUtils.e("pddriver", "已取消");
	    }

	    @Override
	    public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {
	    	LogUtils.e("pddriver", "缓冲进度" + progress);
	    }

	    @Override
	    public void onSynthesizeFinish(SpeechSynthesizer synthesizer) {
	    	LogUtils.e("pddriver", "合成已完成");
	    }
	}
