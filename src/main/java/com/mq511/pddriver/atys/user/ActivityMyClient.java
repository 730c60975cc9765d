/*
 * Shows the driver's user-count ranking, user count and invitation code, and lets the driver share
 * a link. onCreate binds the views and the back and share taps, then sends one NetGet_3040
 * request. A successful reply fills the three text views and stores share_url, which the share tap
 * later hands to AppHelper.share. A failed reply dismisses the loading dialog on the UI thread and
 * shows a toast.
 */
package com.mq511.pddriver.atys.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.net.NetGet_3040;
import com.mq511.pddriver.tools.AppHelper;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.LoadingDialog;

import org.json.JSONObject;

/**
 * 显示我的用户数、排名、我的推荐码
 */
public class ActivityMyClient extends ActivityBase {
    private TextView mPm;// 用户数排名
    private TextView mMyUser;// 我的用户数
    private TextView mCode;// 推荐码
    private ImageView share_img;
    private String share_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_my_client);
        initView();
        initListener();
        // GetData runs after initView because its success callback writes into the views found
        // there.
        GetData();
    }

    // 请求数据
    private void GetData() {
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        LoadingDialog.show(this, "正在获取数据，请稍等...");
        new NetGet_3040(new NetGet_3040.Callback() {

            @Override
            public void onSuccess(String aJsonResult) {
                LoadingDialog.dismiss();
                // 获取成功后设置数据显示
                try {
                    JSONObject jsonObject = new JSONObject(aJsonResult);
                    // optString returns an empty string for a missing key, so a reply without
                    // ranking still sets the sentence, with a blank number.
                    mPm.setText("当前你的用户数排名第 " + jsonObject.optString("ranking") + "哟");
                    mMyUser.setText("我的用户数：" + jsonObject.optString("invitation_user") + " 人");
                    mCode.setText(jsonObject.optString("invitation_code") + "");
                    // share_url stays empty until this response arrives, so an early tap shares
                    // no link.
                    share_url = jsonObject.optString("share_url");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(final int aResult, final String aMsg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        LogUtils.e("pddriver", "错误码：" + aResult + ",错误信息：" + aMsg);
                        // A blank server message falls back to a generic text with the numeric
                        // code; for example, code 5 shows 操作失败! 5.
                        if (StringUtils.isEmpty(aMsg)) {
                            showToast("操作失败! " + aResult);
                        } else {
                            showToast(aMsg);
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        share_img = (ImageView) findViewById(R.id.aty_user_share_img);
        mPm = (TextView) findViewById(R.id.pm);
        mMyUser = (TextView) findViewById(R.id.my_user);
        mCode = (TextView) findViewById(R.id.code);
    }

    private void initListener() {
        findViewById(R.id.aty_user_back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Title and subject are both 分享, and the link is whatever share_url holds at the
                // moment of the tap.
                AppHelper.share(ActivityMyClient.this, "分享", "分享", share_url + "", "");

            }
        });
    }
}
