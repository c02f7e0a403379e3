/*
 * Withdrawal form. It starts with the available amount and the default card from the launching
 * Intent, and lets the user swap the card through WalletMyCardSelectListActivity. It then
 * validates the amount and password and sends one withdrawal request. bankCard and the
 * myCardDefault label together hold the chosen card and are updated as a pair in onActivityResult.
 * On success it fires "RefreshMyCardList" and "RefreshMyWallet", shows a toast and closes.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWalletWithdrawals;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

public class WalletWithdrawalsActivity extends IDLActivity implements
		OnClickListener {
	TextView avaliableMoney;
	TextView myCardDefault;
	TextView moneyTxt;
	TextView passwordTxt;

	/**
	 * Must remain a constant with an initializer, because onActivityResult uses it as a case
	 * label.
	 */
	private final int selectMyCardReqCode = 301;

	/**
	 * Card number of the chosen card. It starts as the default from the extras and is overwritten
	 * by the select screen's result.
	 */
	String bankCard;

	@Override
	protected int getLayoutResId() {
		return R.layout.wallet_withdrawals;
	}

	@Override
	protected void postOnCreate() {
		View back = findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		avaliableMoney = (TextView) findViewById(R.id.avaliableMoney);
		myCardDefault = (TextView) findViewById(R.id.myCardDefault);

		moneyTxt = (TextView) findViewById(R.id.moneyTxt);
		passwordTxt = (TextView) findViewById(R.id.passwordTxt);

		findViewById(R.id.selectMyCard).setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);

		// The launching Intent must carry "avaliableMoney", "defaultBankName" and
		// "defaultBankCard". The available amount must be numeric text, because save parses it as
		// a float.
		Bundle bundle = getIntent().getExtras();
		avaliableMoney.setText(bundle.getString("avaliableMoney"));
		myCardDefault.setText(bundle.getString("defaultBankName"));
		bankCard = bundle.getString("defaultBankCard");
	}

	@Override
	protected void preOnCreate() {
		hideTitlebar();
	}

	@Override
	protected String getActivityName() {
		return "提现";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectMyCard:
			gotoActivityForResult(WalletMyCardSelectListActivity.class, new Bundle(),
					selectMyCardReqCode);
			break;
		case R.id.saveBtn:// 确定按钮
			// Recorded before validation, so every tap counts, including one that fails a check.
			registerEvent("withdrewBtn");
			save();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case selectMyCardReqCode:
			// Cancelling the select screen keeps the current card.
			if (resultCode == RESULT_OK) {
				bankCard = data.getExtras().getString("bankCard");

				String bankName = data.getExtras().getString("bankName");
				myCardDefault.setText(bankName);
			}
			break;

		default:
			break;
		}
	}

	void save() {
		MyWalletWithdrawals record = new MyWalletWithdrawals();

		record.setMoney(moneyTxt.getText().toString());
		record.setBankCard(bankCard);
		// The bank name is read from the label, so it always matches the card shown on screen.
		record.setBankName(myCardDefault.getText().toString());
		record.setPassword(passwordTxt.getText().toString());

		// Checks run in order: card, amount, a whole multiple of 100, not above the available
		// amount, password. Only the first failure is shown.
		if (StringUtil.isEmpty(record.getBankCard()) || StringUtil.isEmpty(record.getBankName())) {
			showToastText("请选择银行卡");
		} else if (StringUtil.isEmpty(record.getMoney())) {
			showToastText("请输入提现金额");
		} else if (!record.getMoney().matches("\\d{1,9}") || (Integer.valueOf(record.getMoney()) % 100) != 0) {
			// Reached when the amount is not 1 to 9 digits or is not a multiple of 100. The digit
			// limit keeps Integer.valueOf from overflowing and rejects signs and decimals. For
			// example, "1200" passes, while "1250" fails because 1250 % 100 is 50.
			showToastText("请输入100的整数倍金额");
		} else if (Float.valueOf(avaliableMoney.getText().toString()) < Float
				.valueOf(record.getMoney())) {
			// Reached when the amount exceeds the available amount, compared as floats. With
			// "1500.00" available, "1500" is allowed and "1600" is refused.
			showToastText("您输入金额超过可提现金额");
		} else if (StringUtil.isEmpty(record.getPassword())) {
			showToastText("请输入提现密码");
		} else {
			final ProgressDialog progressDialog = ProgressDialogUtil.show(this,
					true);
			MyWalletApiInvoker.getInstance().withdrawals(record,
					new BaseApiCallback(this) {
						@Override
						public void onSucceed(int statusCode,
								ApiResponse apiResponse) {
							// Only a success response acts. Both refresh events fire before the
							// toast and finish, so their observers reload after the withdrawal.
							if (apiResponse.isSuccess()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										IDLApplication
												.getInstance()
												.getKvo()
												.fire("RefreshMyCardList", -1);
										IDLApplication.getInstance().getKvo()
												.fire("RefreshMyWallet");
										showToastText(getResources().getString(R.string.wallet_withdrawals_success_hint));

										if (!isFinishing()) {
											finish();	
										}
									}
								});

							}
						}
						@Override
						public void onComplete(int statusCode) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
								}
							});
						}
					});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Tapping blank space outside the fields hides the keyboard.
		hideSoftKeyboard();
		return super.onTouchEvent(event);
	}
}
