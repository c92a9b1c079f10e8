// Stand-in for ShareSDK OnekeyShare: show() shares to the platform set, or to the one picked from
// a list; the customize callback adjusts the parameters first and the outcome is shown as a toast.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME, QQ.NAME,
			QZone.NAME, SinaWeibo.NAME };

	private String platform, title, text, url, titleUrl, imagePath, imageUrl, site;
	private ShareContentCustomizeCallback customizeCallback;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/** Silent shares skip the editor; there is no editor here. */
	public void setSilent(boolean silent) {
	}

	/** Authorisation never goes through a client app here. */
	public void disableSSOWhenAuthorize() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(final Context context) {
		if (platform != null) {
			// after the caller's remaining setup, as the share page would
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					share(context, platform);
				}
			});
			return;
		}
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(context, PLATFORMS[which]);
			}
		}).show();
	}

	private void share(final Context context, String name) {
		Platform p = ShareSDK.getPlatform(context, name);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		sp.setTitleUrl(titleUrl);
		sp.setImagePath(imagePath);
		sp.setImageUrl(imageUrl);
		sp.setSite(site);
		if (customizeCallback != null) customizeCallback.onShare(p, sp);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toast(context, "ssdk_oks_share_completed");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast(context, "ssdk_oks_share_failed");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast(context, "ssdk_oks_share_canceled");
			}
		});
		p.share(sp);
	}

	/** The share page's texts live in the app's resources under these names. */
	private static void toast(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id != 0) Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}
}
