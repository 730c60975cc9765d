/*
 * Tells the server to end an order take for the current driver. The driver id, order id, passenger
 * user id and an end type are sent under METHOD_END_ORDER with the stored token. NetConnection
 * carries the request and returns the raw reply. The reply is parsed here: its random is saved on
 * the application singleton, and the result code is routed to onSuccess with the data text or to
 * onFail with the server's code and message. The data fields match NetAnswerOrder's; only the
 * method code differs.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终止接单/接约单（终止订单领用）
 */
public class NetEndOrder {
    /**
     * Each wrapper declares its own copy of this two-method interface, so a listener typed for one
     * request class cannot be passed to another, even though the methods match.
     */
    public interface Callback {
        /**
         * 成功提示消息
         * @param data 返回JSON中data
         */
        void onSuccess(String data);

        /**
         * 错误消息
         * @param result 错误码
         * @param msg 错误描述
         */
        void onFail(int result, String msg);
    }

    /**
     * 终止接单/接约单
     * @param orderId 订单ID
     * @param userId 乘客用户ID
     * @param type 终止类型
     * @param aCallback Callback
     */
    public NetEndOrder(int orderId, int userId, int type, final Callback aCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("d_id", MyApplication.getInstance().getDriverId());
            data.put("order_id", orderId);
            data.put("u_id", userId);
            // Example: orderId 12, userId 34 and type 1 give {"d_id": <driver>, "order_id": 12,
            // "u_id": 34, "type": 1}.
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_END_ORDER, MyApplication.getInstance().getTokenId(), data, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject obj = new JSONObject(aJsonResponse);
                    String random = obj.optString("random");
                    MyApplication.getInstance().setRandom(random);
                    // A reply with no "result" reads as 0 through optInt.
                    int result = obj.optInt("result");
                    if (result == SysConstants.RESULT_SUCCESS) {
                        if (aCallback != null) {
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
                        // Reached for malformed JSON, or for a missing "data" key on a success
                        // code.
                        aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
                    }
                }
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                if (aCallback != null) {
                    // Forwards ERROR_NET or ERROR_SERVER together with NetConnection's message.
                    aCallback.onFail(aResult, aMsg);
                }
            }
        });
    }
}
