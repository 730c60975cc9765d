/*
 * Sends bank, card holder name, card number and amount with the id from getUserId() under
 * METHOD_SUBMIT_WITHDRAWALS_APPLY. The body goes to NetConnection with MyApplication's token id.
 * Unlike NetOnLine and the other calls above, it stores the reply's "random" only when "result"
 * equals RESULT_SUCCESS. It then passes "data" to onSuccess; otherwise the code and "msg" go to
 * onFail.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 提交提现申请
 */
public class NetSubmit_1064 {

    public NetSubmit_1064(String bank, String cardName, String cardNo, String money, final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            // The caller is identified as "u_id" from getUserId(), not "d_id" from getDriverId()
            // as in the driver calls in this package.
            jsonData.put("u_id", MyApplication.getInstance().getUserId());
            jsonData.put("bank", bank);
            jsonData.put("card_name", cardName);
            jsonData.put("card_no", cardNo);
            // money is a String, so the server receives the text exactly as given, with no numeric
            // formatting or check.
            jsonData.put("money", money);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_SUBMIT_WITHDRAWALS_APPLY, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    int result = jsonObj.optInt("result");
                    if (result == SysConstants.RESULT_SUCCESS) {
                        // Only success replies update the stored random; a failure leaves the
                        // previous value in MyApplication.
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
                    // Unparseable replies, or success replies without "data", are reported as
                    // ERROR_JSON.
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
