/*
 * Registers a token string with the server under METHOD_REGISTER_TOKEN, tagged with
 * SysConstants.OS_TYPE_ANDROID and the app's versionName. The body travels through NetConnection
 * with MyApplication's current token id. On reply, "random" is stored in MyApplication before
 * "result" is compared with RESULT_SUCCESS to pick the Callback method.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 注册Token
 */
public class NetRegisterToken {

    public NetRegisterToken(String token, final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            // Two different values are involved here. The argument goes into the body as "token",
            // while getTokenId() is passed separately to NetConnection below.
            jsonData.put("token", token);
            jsonData.put("os_type", SysConstants.OS_TYPE_ANDROID);
            // Requires getAppInfo() to return a non-null value. The catch here handles only
            // JSONException, not a NullPointerException from this line.
            jsonData.put("version_no", MyApplication.getInstance().getAppInfo().versionName);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_REGISTER_TOKEN, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    String random = jsonObj.optString("random");
                    MyApplication.getInstance().setRandom(random);
                    int result = jsonObj.optInt("result");
                    // The "data" value is not parsed; it is returned to the caller as a string.
                    if (result == SysConstants.RESULT_SUCCESS) {
                        if (aCallback != null) {
                            aCallback.onSuccess(jsonObj.getString("data"));
                        }
                    } else {
                        if (aCallback != null) {
                            aCallback.onFail(result, jsonObj.optString("msg"));
                        }
                    }

                } catch (Exception e) {
                    // Parse failures of every kind are reported as ERROR_JSON with the fixed
                    // message.
                    e.printStackTrace();

                    if (aCallback != null) {
                        aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
                    }
                }
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                if (aCallback != null) {
                    aCallback.onFail(aResult, aMsg);
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(String data);

        void onFail(int aResult, String aMsg);
    }
}
