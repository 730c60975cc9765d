/*
 * Gathers a driver's registration details into one JSON body and sends them under
 * METHOD_REGISTER_DRIVER with MyApplication's current token id. These details are a phone number
 * with its message code, vehicle and identity fields, three image strings, a certificate and
 * contact data. The NetConnection reply is unpacked in order: "random" is saved into
 * MyApplication, then "result" decides the outcome. A match with RESULT_SUCCESS passes the "data"
 * string to onSuccess. Any other value passes the server's code and "msg" to onFail.
 */
package com.mq511.pddriver.net;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 提交司机注册信息
 */
public class NetRegisterDriver {

    /**
     * All thirteen strings are put as given. org.json's put removes the key when the value is
     * null, so a null argument leaves that field out of the body rather than sending null.
     */
    public NetRegisterDriver(String phone, String msgCode, String cmName, String carNo, String name, String idCard,
                             String imgB, String imgS, String carImg, String certificate,
                             String contact, String send_phone, String address, final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("phone", phone);
            jsonData.put("msg_code", msgCode);

            jsonData.put("cm_name", cmName);
            jsonData.put("car_no", carNo);
            jsonData.put("name", name);
            jsonData.put("id_card", idCard);

            jsonData.put("img_b", imgB);
            jsonData.put("img_s", imgS);
            jsonData.put("car_img", carImg);

            jsonData.put("certificate", certificate);

            jsonData.put("contact", contact);
            jsonData.put("send_phone", send_phone);
            jsonData.put("address", address);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        // The body carries no driver id. The request is tied to the session only by the token id
        // passed here.
        new NetConnection(SysConstants.METHOD_REGISTER_DRIVER, MyApplication.getInstance().getTokenId(),
                jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    String random = jsonObj.optString("random");
                    MyApplication.getInstance().setRandom(random);
                    // optInt returns 0 when "result" is missing or not numeric, so such a reply
                    // succeeds only if RESULT_SUCCESS is 0.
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
                    // Every exception while reading the reply, including a body that is not JSON
                    // or one without "data", becomes ERROR_JSON with the fixed format-error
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
