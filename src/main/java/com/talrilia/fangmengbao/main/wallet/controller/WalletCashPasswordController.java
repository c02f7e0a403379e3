/*
 * Drives a six-box payment-password entry on an activity's screen, moving focus from box to box as
 * digits are typed or deleted. Pressing an editor action in any box calls the caller's Action, and
 * getPassword joins the six boxes' text in order. initView must run first, since it looks up the
 * boxes and starts the delayed keyboard toggle whose Timer destroy cancels. clearView empties all
 * boxes and puts focus back on the first.
 */
package com.talrilia.fangmengbao.main.wallet.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;

import java.util.Timer;
import java.util.TimerTask;

public class WalletCashPasswordController {

    /**
     * Only the first box is typed as EditText; the other five are held as TextView, so the
     * layout's views must be at least those types.
     */
    EditText pwd1Txt;
    TextView pwd2Txt;
    TextView pwd3Txt;
    TextView pwd4Txt;
    TextView pwd5Txt;
    TextView pwd6Txt;

    /**
     * Used to find the six boxes and the input-method service; destroy sets it to null.
     */
    private Activity context;
    private Action action;

    /**
     * Callback run when the user presses an editor action in any box.
     */
    public interface Action {
        void operate();
    }

    /**
     * Only stores the references; no views are looked up until initView.
     */
    public WalletCashPasswordController(Activity context, Action action) {
        this.context = context;
        this.action = action;
    }

    /**
     * Precondition: the activity's content view is already set and contains all six box ids; each
     * findViewById cast fails or returns null otherwise.
     */
    public void initView() {
        pwd1Txt = (EditText) context.findViewById(R.id.pwd1Txt);
        pwd2Txt = (TextView) context.findViewById(R.id.pwd2Txt);
        pwd3Txt = (TextView) context.findViewById(R.id.pwd3Txt);
        pwd4Txt = (TextView) context.findViewById(R.id.pwd4Txt);
        pwd5Txt = (TextView) context.findViewById(R.id.pwd5Txt);
        pwd6Txt = (TextView) context.findViewById(R.id.pwd6Txt);

        pwd1Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The first box has no earlier box, so when it is empty focus stays on it; when it has
            // text focus moves on to box 2.
            @Override
            public void afterTextChanged(Editable s) {
                //第1位输入完后，下一位获取焦点
                if (pwd1Txt.getText().toString().length() > 0) {
                    pwd2Txt.requestFocus();
                } else {
                    pwd1Txt.requestFocus();
                }
            }
        });

        pwd2Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Boxes 2 to 5 move focus forward when they gain text and back one box when cleared;
            // deleting box 3's digit, for example, puts focus on box 2.
            @Override
            public void afterTextChanged(Editable s) {
                //第2位输入完后，下一位获取焦点
                if (pwd2Txt.getText().toString().length() > 0) {
                    pwd3Txt.requestFocus();
                } else {
                    pwd1Txt.requestFocus();
                }
            }
        });

        pwd3Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //第3位输入完后，下一位获取焦点
                if (pwd3Txt.getText().toString().length() > 0) {
                    pwd4Txt.requestFocus();
                } else {
                    pwd2Txt.requestFocus();
                }
            }
        });

        pwd4Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //第4位输入完后，下一位获取焦点
                if (pwd4Txt.getText().toString().length() > 0) {
                    pwd5Txt.requestFocus();
                } else {
                    pwd3Txt.requestFocus();
                }
            }
        });

        pwd5Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //第5位输入完后，下一位获取焦点
                if (pwd5Txt.getText().toString().length() > 0) {
                    pwd6Txt.requestFocus();
                } else {
                    pwd4Txt.requestFocus();
                }
            }
        });

        pwd6Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The last box keeps focus once filled and hands it back to box 5 when emptied.
            @Override
            public void afterTextChanged(Editable s) {
                //第6位输入完后，保持焦点
                if (pwd6Txt.getText().toString().length() > 0) {
                    pwd6Txt.requestFocus();
                } else {
                    pwd5Txt.requestFocus();
                }
            }
        });

        // The actionId and event are not checked, so any editor action triggers the callback;
        // returning true marks the action as handled.
        pwd1Txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action.operate();
                return true;
            }
        });

        pwd2Txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action.operate();
                return true;
            }
        });

        pwd3Txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action.operate();
                return true;
            }
        });

        pwd4Txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action.operate();
                return true;
            }
        });

        pwd5Txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action.operate();
                return true;
            }
        });

        pwd6Txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action.operate();
                return true;
            }
        });

        // 打开键盘
        openKeyboard();

    }

    /**
     * Holds the most recent timer only; a second openKeyboard call replaces the reference to the
     * earlier one.
     */
    private Timer keyboardTimer;

    public void openKeyboard() {
        final Timer timer = new Timer();
        keyboardTimer = timer;
        // After a 300 ms delay the soft keyboard is toggled on the timer's own thread; because
        // this is a toggle, a keyboard already showing at that moment is hidden instead.
        timer.schedule(new TimerTask() {
            public void run() {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The task runs once, so its thread ends here.
                timer.cancel();
            }
        }, 300);
    }

    public String getPassword() {
        // Boxes holding "1","2","3","4","5","6" give "123456"; an empty box adds nothing, so the
        // result can be shorter than six characters.
        String password = pwd1Txt.getText().toString() + pwd2Txt.getText().toString() + pwd3Txt.getText().toString() + pwd4Txt.getText().toString() + pwd5Txt.getText().toString() + pwd6Txt.getText().toString();
        return password;
    }

    /**
     * The Activity reference is released and a keyboard toggle still pending is cancelled; the box
     * fields still hold their views.
     */
    public void destroy() {
        // keyboardTimer is set only by openKeyboard, so this must follow initView or a direct
        // openKeyboard call.
        keyboardTimer.cancel();
        context = null;
    }

    public void clearView() {
        // Each setText("") runs that box's watcher and moves focus backwards along the boxes; the
        // final requestFocus leaves focus on the first box whatever those moves did.
        pwd1Txt.setText("");
        pwd2Txt.setText("");
        pwd3Txt.setText("");
        pwd4Txt.setText("");
        pwd5Txt.setText("");
        pwd6Txt.setText("");
        pwd1Txt.requestFocus();
    }

}
