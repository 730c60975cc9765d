/*
 * Uploads a driving route produced by the Baidu map SDK under METHOD_SUBMIT_DESTINATION_LINE: the
 * driver id, the destination text, a distance and the waypoints of each DrivingStep. The
 * constructor flattens the steps into a nested JSON array of {"x","y"} points before handing the
 * body, with the token id, to NetConnection. The reply is handled as elsewhere in this package:
 * "random" is saved into MyApplication, and "result" selects onSuccess or onFail.
 */
package com.mq511.pddriver.net;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用服务器接口 - 提交目的地路线
 */
public class NetSubmitDestinationLine {

    /**
     * aDestination is sent unchanged under "destination" and aPathTotal under "distance". aSteps becomes a
     * list of point lists, one for each usable step.
     */
    public NetSubmitDestinationLine(String aDestination, int aPathTotal, List<DrivingRouteLine.DrivingStep> aSteps,
                                    final Callback aCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("d_id", MyApplication.getInstance().getDriverId());
            jsonData.put("destination", aDestination);
            jsonData.put("distance", aPathTotal);

            // "steps" is always put, as an empty array when aSteps is null or empty.
            JSONArray jsonSteps = new JSONArray();
            if (aSteps != null && !aSteps.isEmpty()) {
                for (DrivingRouteLine.DrivingStep step : aSteps) {
                    // Null steps, and steps whose waypoint list is null or empty, add nothing, so
                    // the outer array can be shorter than aSteps. For example, steps with 3
                    // points, null waypoints and 2 points produce two inner arrays, holding 3 and
                    // 2 points.
                    if (step != null) {
                        JSONArray jsonStep = new JSONArray();
                        List<LatLng> ll = step.getWayPoints();
                        if (ll != null && !ll.isEmpty()) {
                            for (LatLng p : ll) {
                                JSONObject jsonPoint = new JSONObject();
                                // x holds longitude and y holds latitude, so a point at latitude
                                // 30.5, longitude 104.1 becomes {"x":104.1,"y":30.5}.
                                jsonPoint.put("x", p.longitude);
                                jsonPoint.put("y", p.latitude);
                                jsonStep.put(jsonPoint);
                            }

                            // An inner array is appended only after all its points are filled,
                            // keeping step order and point order as given.
                            jsonSteps.put(jsonStep);
                        }
                    }
                }
            }
            jsonData.put("steps", jsonSteps);

        } catch (JSONException e) {
            e.printStackTrace();

            if (aCallback != null) {
                aCallback.onFail(SysConstants.ERROR_JSON, "操作失败! 数据格式问题~");
            }
        }

        new NetConnection(SysConstants.METHOD_SUBMIT_DESTINATION_LINE, MyApplication.getInstance().getTokenId(), jsonData, new NetConnection.Callback() {
            @Override
            public void onSuccess(String aJsonResponse) {
                try {
                    JSONObject jsonObj = new JSONObject(aJsonResponse);

                    // The stored "random" is replaced on every parsed reply, whether it reports
                    // success or failure.
                    String random = jsonObj.optString("random");
                    MyApplication.getInstance().setRandom(random);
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
                    // A body that is not JSON, or a success reply without "data", ends here as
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
