/*
 * Activity that receives WeChat requests through ShareSDK's WechatHandlerActivity. A get-message
 * request opens MainActivity. A show-message request whose media object is a WXAppExtendObject
 * shows that object's extInfo in a short toast, and any other payload is ignored.
 */
package com.weldator.staralbum.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.weldator.staralbum.MainActivity;

public class WXEntryActivity extends WechatHandlerActivity  {
	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage message) {
		startActivity(new Intent(this, MainActivity.class));
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage message) {
		if (message != null && message.mediaObject != null
				&& (message.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) message.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
