/*
 * Sends one accept request for an appointment order as soon as it is constructed. It builds a data
 * object holding the current driver id and the given order id, and hands it to NetConnection under
 * METHOD_ACCEPT_ORDER_APPOINT with the stored token. It then turns the raw reply into an onSuccess
 * or onFail call on the caller's Callback. The reply's random value is saved on the application
 * singleton for every reply that parses, whether or not the result is a success.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接约单
 */
public class NetAcceptOrderAppoint {

    /**
     * Calls come either synchronously from inside the constructor, when NetConnection finds no
     * network, or later from NetConnection's post-execute step; a null callback is tolerated at
     * every call site.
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
     * 接约单
     * @param acId 约单id
     * @param aCallback Callback
     */
    public NetAcceptOrderAppoint(int acId, final Callback aCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("d_id", MyApplication.getInstance().getDriverId());
            // Example: acId 7 gives {"d_id": <driver id>, "ac_id": 7}, which NetConnection nests
            // under the envelope's "data" key.
            data.put("ac_id", acId);
        } catch (JSONException e) {
            e.printStackTrace();
            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_ACCEPT_ORDER_APPOINT, MyApplication.getInstance().getTokenId(), data, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject obj = new JSONObject(aJsonResponse);
                    String random = obj.optString("random");
                    MyApplication.getInstance().setRandom(random);
                    // optInt returns 0 when "result" is absent, so a reply without it is judged by
                    // whether 0 equals RESULT_SUCCESS.
                    int result = obj.optInt("result");
                    if (result == SysConstants.RESULT_SUCCESS) {
                        if (aCallback != null) {
                            // getString throws if "data" is missing; that lands in the catch below
                            // and is reported as ERROR_JSON, not as a success.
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
                if (aCallback != null) {
                    // Offline and server failures pass through with NetConnection's own code and
                    // message unchanged.
                    aCallback.onFail(aResult, aMsg);
                }
            }
        });
    }
}
