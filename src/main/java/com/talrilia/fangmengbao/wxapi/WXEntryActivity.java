package com.talrilia.fangmengbao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//第三方分享回调
public class WXEntryActivity extends WXCallbackActivity {
}
