/*
 * Uploads and downloads files on a file server by appending a file name to a base URL, running
 * each transfer on its own new thread. upload streams a local file as a POST body and reports
 * progress; download saves a GET response to a path. Both report through postState, which posts
 * every listener call onto the main looper. Each transfer ends with one final state, 1 or -1,
 * after any progress states. No per-transfer state is kept in fields, so several transfers can run
 * at once.
 */
package com.mq511.pddriver.service;

import android.content.Context;
import android.os.Handler;

import com.mq511.pddriver.SysConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件服务器上传/下载，文件按名字存取：
 * 上传 = POST 文件内容到 地址+名字，下载 = GET 地址+名字。
 * 在子线程里收发，回调在主线程。
 */
public class FileHelper {

    /**
     * 状态回调
     */
    public interface OnStateListener {
        /**
         * @param error -1:失败 0:上传进度 1:完成
         * @param msg   失败原因 / 上传进度百分比 / 结果(下载时为保存路径)
         */
        void onState(int error, String msg);
    }

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * Bound to the main looper of the given context, so listener calls run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Used as a plain prefix: no separator is added, so the base must already end where the name
     * begins.
     */
    private String mBaseUrl;

    /**
     * 图片服务器 SysConfig.IMGURL
     */
    public FileHelper(Context context) {
        this(context, SysConfig.IMGURL);
    }

    /**
     * @param baseUrl 文件服务器地址，后面直接拼文件名
     */
    public FileHelper(Context context, String baseUrl) {
        mHandler = new Handler(context.getMainLooper());
        mBaseUrl = baseUrl;
    }

    /**
     * 上传文件
     *
     * @param localPath 本地文件
     * @param name      服务器上的文件名
     */
    public void uploadFile(final String localPath, final String name, final OnStateListener listener) {
        // The URL is built on the caller's thread before the worker starts.
        final String url = mBaseUrl + name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(localPath, url, listener);
            }
        }).start();
    }

    /**
     * 下载文件
     *
     * @param name     服务器上的文件名
     * @param savePath 保存路径
     */
    public void downloadFile(final String name, final String savePath, final OnStateListener listener) {
        final String url = mBaseUrl + name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, savePath, listener);
            }
        }).start();
    }

    private void upload(String localPath, String url, OnStateListener listener) {
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            File file = new File(localPath);
            is = new FileInputStream(file);
            // Fixed-length streaming sends the body without buffering it all, and exactly this
            // many bytes must then be written.
            int length = (int) file.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(length);

            OutputStream os = connection.getOutputStream();
            byte[] buf = new byte[4096];
            int sent = 0;
            // -1 differs from every real percentage, so the first chunk always reports.
            int percent = -1;
            int number;
            while ((number = is.read(buf)) != -1) {
                os.write(buf, 0, number);
                sent += number;
                // 百分比变了才回报进度
                if (sent * 100L / length != percent) {
                    percent = (int) (sent * 100L / length);
                    postState(listener, 0, String.valueOf(percent));
                }
            }
            // Closing the body finishes the request; getResponseCode then waits for the server's
            // reply.
            os.close();

            // Any status other than 200 counts as failure, and the code appears in the message.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                postState(listener, 1, "上传成功");
            } else {
                postState(listener, -1, "上传失败(" + responseCode + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            postState(listener, -1, "上传失败,请检查网络~");
        } finally {
            close(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void download(String url, String savePath, OnStateListener listener) {
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Sends the GET and waits for the status before the save file is created, so a non-200
            // reply creates no file.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                postState(listener, -1, "下载失败(" + responseCode + ")");
                return;
            }
            is = connection.getInputStream();
            fos = new FileOutputStream(savePath);
            byte[] buf = new byte[4096];
            int number;
            while ((number = is.read(buf)) != -1) {
                fos.write(buf, 0, number);
            }
            // Closed before reporting so the file is complete when the listener gets the path; the
            // second close in finally then has no effect.
            fos.close();
            postState(listener, 1, savePath);
        } catch (Exception e) {
            e.printStackTrace();
            postState(listener, -1, "下载失败,请检查网络~");
        } finally {
            close(fos);
            close(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 回调交给主线程
     */
    private void postState(final OnStateListener listener, final int error, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // listener is called without a null check, so every caller must pass one.
                listener.onState(error, msg);
            }
        });
    }

    /**
     * Errors while closing are only printed, so they cannot replace the transfer's own result.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
