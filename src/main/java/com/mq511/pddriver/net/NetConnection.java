/*
 * Performs one JSON request to SysConfig.SERVER_URL each time it is constructed and reports back
 * through a Callback. It first checks connectivity on the calling thread and fails at once with
 * ERROR_NET if there is none. Otherwise an AsyncTask wraps the method code, the token, a check
 * value and the caller's data into one envelope, writes it as UTF-8 on a background thread, and
 * reads the whole reply. onPostExecute then runs on the main thread and gives the reply text to
 * onSuccess, or reports ERROR_SERVER when the background step produced nothing. The reply is not
 * interpreted here; the Net* wrappers do that.
 */
package com.mq511.pddriver.net;

import android.os.AsyncTask;

import com.mq511.pddriver.SysConfig;
import com.mq511.pddriver.SysConstants;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.NetTool;
import com.mq511.pddriver.tools.SysUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 网络请求
 */
public class NetConnection {

    /**
     * 网络请求结果回调接口
     */
    public interface Callback {
        /**
         * 请求网络成功！
         *
         * @param aJsonResponse 返回Json
         */
        void onSuccess(String aJsonResponse);

        /**
         * 请求网络失败！
         *
         * @param aResult 错误码
         * @param aMsg    错误描述
         */
        void onFail(int aResult, String aMsg);
    }

    /**
     * Timeouts in milliseconds: 3 seconds to open the connection and 10 seconds to wait for data
     * while reading.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * 网络连接类构造，连接请求类型，并回调接口
     *
     * @param aPackId  P_ID包名
     * @param aTokenId T_ID token编号
     * @param data     data中数据
     * @param aCallback Callback
     */
    public NetConnection(final int aPackId, final int aTokenId, final JSONObject data, final Callback aCallback) {
        // This check runs before any background work, so with no network the callback runs
        // synchronously, inside this constructor, before it returns.
        if (!NetTool.isNetworkConnected()) {
            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_NET, "网络不给力稍候重试~");
            }
            return;
        }
        // Android does not allow network I/O on the main thread, so doInBackground does the I/O
        // and onPostExecute hands the outcome back on the main thread, where callers may touch the
        // UI.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    JSONObject resquest = new JSONObject();
                    resquest.put("p_id", aPackId);
                    resquest.put("t_id", aTokenId);
                    // A fresh value from SysUtils.md5Random is computed for each request as it is
                    // built.
                    resquest.put("check", SysUtils.md5Random());
                    // Example envelope: {"p_id": <method code>, "t_id": <token id>, "check":
                    // <md5Random value>, "data": {"phone": "..."}}. The caller's data object is
                    // nested, not merged.
                    resquest.put("data", data);
                    LogUtils.d("pddriver", "去包:" + resquest.toString());

                    URL url = new URL(SysConfig.SERVER_URL);
                    URLConnection uc = url.openConnection();
                    //设置连接超时  
                    uc.setConnectTimeout(CONNECT_TIMEOUT);  
                    //设置读取超时  
                    uc.setReadTimeout(READ_TIMEOUT);
                    // Enabling output makes the connection send the envelope as a request body;
                    // for HTTP URLs this turns the request into a POST.
                    uc.setDoOutput(true);

                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(uc.getOutputStream(), "utf-8"));
                    bw.write(resquest.toString());
                    bw.flush();
                    // Closing the writer finishes the body before getInputStream starts reading
                    // the reply.
                    bw.close();

                    BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream(), "utf-8"));
                    StringBuffer response = new StringBuffer();
                    // readLine drops line breaks, so a multi-line reply is joined into one string.
                    for (String line = br.readLine(); line != null; line = br.readLine()) {
                        response.append(line);
                    }
                    br.close();
                    LogUtils.d("pddriver", "回包:" + response);
                    return response.toString();
                } catch (Exception e) {
                    // Any failure here, including a timeout or an HTTP error status (for which
                    // getInputStream throws), ends in a null result.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                if (response != null) {
                    if (aCallback != null) {
                        aCallback.onSuccess(response);
                    }
                } else {
                    if (aCallback != null) {
                        // Null means the background step threw. The caller sees ERROR_SERVER,
                        // which differs from the offline case only in its code, since both
                        // messages are the same.
                        aCallback.onFail(SysConstants.ERROR_SERVER, "网络不给力稍候重试~");
                    }
                }
                super.onPostExecute(response);
            }
        }.execute();
    }
}
