/*
 * Shows a voice-recording dialog that the back key and outside touches cannot close. It starts
 * recording on showDialog, animates a mic image from the recorder's amplitude callbacks, and can
 * count down to an automatic submit. Cancel drops the recording, while submit (by button or at the
 * end of the countdown) asks TalkNetManager to stop and upload. Upload callbacks are passed as
 * Messages to handler, which shows progress (0), switches to a retry state on error (-1) or
 * dismisses on result (1). Every dismissal runs onDismissListener, which stops recording and the
 * countdown again.
 */
package com.mq511.pddriver.sound;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.main.ActivityOutCar;
import com.mq511.pddriver.tools.LogUtils;

public class RecordDialog {

    private View dialog_view;
    private TextView text_msg;// 倒数时间
    private AlertDialog dialog; // 弹窗
    private ImageView progress;// 录音振幅
    private ImageView btn_cancel; // 撤销
    private TextView btn_submit; // 点击识别
    private TextView dialog_title;
    private ImageView mic_icon;

    private Context context;
    private TalkNetManager talk;

    /**
     * Seven mic drawables, filled in the constructor and indexed by the amplitude position after
     * it is clamped to 6.
     */
    private int[] resIds = new int[7];
    private int countTime = 30; // 倒数时间
    private boolean isCountDownTime = false; // 是否启动倒数

    /**
     * Countdown tick: shows the current value, then decrements it. Starting from 30, it shows 30
     * down to 0; on the tick that shows 0 the value drops to -1 and submit runs, about 30 seconds
     * after the first tick. Otherwise it reschedules itself one second later.
     */
    private Runnable run = new Runnable() {
        public void run() {
            text_msg.setText(countTime + " s");
            countTime--;
            if (countTime < 0) {
                handler.removeCallbacks(run);
                onSubmit.onClick(null);
            } else {
                handler.postDelayed(run, 1000);
            }
        }
    };

    // **************** 回掉 **********************//
    // 文件下载
    private OnStateListener onDownloadFileFileStateListener = new OnStateListener() {
        /**
         * @param error -1:文件不存在 0:文件上传进度 1:结果
         * @param msg   消息
         */
        @Override
        public void onState(int error, String msg) {
            LogUtils.e("pddriver", "下载 error = " + error + ", msg = " + msg);
        }
    };

    // 文件上传
    private OnStateListener onUploadFileStateListener = new OnStateListener() {
        /**
         * @param error -1:文件不存在 0:文件上传进度 1:结果
         * @param msg   消息
         */
        @Override
        public void onState(int error, String msg) {
            LogUtils.e("pddriver", "上传 error = " + error + ", msg = " + msg);
            // Passes the callback to handler, so the UI changes in handleMessage run on the thread
            // whose Looper handler is bound to; what carries the code (-1, 0 or 1) and obj carries
            // the text.
            Message message = new Message();
            message.what = error;
            message.obj = msg;
            handler.sendMessage(message);
        }
    };

