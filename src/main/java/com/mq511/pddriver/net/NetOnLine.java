/*
 * Sends the driver id held by MyApplication under SysConstants.METHOD_ON_LINE and reports the
 * reply through Callback. The constructor builds a one-field JSON body and hands it, with the
 * current token id, to NetConnection. The reply is handled in a fixed order: "random" is stored
 * back into MyApplication, then "result" chooses between onSuccess and onFail.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 上线
 */
public class NetOnLine {

    public NetOnLine(final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            // Only "d_id" is sent. If put throws, onFail receives ERROR_JSON, but the catch does
            // not return, so control still reaches the NetConnection call below.
            jsonData.put("d_id", MyApplication.getInstance().getDriverId());

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_ON_LINE, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    // "random" is stored before "result" is checked, so failure replies also
                    // replace it. A reply without the key stores the empty string that optString
                    // returns.
                    String random = jsonObj.optString("random");
                    MyApplication.getInstance().setRandom(random);
                    int result = jsonObj.optInt("result");
                    if (result == SysConstants.RESULT_SUCCESS) {
                        if (aCallback != null) {
                            // getString throws when "data" is absent. That exception lands in the
                            // catch below and is reported as ERROR_JSON.
                            aCallback.onSuccess(jsonObj.getString("data"));
                        }
                    } else {
                        if (aCallback != null) {
                            aCallback.onFail(result, jsonObj.optString("msg"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (aCallback != null) {
                        aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
                    }
                }
            }

            // Failures raised by NetConnection are passed through with their own code and message,
            // unchanged.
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
