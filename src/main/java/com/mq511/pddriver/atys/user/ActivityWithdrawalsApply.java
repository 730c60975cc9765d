/*
 * Collects a withdrawal request from four text fields (bank name, card number, cardholder name and
 * amount) and sends it through NetSubmit_1064. The submit handler checks the fields in that order
 * and stops at the first empty one with a toast. Only when all four hold text does it show the
 * loading dialog and start the request. The callback then hides the dialog and shows either a
 * success toast or the failure message.
 */
package com.mq511.pddriver.atys.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.net.NetSubmit_1064;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.LoadingDialog;

/**
 * 申请提现
 */
public class ActivityWithdrawalsApply extends ActivityBase {
    // 申请-按钮-btn
    private Button submitBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because findViewById finds nothing until the
        // content view exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_withdrawals_apply);
        // initView has to run before initListener, since initListener attaches a listener to
        // submitBtn and would hit a null field otherwise.
        initView();
        initListener();
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
        // The submit button is kept in a field because initListener attaches its click handler
        // separately.
        submitBtn = (Button) this.findViewById(R.id.aty_withdrawals_apply_btn);
    }
    
    /**
     * 设置监听
     */
    private void initListener() {
        // 返回-btn
        findViewById(R.id.aty_user_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image only closes this screen and sends nothing.
                finish();
            }
        });
        
        // 申请-btn
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed before the empty check, so a field holding only spaces is
                // rejected the same way as a blank one.
                String backName = ((EditText) findViewById(R.id.aty_withdrawals_apply_back_name)).getText().toString().trim();
                if (StringUtils.isEmpty(backName)) {
                    showToast("请输入银行名称");
                    return;
                }
                
                String cardNo = ((EditText) findViewById(R.id.aty_withdrawals_apply_card_no)).getText().toString().trim();
                if (StringUtils.isEmpty(cardNo)) {
                    showToast("请输入储蓄卡卡号");
                    return;
                }
                
                String cardName = ((EditText) findViewById(R.id.aty_withdrawals_apply_card_name)).getText().toString().trim();
                if (StringUtils.isEmpty(cardName)) {
                    showToast("请输入持卡人姓名");
                    return;
                }
                
                // The amount goes out as the trimmed text; no numeric parsing or range check
                // happens here.
                String money = ((EditText) findViewById(R.id.aty_withdrawals_apply_money)).getText().toString().trim();
                if (StringUtils.isEmpty(money)) {
                    showToast("请输入提现金额");
                    return;
                }
                
                // The dialog is shown before the request starts, and both callback branches
                // dismiss it.
                LoadingDialog.show(ActivityWithdrawalsApply.this);
                // The arguments go in the order bank name, cardholder name, card number, amount,
                // which is not the order the fields were read in.
                new NetSubmit_1064(backName, cardName, cardNo, money, new NetSubmit_1064.Callback() {
                    @Override
                    public void onSuccess(String aJsonResult) {
                        // After success the screen stays open and the entered fields keep their
                        // values.
                        LoadingDialog.dismiss();
                        showToast("申请提交成功~");
                    }

                    @Override
                    public void onFail(final int aResult, final String aMsg) {
                        // The failure handling is posted with runOnUiThread, so the dialog and
                        // toast are touched on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss();
                                LogUtils.e("pddriver", "错误码："+aResult+",错误信息："+aMsg);
                                // If the message is empty, a generic text with the numeric code is
                                // shown instead; for example, code 500 with no message shows
                                // "操作失败! 500".
                                if (StringUtils.isEmpty(aMsg)) {
                                    showToast("操作失败! "+aResult);
                                } else {
                                    showToast(aMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
