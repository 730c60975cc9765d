/*
 * Records microphone audio into a new AMR-NB file in the voice directory. While recording, it
 * polls the recorder's peak amplitude every 200 ms on the main thread and reports it to the
 * listener. startRecordCreateFile creates the file, starts the recorder and starts polling.
 * stopRecord cancels polling, stops and releases the recorder, and returns the file, deleting it
 * first when stop fails. The file field is kept after stopping, so getFile still returns the last
 * file.
 */
package com.mq511.pddriver.sound;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.tools.SDTool;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理：录到语音目录下的 AMR 文件，录音时在主线程回报声音振幅
 */
public class RecordManger {

    /**
     * 声音振幅回调
     */
    public interface SoundAmplitudeListen {
        /**
         * @param amplitude 振幅 0~32767
         * @param db        分贝 0~90
         * @param position  档位 0~6
         */
        void amplitude(int amplitude, int db, int position);
    }

    private static final int AMPLITUDE_INTERVAL = 200;// 振幅刷新间隔 ms

    private MediaRecorder mMediaRecorder;
    private File file;
    private SoundAmplitudeListen soundAmplitudeListen;
    /**
     * Posting to the main looper means listener callbacks run on the UI thread, whichever thread
     * started the recording.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable updateAmplitude = new Runnable() {
        @Override
        public void run() {
            // The loop ends once the recorder has been released and set to null.
            if (mMediaRecorder == null) {
                return;
            }
            // getMaxAmplitude returns the peak since the previous call, so each tick reports the
            // loudest point of the last interval.
            int amplitude = mMediaRecorder.getMaxAmplitude();
            // Converts with 20·log10(amplitude). For example, 1000 gives 60 and 32767 gives about
            // 90. Values 0 and 1 map to 0, which avoids taking the log of 0.
            int db = amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
            if (soundAmplitudeListen != null) {
                // The level is integer db*7/91, which maps 0..90 onto 0..6. For example, db 60
                // gives 420/91 = 4.
                soundAmplitudeListen.amplitude(amplitude, db, db * 7 / 91);
            }
            // The runnable reposts itself until stopRecord removes it or the recorder is gone.
            handler.postDelayed(this, AMPLITUDE_INTERVAL);
        }
    };

    /**
     * 新建录音文件(司机ID_时间.amr)并开始录音
     */
    public void startRecordCreateFile() throws IOException {
        // The file name is the driver id, an underscore and the current millisecond time. A null
        // path from getVoiceDir is reported as unavailable storage.
        String path = SDTool.getInstance().getVoiceDir(
                MyApplication.getInstance().getDriverId() + "_" + System.currentTimeMillis() + ".amr");
        if (path == null) {
            throw new IOException("SD卡不可用");
        }
        file = new File(path);
        file.createNewFile();

        // MediaRecorder must be configured in this order: source, then format, then encoder, then
        // output file, and only then prepared.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            // On a prepare failure the recorder is released and nulled so stopRecord skips it, and
            // the exception goes back to the caller. The empty file already created stays on disk.
            mMediaRecorder.release();
            mMediaRecorder = null;
            throw e;
        }
        mMediaRecorder.start();
        handler.post(updateAmplitude);
    }

    /**
     * 停止录音，可重复调用
     *
     * @return 录音文件
     */
    public File stopRecord() {
        // Polling is cancelled before the recorder is stopped, so the runnable never reads a
        // recorder that is being released.
        handler.removeCallbacks(updateAmplitude);
        if (mMediaRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // after a very short recording.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录音太短等，没有有效数据，文件不能用
                e.printStackTrace();
                file.delete();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // The returned file can already be deleted, or be null if recording never started.
        return file;
    }

    public File getFile() {
        return file;
    }

    public void setSoundAmplitudeListen(SoundAmplitudeListen soundAmplitudeListen) {
        this.soundAmplitudeListen = soundAmplitudeListen;
    }
}
