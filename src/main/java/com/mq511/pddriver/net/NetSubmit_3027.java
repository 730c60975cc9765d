/*
 * Sends two image strings and a name with the driver id under METHOD_SUBMIT_3027, using
 * MyApplication's token id for the NetConnection call. The reply is read only as far as "result".
 * A match with RESULT_SUCCESS stores "random" and passes "data" to onSuccess. Any other value
 * sends the server's code and "msg" to onFail.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 提交图片及姓名
 */
public class NetSubmit_3027 {

    /**
     * Sends two image strings and a name. The value put under "d_id" comes from getDriverId.
     */
    public NetSubmit_3027(String imgB, String imgS, String name, final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("d_id", MyApplication.getInstance().getDriverId());
            jsonData.put("img_b", imgB);
            jsonData.put("img_s", imgS);
            // A null name, or a null image string, removes that key from the body instead of
            // sending null.
            jsonData.put("name", name);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_SUBMIT_3027, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    int result = jsonObj.optInt("result");
                    if (result == SysConstants.RESULT_SUCCESS) {
                        // "random" is saved only on success, so a failure reply leaves the
                        // previous stored value in place.
                        String random = jsonObj.optString("random");
                        MyApplication.getInstance().setRandom(random);
                        if (aCallback != null) {
                            // Taken with getString, so a success reply missing "data" throws into
                            // the catch below.
                            aCallback.onSuccess(jsonObj.getString("data"));
                        }
                    } else {
                        if (aCallback != null) {
                            aCallback.onFail(result, jsonObj.optString("msg"));
                        }
                    }

                } catch (Exception e) {
                    // Every parsing exception is reported as ERROR_JSON with the fixed message.
                    e.printStackTrace();

                    if (aCallback != null) {
                        aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
                    }
                }
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                // Failures from NetConnection keep their own code and message.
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
