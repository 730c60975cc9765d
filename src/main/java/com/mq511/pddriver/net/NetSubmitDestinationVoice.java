/*
 * Sends one coordinate pair with the driver id under METHOD_SUBMIT_DESTINATION_VOICE. The
 * constructor builds the body and passes it, with MyApplication's token id, to NetConnection. On
 * reply it stores "random" and then uses "result" to call onSuccess with "data" or onFail with the
 * server's code and "msg".
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 提交目的地坐标
 */
public class NetSubmitDestinationVoice {

    public NetSubmitDestinationVoice(double longitude, double latitude, final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("d_id", MyApplication.getInstance().getDriverId());
            // org.json rejects NaN and infinite doubles with a JSONException. Such input takes the
            // catch below, and the request is still sent without that field.
            jsonData.put("longitude", longitude);
            jsonData.put("latitude", latitude);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        // The longitude and latitude are sent as given; this class does no conversion or range
        // check.
        new NetConnection(SysConstants.METHOD_SUBMIT_DESTINATION_VOICE, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    String random = jsonObj.optString("random");
                    MyApplication.getInstance().setRandom(random);
                    // optInt returns 0 for a missing "result", so the outcome of such a reply
                    // depends on whether RESULT_SUCCESS is 0.
                    int result = jsonObj.optInt("result");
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
                    // Every exception while parsing is reported as ERROR_JSON with the fixed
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
