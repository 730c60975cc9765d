/*
 * Sends a single integer "scratch_id" under METHOD_SUBMIT_3042. The body holds no driver or user
 * id, so only the token id given to NetConnection ties the request to a session. A reply whose
 * "result" matches RESULT_SUCCESS stores "random" and passes "data" to onSuccess. Any other result
 * goes to onFail with the server's code and "msg".
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 提交刮奖信息
 */
public class NetSubmit_3042 {

    public NetSubmit_3042(int scratch_id, final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            // The id is sent as given, with no range check, so 0 or negative values reach the
            // server.
            jsonData.put("scratch_id", scratch_id);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_SUBMIT_3042, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    int result = jsonObj.optInt("result");
                    if (result == SysConstants.RESULT_SUCCESS) {
                        // Only success replies update the stored random.
                        String random = jsonObj.optString("random");
                        MyApplication.getInstance().setRandom(random);
                        if (aCallback != null) {
                            aCallback.onSuccess(jsonObj.getString("data"));
                        }
                    } else {
                        if (aCallback != null) {
                            aCallback.onFail(result, jsonObj.optString("msg"));
                        }
                    }

                } catch (Exception e) {
                    // Non-JSON bodies, and success replies lacking "data", end here as ERROR_JSON.
                    e.printStackTrace();

                    if (aCallback != null) {
                        aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
                    }
                }
            }

            // NetConnection failures are forwarded unchanged.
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
