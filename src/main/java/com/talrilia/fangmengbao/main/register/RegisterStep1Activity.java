/*
 * First registration step: validates a phone number, asks VerifyCodeController to send a
 * verification code, and once the code is sent starts a countdown on the code button and keeps the
 * returned verifyId. On next, the entered code is checked together with that verifyId, and when
 * the controller reports success the second step opens with the phone number as loginName. While a
 * code is counting down, the back button shows a toast instead of closing the page.
 */
package com.talrilia.fangmengbao.main.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.common.controller.VerifyCodeController;
import com.talrilia.fangmengbao.main.common.controller.VerifyCodeTimer;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterStep1Activity extends IDLActivity implements View.OnClickListener, VerifyCodeController.Action{

    VerifyCodeController controller;
    EditText phoneNo;
    EditText vcNo;
    TextView vcBtn;
    VerifyCodeTimer timer;
    /**
     * Set by sendSuccess and null until a code has been sent; doNext passes it to verify as it is.
     */
    String verifyId;

    @Override protected int getLayoutResId() {
        return R.layout.register_step1;
    }

    @Override protected void preOnCreate() {}

    @Override protected void postOnCreate() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        vcBtn = (TextView) findViewById(R.id.vcBtn);
        vcBtn.setOnClickListener(this);
        phoneNo = (EditText)  findViewById(R.id.phoneNo);
        vcNo = (EditText) findViewById(R.id.vcNo);
        controller = new VerifyCodeController(this, this);
        // The countdown runs 100000 ms in 1000 ms ticks, and sendSuccess uses the same 100000 ms
        // for sendVCTimer, so both values need to change together.
        timer = new VerifyCodeTimer(this, vcBtn, 100000L, 1000L);
    }

    @Override protected String getActivityName() {
        return "注册页面第一步";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.destroy();
        timer = null;
        // sendVCTimer exists only after a successful send, hence the null check.
        if (sendVCTimer != null) {
            sendVCTimer.cancel();
        }
        // Timers and controller are released here so their callbacks stop touching this activity.
        controller.destory();
        controller = null;
        AppLog.debug("destroy RegisterStep1Activity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn: {
                // sendVC stays true for 100000 ms after a code is sent, so leaving the page during
                // that window is blocked with a toast.
                if (!sendVC) {
                    finish();
                } else {
                    showToastText(getString(R.string.verifycode_sended));
                }
                break;
            }
            case R.id.nextBtn: {
                doNext();
                break;
            }
            case R.id.vcBtn: {
                sendVc();
            }
        }
    }

    void doNext() {
        String mobile = phoneNo.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.reg_phoneNoBlankMessage), Toast.LENGTH_LONG).show();
            return;
        } else if (!StringUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(R.string.phoneNoErrorMessage), Toast.LENGTH_LONG).show();
            return;
        }
        String vc = vcNo.getText().toString();
        if (StringUtil.isEmpty(vc)) {
            Toast.makeText(this, getString(R.string.reg_verifyCodeBlankMessage), Toast.LENGTH_LONG).show();
            return;
        }

        // The code is checked against the verifyId from the most recent sendSuccess; verifySuccess
        // runs when the controller reports the check passed.
        controller.verify(mobile, verifyId, vc);
    }

    /**
     * Volatile because the sendVCTimer thread writes it while the UI thread reads it in onClick.
     */
    volatile boolean sendVC = false;
    Timer sendVCTimer;

    /**
     * Runs the same phone checks as doNext before asking for a code; a failed check shows a long
     * toast and sends nothing.
     */
    void sendVc() {
        String mobile = phoneNo.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.reg_phoneNoBlankMessage), Toast.LENGTH_LONG).show();
            return;
        } else if (!StringUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(R.string.phoneNoErrorMessage), Toast.LENGTH_LONG).show();
            return;
        }

        controller.send(mobile, "1");
    }

    @Override
    public void sendSuccess(String mobileNo, String verifyId) {
        sendVC = true;
        // This one-shot Timer clears sendVC on its own thread after 100000 ms, matching the
        // countdown length. onDestroy cancels it.
        sendVCTimer = new Timer();
        sendVCTimer.schedule(new TimerTask() {

            @Override public void run() { sendVC = false; }
        }, 100000L);
        timer.start();
        // verifyId is replaced on each successful send, so a later doNext verifies against the
        // newest code.
        this.verifyId = verifyId;
        findViewById(R.id.tip).setVisibility(View.VISIBLE);
    }

    @Override public void verifySuccess(String mobileNo) {
        Bundle bundle = new Bundle();
        // The phone number becomes the loginName extra that RegisterStep2Activity reads and
        // asserts is non-null.
        bundle.putString("loginName", mobileNo);
        gotoActivity(RegisterStep2Activity.class, bundle);
    }

}
