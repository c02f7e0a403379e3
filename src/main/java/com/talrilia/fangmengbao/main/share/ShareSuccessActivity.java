/*
 * Confirms a successful cash-back share, showing the amount passed in the "shareMoney" extra and
 * offering two ways out. The wallet button fires the "GotoMyWallet" event, closes this screen and
 * opens MainActivity. The continue button only closes it, going back to the screen below.
 */
package com.talrilia.fangmengbao.main.share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.MainActivity;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;

public class ShareSuccessActivity extends IDLActivity implements View.OnClickListener {

	TextView moneyTxt;

	@Override
	protected int getLayoutResId() {
		return R.layout.share_activity_success;
	}

	@Override
	protected void postOnCreate() {

		// Extras must be present; ShareListActivity supplies the amount already divided by 100.
		Bundle extras = getIntent().getExtras();
		String shareMoney = extras.getString("shareMoney");

		moneyTxt = (TextView) findViewById(R.id.moneyTxt);
		moneyTxt.setText(shareMoney);

		findViewById(R.id.viewMyWalletBtn).setOnClickListener(this);
		findViewById(R.id.continueShareBtn).setOnClickListener(this);

	}

	@Override
	protected void preOnCreate() {
	}

	@Override
	protected String getActivityName() {
		return "分享返现成功";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewMyWalletBtn:
			IDLApplication.getInstance().getKvo().fire("GotoMyWallet");
			finish();
			gotoActivity(MainActivity.class);
			break;
		case R.id.continueShareBtn:
			finish();
			break;
		}
	}

}
