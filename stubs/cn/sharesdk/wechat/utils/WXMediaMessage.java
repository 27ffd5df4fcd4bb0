/* Stand-in for ShareSDK's WeChat message (see WechatHandlerActivity). */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public IMediaObject mediaObject;

	public interface IMediaObject {
	}
}
