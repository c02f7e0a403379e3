/*
 * Takes free-text feedback and sends it through UserApiInvoker.feedback, closing the screen once
 * the request succeeds. onClick routes the back button to finish and the submit button to save,
 * which checks the text locally before any request is sent.
 */
package com.talrilia.fangmengbao.main.mine;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

public class FeedbackActivity extends IDLActivity implements View.OnClickListener {
	
	EditText content;

	@Override
	protected int getLayoutResId() {
		return R.layout.feedback_activity;
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		this.content = (EditText) findViewById(R.id.content);
	}

	@Override
	protected void preOnCreate() {

	}

	@Override
	protected String getActivityName() {
		return "用户反馈";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.submitBtn:
			save();
			break;
		default:
			break;
		}
	}
	
	void save() {
		String txt = content.getText().toString();
		// Blank text is rejected first. Otherwise the trimmed text must be at least 6 characters:
		// "  abcde " trims to 5 and is rejected. The untrimmed text is what gets sent.
		if (StringUtil.isBlank(txt)) {
			showToastText("请您说点什么吧");
		} else if (txt.trim().length() < 6) {
			showToastText("反馈的内容有点少");
		} else {
			// Dismissed in onComplete. On failure the screen stays open with the text kept.
			final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
			UserApiInvoker.getInstance().feedback(txt, new BaseApiCallback(this) {

				@Override
				public void onComplete(int statusCode) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					if (!isFinishing()) {
						finish();
					}
				}
				
			});
		}
	}

}
