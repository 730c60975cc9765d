/*
 * Fetches one page of records for the current driver under METHOD_GET_3029. It sends the driver id
 * from MyApplication, the page number and SysConfig.PAGE_SIZE along with the stored token.
 * Building the object hands the request to NetConnection at once. The reply handler updates random
 * on MyApplication, then calls onSuccess with the data text or onFail with the server's code and
 * msg.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConfig;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class NetGet_3029 {

    /**
     * Constructing this sends request 3029 at once, with the driver id under d_id and the page size
     * always 30.
     */
    public NetGet_3029(int page,final Callback aCallback) {
        JSONObject data = new JSONObject();
        try {
            // The driver id comes from MyApplication at the moment of construction.
            data.put("d_id", MyApplication.getInstance().getDriverId());
            // page goes out unchanged; nothing here rejects zero or negative values.
            data.put("page", page);
            data.put("size", SysConfig.PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }
        new NetConnection(SysConstants.METHOD_GET_3029, MyApplication.getInstance().getTokenId(), data, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject obj = new JSONObject(aJsonResponse);
                    String random = obj.optString("random");
                    // random is saved before result is checked, so failed replies overwrite it as
                    // well.
                    MyApplication.getInstance().setRandom(random);
                    int result = obj.optInt("result");
                    if (result == SysConstants.RESULT_SUCCESS) {
                        if (aCallback != null) {
                            // If the reply lacks data, getString throws and the catch below takes
                            // over.
                            aCallback.onSuccess(obj.getString("data"));
                        }
                    } else {
                        if (aCallback != null) {
                            aCallback.onFail(result, obj.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    // The catch also covers exceptions thrown by the caller's onSuccess, which
                    // then reach onFail as ERROR_JSON.
                    e.printStackTrace();
                    if (aCallback != null) {
                        aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
                    }
                }
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                // Connection failures pass straight through with NetConnection's code and message.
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
