/*
 * Shows the cash-back rules screen: a back button that closes it and a text view filled from the
 * application parameter keyed by the code of Param.CASH_ROLE_CONTENT.
 */
package com.talrilia.fangmengbao.main.share;

import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.enums.Param;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;

public class ShareRoleActivity extends IDLActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.share_activity_role;
	}

	@Override
	protected void postOnCreate() {

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView roleTxt = (TextView) findViewById(R.id.roleTxt);
		// The text comes from application-wide parameters, not from this screen's intent extras.
		roleTxt.setText(IDLApplication.getInstance().getParam(Param.CASH_ROLE_CONTENT.getCode()));

	}

	@Override
	protected void preOnCreate() {
	}

	@Override
	protected String getActivityName() {
		return "返现规则";
	}

}
