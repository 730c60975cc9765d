/*
 * Sends an audio string with the driver id, the position in MyApplication's mLongitude and
 * mLatitude fields, and a fixed "type" under METHOD_SUBMIT_VOICE. The body goes to NetConnection
 * with the token id. The reply updates the stored "random" and is then routed by "result" to
 * onSuccess or onFail.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 提交语音
 */
public class NetSubmitVoice {

    public NetSubmitVoice(String audio, final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("d_id", MyApplication.getInstance().getDriverId());
            // The position is read from MyApplication when the constructor runs, so it is whatever
            // value was last written to those fields.
            jsonData.put("longitude", MyApplication.getInstance().mLongitude);
            jsonData.put("latitude", MyApplication.getInstance().mLatitude);
            // The audio string is sent exactly as the caller passed it; no encoding is done here.
            jsonData.put("audio", audio);
            // This class always sends 0 for "type".
            jsonData.put("type", 0);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_SUBMIT_VOICE, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    String random = jsonObj.optString("random");
                    MyApplication.getInstance().setRandom(random);
                    // "random" has already been saved above, so failed replies also update it.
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
                    // Any exception while reading the reply becomes ERROR_JSON with the fixed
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
