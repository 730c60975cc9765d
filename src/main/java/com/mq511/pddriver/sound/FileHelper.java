/*
 * Sends and receives voice messages through the service-package FileHelper, pointed at
 * SysConfig.AUDIO_READ_ADDRESS. An upload is first sent to the voice server. Only when that
 * reports 1 is the file name submitted through NetSubmitVoice, and the caller's listener then
 * receives that submission's result. A download that reports 1 is played at once from savePath
 * with a MediaPlayer. Download failures are only logged.
 */
package com.mq511.pddriver.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.mq511.pddriver.SysConfig;
import com.mq511.pddriver.net.NetSubmitVoice;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;

/**
 * 语音文件上传/下载，收发交给 service.FileHelper(语音服务器 SysConfig.AUDIO_READ_ADDRESS)。
 * 上传完成后提交语音(3015)，下载完成后播放。
 */
public class FileHelper {

    private Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * A new server helper is created for every call, so uploads and downloads share no helper
     * state.
     */
    private com.mq511.pddriver.service.FileHelper voiceServer() {
        return new com.mq511.pddriver.service.FileHelper(context, SysConfig.AUDIO_READ_ADDRESS);
    }

    /**
     * 上传语音，上传完成后提交给服务器广播，提交成功才回调1
     *
     * @param path 本地文件
     * @param name 服务器上的文件名
     */
    public void uploadFile(String path, final String name, final OnStateListener listener) {
        voiceServer().uploadFile(path, name, new com.mq511.pddriver.service.FileHelper.OnStateListener() {
            @Override
            public void onState(int error, String msg) {
                // Any upload result other than 1 is passed to the caller unchanged, along with its
                // message, and no submission is made.
                if (error != 1) {
                    listener.onState(error, msg);
                    return;
                }
                // The server-side file name is submitted, not the local path.
                new NetSubmitVoice(name, new NetSubmitVoice.Callback() {
                    @Override
                    public void onSuccess(String data) {
                        listener.onState(1, "语音发送成功");
                    }

                    @Override
                    public void onFail(int aResult, String aMsg) {
                        // An empty server message is replaced by a fallback text that includes the
                        // result code. For example, aResult 500 with an empty aMsg gives "语音发送失败!
                        // 500".
                        listener.onState(-1, StringUtils.isEmpty(aMsg) ? "语音发送失败! " + aResult : aMsg);
                    }
                });
            }
        });
    }

    /**
     * 下载语音并播放
     *
     * @param name     服务器上的文件名
     * @param savePath 保存路径
     */
    public void downloadFile(String name, final String savePath) {
        voiceServer().downloadFile(name, savePath, new com.mq511.pddriver.service.FileHelper.OnStateListener() {
            @Override
            public void onState(int error, String msg) {
                if (error == 1) {
                    play(savePath);
                } else {
                    LogUtils.e("pddriver", "语音下载失败 " + msg);
                }
            }
        });
    }

    /**
     * The player releases itself when playback completes, or right away if setup throws, so no
     * player object is kept afterwards. prepare() is synchronous and blocks the calling thread
     * until the file is ready.
     */
    private void play(String path) {
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "语音播放失败 " + path);
            player.release();
        }
    }
}
