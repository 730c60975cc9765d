/*
 * Wraps a RecordManger to start and stop audio recording and, on submit, hands the recorded file
 * to FileHelper for upload. Outcomes reach the caller through the upload OnStateListener; a
 * missing or empty recording is reported there as code -1 and no upload starts. setContext must be
 * called before stopRecordAndUpload, because that context is what FileHelper is built with.
 */
package com.mq511.pddriver.sound;

import android.content.Context;

import com.mq511.pddriver.tools.LogUtils;

import java.io.File;
import java.io.IOException;

public class TalkNetManager {

    /**
     * 录音控制
     */
    private RecordManger recordManger;
    private Context context;

    public TalkNetManager() {
        recordManger = new RecordManger();
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // An IOException while creating the recording file is only printed, so callers get no sign
        // that recording did not start.
        try {
            recordManger.startRecordCreateFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     *
     * @return 录音文件
     */
    public File stopRecord() {
        return recordManger.stopRecord();
    }

    /**
     * 停止录音并将录音上传
     *
     * @return 录音文件
     */
    public File stopRecordAndUpload() {
        File file = null;
        File resultFile = recordManger.stopRecord();
        // Uploads only when stopRecord returned an existing, non-empty file; a zero-length file is
        // treated as damaged and goes to the -1 branch.
        if (resultFile != null && resultFile.exists() && resultFile.length() != 0) {
            // The path and name sent to FileHelper come from recordManger.getFile(), not from
            // resultFile.
            if (recordManger.getFile().getName() != null && !recordManger.getFile().getName().equals("")) {
                new FileHelper(context).uploadFile(
                        recordManger.getFile().getPath(),
                        recordManger.getFile().getName(),
                        uploadFileStateListener);
                file = recordManger.getFile();
            } else {
                LogUtils.e("pddriver", "出错了~");
            }
        } else {
            if (uploadFileStateListener != null) {
                uploadFileStateListener.onState(-1, "文件不存在或已经损坏");
            }
        }
        // Null unless an upload was started, for example after the -1 report or the empty-name
        // branch.
        return file;
    }

    /*************************************其他*******************************************/

    public RecordManger getRecordManger() {
        return recordManger;
    }

    public void setRecordManger(RecordManger recordManger) {
        this.recordManger = recordManger;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 上传文件回掉
     */
    private OnStateListener uploadFileStateListener;
    /**
     * 下载文件回掉
     */
    private OnStateListener downloadFileFileStateListener;

    public OnStateListener getUploadFileStateListener() {
        return uploadFileStateListener;
    }

    public void setUploadFileStateListener(OnStateListener uploadFileStateListener) {
        this.uploadFileStateListener = uploadFileStateListener;
    }

    public OnStateListener getDownloadFileFileStateListener() {
        return downloadFileFileStateListener;
    }

    public void setDownloadFileFileStateListener(OnStateListener downloadFileFileStateListener) {
        this.downloadFileFileStateListener = downloadFileFileStateListener;
    }
}