    /**
     * 根据声音振幅设置图像
     */
    private RecordManger.SoundAmplitudeListen onSoundAmplitudeListen = new RecordManger.SoundAmplitudeListen() {

        @Override
        public void amplitude(int Amplitude, int db, int position) {
            // resIds only has indexes 0 to 6, so any larger position shows the last image.
            if (position >= 6) {// 最多只有7张图片
                position = 6;
            }
            progress.setBackgroundResource(resIds[position]);
        }
    };
    /**
     * 撤销
     */
    private View.OnClickListener onCancel = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The recording is dropped without an upload; dismiss also fires onDismissListener,
            // which repeats stopRecord and stopTime.
            ActivityOutCar.VOICE_FLAG = true;
            talk.stopRecord();
            dialog.cancel();
            dialog.dismiss();
            stopTime();
        }
    };
    /**
     * 提交
     */
    private View.OnClickListener onSubmit = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Only the countdown stops here; the dialog stays open to show upload progress until
            // the result message (1) closes it or the error message (-1) leaves it in the retry
            // state.
            dialog_title.setText("网络处理中");
            talk.stopRecordAndUpload();
            stopTime();
        }
    };

    /**
     * 对话框消失
     */
    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface arg0) {
            talk.stopRecord();
            dialog.cancel();
            stopTime();
        }
    };

    private void stopTime() {
        handler.removeCallbacks(run);
        text_msg.setText("");
    }

    /**
     * Built in a field initializer, so it binds to the Looper of the thread that constructs
     * RecordDialog, and that thread must have one.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            int error = message.what;
            String msg = (String) message.obj;
            switch (error) {
                case 0:
                    // 上传进度
                    dialog_title.setText("上传中 进度 " + msg + "%");
                    break;
                // Failure, including the "file missing or damaged" report from TalkNetManager:
                // hides the amplitude image, shows the error icon and message, and relabels submit
                // as retry while the dialog stays open.
                case -1:
                    ActivityOutCar.VOICE_FLAG = true;
                    stopTime();
                    progress.setVisibility(View.GONE);
                    mic_icon.setImageResource(R.drawable.voice_search_recognize_error);
                    btn_submit.setText("重试");
                    dialog_title.setText(msg);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    break;
                // Result: dismissing triggers onDismissListener, so stopRecord is called again
                // after the upload path has already stopped the recording.
                case 1:
                    ActivityOutCar.VOICE_FLAG = true;
                    stopTime();
                    dialog.dismiss();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    public RecordDialog(Context context) {
        this.context = context;
        dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_sound, null);

        // 初始化变化资源
        resIds[0] = R.drawable.mic_1;
        resIds[1] = R.drawable.mic_2;
        resIds[2] = R.drawable.mic_3;
        resIds[3] = R.drawable.mic_4;
        resIds[4] = R.drawable.mic_5;
        resIds[5] = R.drawable.mic_6;
        resIds[6] = R.drawable.mic_7;

        // Calling show() then hide() makes the dialog create its window, so dialog.findViewById
        // below can find the mic, title and msg views, while the dialog stays invisible until
        // showDialog.
        dialog = new AlertDialog.Builder(context).setView(dialog_view).show();
        dialog.hide();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // With both cancel options off, only the cancel button, the result message or code that
        // calls dismiss can close the dialog.
        dialog.setOnDismissListener(onDismissListener);

        progress = (ImageView) dialog_view.findViewById(R.id.sound_progress);
        btn_cancel = (ImageView) dialog_view.findViewById(R.id.cancel);
        btn_submit = (TextView) dialog_view.findViewById(R.id.submit);
        mic_icon = (ImageView) dialog.findViewById(R.id.mic);
        dialog_title = (TextView) dialog.findViewById(R.id.title);
        text_msg = (TextView) dialog.findViewById(R.id.msg);

        btn_cancel.setOnClickListener(onCancel);
        btn_submit.setOnClickListener(onSubmit);

        // The listeners are wired before any recording starts; the context is needed later, when
        // stopRecordAndUpload builds the upload helper.
        talk = new TalkNetManager();
        talk.setContext(this.context);
        talk.getRecordManger().setSoundAmplitudeListen(onSoundAmplitudeListen);
        talk.setDownloadFileFileStateListener(onDownloadFileFileStateListener);
        talk.setUploadFileStateListener(onUploadFileStateListener);
    }

    public boolean isCountDownTime() {
        return isCountDownTime;
    }

    public RecordDialog setCountDownTime(boolean isCountDownTime) {
        this.isCountDownTime = isCountDownTime;
        return this;
    }

    /**
     * Recording starts before the dialog appears; the countdown runs only if
     * setCountDownTime(true) was called first.
     */
    public void showDialog() {
        talk.startRecord();
        dialog.show();
        if (isCountDownTime)
            handler.post(run);
    }

    public TalkNetManager getTalk() {
        return talk;
    }

    public int getCountTime() {
        return countTime;
    }

    public RecordDialog setCountTime(int countTime) {
        this.countTime = countTime;
        return this;
    }
}
