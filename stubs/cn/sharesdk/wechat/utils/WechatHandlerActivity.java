/*
 * Stand-in for ShareSDK's WeChat callback activity; WeChat itself, a sign-in and share
 * service, can't be had here. The WeChat callback is read from the starting intent:
 * extra "wx_req" = "show" (with "ext_info") or "get" hands a message to the two hooks.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage message = new WXMediaMessage();
		WXAppExtendObject object = new WXAppExtendObject();
		object.extInfo = intent.getStringExtra("ext_info");
		message.mediaObject = object;
		if ("show".equals(intent.getStringExtra("wx_req"))) {
			onShowMessageFromWXReq(message);
		} else if ("get".equals(intent.getStringExtra("wx_req"))) {
			onGetMessageFromWXReq(message);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage message) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage message) {
	}
}
