// Stand-in for ShareSDK's WechatFavorite platform: its name.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

	public static final String NAME = "WechatFavorite";
}
