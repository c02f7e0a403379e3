/*
 * First screen of the phone number change. It shows the current login name from the session and
 * opens step 2 when the user taps next. It watches "UserInfoUpdateEvents" from preOnCreate until
 * onDestroy and finishes when that event arrives. When step 3 saves a new number, this screen
 * closes along with the others.
 */
package com.talrilia.fangmengbao.main.mine;

import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.session.Session;
import com.mitenia.session.User;

public class ChangePhoneNoStep1 extends IDLActivity implements View.OnClickListener, KVO.Observer {

	
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_phoneno_step1;
	}

	TextView phoneNo;
	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		
		phoneNo = (TextView) findViewById(R.id.phoneNo);
		// This line expects a logged-in user; a null current user would throw here.
		User user = Session.getInstance().getCurrentUser();
		phoneNo.setText(user.getLoginName());
		
	}

	@Override
	protected void preOnCreate() {
		// This registration is paired with removeObserver in onDestroy, so the observer lives
		// exactly as long as the activity.
		IDLApplication.getInstance().getKvo().registerObserver("UserInfoUpdateEvents", this);
	}

	@Override
	protected String getActivityName() {
		return "更换手机号";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.nextBtn:
			
			gotoActivity(ChangePhoneNoStep2.class);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(String eventId, Object... data) {
		if("UserInfoUpdateEvents".equals(eventId)){
			if(!this.isFinishing())
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IDLApplication.getInstance().getKvo().removeObserver("UserInfoUpdateEvents", this);
	}

}
