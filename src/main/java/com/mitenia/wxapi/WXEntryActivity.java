/*
 * Weixin share entry activity; handleIntent only defers to the Frontia base class.
 */
package com.mitenia.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {

	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}

}
