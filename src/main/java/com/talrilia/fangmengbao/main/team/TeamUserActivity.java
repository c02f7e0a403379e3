/*
 * Lets the current user invite team members. It shows an invitation link and editable share text,
 * then either copies the link or sends both through the share utility. The link is built from an
 * application parameter plus the current user's id, and the share text starts from another
 * parameter. Copy takes whatever is in the link field, while share rebuilds the link with getLink.
 */
package com.talrilia.fangmengbao.main.team;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.enums.Param;
import com.mitenia.domain.ShareInfo;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.Session;
import com.mitenia.util.StringUtil;
import com.mitenia.util.UMShareUtil;

public class TeamUserActivity extends IDLActivity implements View.OnClickListener {

	EditText linkTxt;
	EditText shareContentTxt;

	@Override
	protected int getLayoutResId() {
		return R.layout.team_user_activity;
	}

	@Override
	protected void preOnCreate() {

	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.copyBtn).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
		linkTxt = (EditText) findViewById(R.id.link);
		shareContentTxt = (EditText) findViewById(R.id.shareContent);
		linkTxt.setText(getLink());
		shareContentTxt.setText(IDLApplication.getInstance().getParam(
				Param.TEAM_SHARE_CONTENT.getCode()));
	}

	@Override
	protected String getActivityName() {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.shareBtn:
			// The event is recorded before validation, so it counts taps even when the share is
			// refused.
			registerEvent("teamShare");
			share();
			break;
		case R.id.copyBtn:
			registerEvent("copyTeamContentBtn");
			// Before Honeycomb only the text-based clipboard is available; from Honeycomb on, the
			// link goes in as a plain-text ClipData.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(linkTxt.getText().toString()); // 将内容放入粘贴管理器
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("data", linkTxt
						.getText().toString())); // 将内容放入粘贴管理器
			}
			showToastText("复制邀请链接成功");
			break;
		default:
			break;
		}
	}

	private String getLink() {
		String url = IDLApplication.getInstance().getParam(
				Param.TEAM_USER_URL.getCode());
		// An empty parameter gives an empty link, which share treats as nothing to share.
		// Otherwise a parameter U and user id 42 give U?agentid=42.
		return StringUtil.isEmpty(url) ? "" : url
				+ "?agentid="
				+ Session.getInstance().getCurrentUser()
						.getUserId();
	}

	private String getContent() {
		String content = shareContentTxt.getText().toString();
		return content;
	}

	private void share() {
		String url = getLink();
		if (StringUtil.isEmpty(url)) {
			showToastText("无分享链接暂不能分享");
			return;
		}

		String shareContent = getContent();
		// Blank content is refused as well as empty, so text made only of spaces is not shared.
		if (StringUtil.isBlank(shareContent)) {
			showToastText("分享内容不能为空");
			return;
		}

		String shareTitle = getString(R.string.team_user_share_title);

		// The launcher icon is decoded as the share image, and the fourth ShareInfo argument is
		// passed as null.
		Bitmap localImage = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_launcher);
		ShareInfo shareInfo = new ShareInfo(shareTitle, shareContent,
				url, null, localImage);
		UMShareUtil.getInstance().share(this, shareInfo, null);
	}
}
