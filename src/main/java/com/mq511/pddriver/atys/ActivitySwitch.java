/*
 * Shows a start screen with two buttons that open the registration or the login screen, and turns
 * the back key into a double press to exit. onCreate sets the layout and must look up the buttons
 * in initView before initListener attaches click handlers to them. The first back press sets
 * isExit, shows a toast and schedules a message that clears the flag after three seconds. A second
 * press inside that window releases the application object and finishes the activity.
 */
package com.mq511.pddriver.atys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;

/**
 * 过渡界面，进入登录或注册界面
 */
public class ActivitySwitch extends ActivityBase {

    private Button loginBtn;
    private Button registerBtn;
    private boolean isExit = false;
    /**
     * Runs when the delayed message from the first back press arrives, so a second press more than
     * 3000 ms later counts as a new first press.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            isExit = false;
            return false;
        }
    });
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_switch);
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Both buttons must be found here before initListener runs, or setting their listeners
		// would throw a NullPointerException.
		registerBtn = (Button)findViewById(R.id.aty_switch_register);
		loginBtn = (Button)findViewById(R.id.aty_switch_login);
	}

	private void initListener() {
		registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ActivityRegister.class);
            }
        });
		loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ActivityLogin.class);
            }
        });
	}

    
    //按两次返回键退出app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isExit) {
                    isExit = true;
                    showToast("再按一次退出APP");
                    // The message what value is 0 and is not read; the callback only resets the
                    // flag.
                    handler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    MyApplication.getInstance().release();
                    finish();
                    return false;
                }
                // Consumes the first press so the default back handling does not close the screen.
                return true;
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
