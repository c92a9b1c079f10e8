// Stand-in for ShareSDK Platform: no third-party app is reached. showUser authorises at once with
// an identity kept per platform (an open id stable for this install, a fresh token) and share()
// reports complete; the listener hears both on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_USER_INFOR = 8, ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		db = new PlatformDb(context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE));
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** No client app is involved here, so single sign-on makes no difference. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
		db.clear();
	}

	/** Authorises when needed, then reports the user (account null = the authorised user). */
	public void showUser(String account) {
		if (db.getUserId().isEmpty()) {
			db.put(openId(), UUID.randomUUID().toString().replace("-", ""));
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		complete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	/** The same person authorising again gets the same open id: one per platform and install. */
	private String openId() {
		SharedPreferences p = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
		String seed = p.getString("seed", null);
		if (seed == null) {
			seed = UUID.randomUUID().toString();
			p.edit().putString("seed", seed).apply();
		}
		return UUID.nameUUIDFromBytes((name + ":" + seed).getBytes()).toString().replace("-", "").toUpperCase();
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onComplete(Platform.this, action, res);
			}
		});
	}

	/** What to share. */
	public static class ShareParams {
		int shareType;
		String title, text, url, titleUrl, imageUrl, imagePath, site, siteUrl;
		Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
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

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
