/*
 * Reports the driver's remaining seat count under METHOD_SUBMIT_SEAT_FREE_COUNT. The constructor
 * builds a two-field body, passes it with the token id to NetConnection, and reads the reply. It
 * saves "random" into MyApplication, then branches on "result" to onSuccess with "data" or onFail
 * with the server's code and "msg".
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 提交当前剩余座位数
 */
public class NetSubmitSeatFreeCount {

    public NetSubmitSeatFreeCount(int remainSeat, final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("d_id", MyApplication.getInstance().getDriverId());
            // remainSeat goes out as given. No range check is made here, so zero or negative
            // counts reach the server unchanged.
            jsonData.put("remain_seat", remainSeat);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_SUBMIT_SEAT_FREE_COUNT, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    String random = jsonObj.optString("random");
                    MyApplication.getInstance().setRandom(random);
                    // "random" was already stored above, so it changes even when this comparison
                    // fails.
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
                    // Malformed replies, and success replies lacking "data", become ERROR_JSON.
                    e.printStackTrace();

                    if (aCallback != null) {
                        aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
                    }
                }
            }

            // NetConnection's own failure code and message reach the caller unchanged.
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
