/*
 * Counts down on a send-code button. Every tick disables the button and shows the remaining whole
 * seconds followed by the countdown text. onFinish restores the send text and enables the button
 * again. destroy cancels the timer and drops the references it holds.
 */
package com.talrilia.fangmengbao.main.common.controller;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;

public class VerifyCodeTimer extends CountDownTimer {

    Context context;
    TextView sendBtn;

    public VerifyCodeTimer(Context context,
                           TextView sendBtn,
                           long millisInFuture,
                           long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.sendBtn = sendBtn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.sendBtn.setClickable(false);
        this.sendBtn.setEnabled(false);
        // Integer division truncates the remaining time; for example, 59,900 ms shows as 59.
        this.sendBtn.setText(
                (millisUntilFinished/1000L)+
                        context.getResources().getString(R.string.reg_vcCountDownText));
        this.sendBtn.setPressed(true);
    }

    @Override
    public void onFinish() {
        this.sendBtn.setText(context.getResources().getString(R.string.reg_vcSendBtnText));
        this.sendBtn.setClickable(true);
        this.sendBtn.setEnabled(true);
        this.sendBtn.setPressed(false);
    }

    public void destroy() {
        // The timer is cancelled before the references are cleared, so no later tick or finish
        // uses a null sendBtn.
        this.cancel();
        this.context = null;
        this.sendBtn = null;
    }
}
