/*
 * Sends METHOD_GET_1087 with an empty body, so only the token from MyApplication goes with it.
 * Creating the object starts the call through NetConnection. The reply handler saves random and
 * then gives the Callback either the data text or the server's code and msg.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONObject;

public class NetGet_1087 {


    public NetGet_1087(final Callback aCallback) {
        // The body is left empty, so no put call is made and there is no JSONException path before
        // sending.
        JSONObject data = new JSONObject();
        new NetConnection(SysConstants.METHOD_GET_1087, MyApplication.getInstance().getTokenId(), data, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject obj = new JSONObject(aJsonResponse);
                    String random = obj.optString("random");
                    // This store runs before result is checked, so error replies also update
                    // random.
                    MyApplication.getInstance().setRandom(random);
                    int result = obj.optInt("result");
                    if (result == SysConstants.RESULT_SUCCESS) {
                        if (aCallback != null) {
                            // data is forwarded as text. If it is missing, getString throws into
                            // the catch below.
                            aCallback.onSuccess(obj.getString("data"));
                        }
                    } else {
                        if (aCallback != null) {
                            aCallback.onFail(result, obj.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (aCallback != null) {
                        aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
                    }
                }
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                // Transport failures keep NetConnection's own code and message.
                if (aCallback != null) {
                    aCallback.onFail(aResult, aMsg);
                }
            }
        });
    }

    public interface Callback {
        public void onSuccess(String data);

        public void onFail(int result, String msg);
    }

}
