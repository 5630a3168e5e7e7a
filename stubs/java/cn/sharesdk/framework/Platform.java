// Stand-in for ShareSDK's Platform (stubs/): share and sign-in answer the listener on the main looper; the account comes from the JVM properties sharesdk.userId/userName/userIcon/unionId (no userId: onError).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb(null, null, null);

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through here, so the setting changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	public boolean isAuthValid() {
		return !TextUtils.isEmpty(db.getUserId());
	}

	public void removeAccount(boolean removeCookie) {
		db = new PlatformDb(null, null, null);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	public void share(ShareParams sp) {
		final Platform platform = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	private void signIn(final int action) {
		final Platform platform = this;
		final String userId = System.getProperty("sharesdk.userId");
		final String userName = System.getProperty("sharesdk.userName", "");
		final String userIcon = System.getProperty("sharesdk.userIcon", "");
		final String unionId = System.getProperty("sharesdk.unionId", userId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(userId)) {
					listener.onError(platform, action, new Throwable("no account to sign in with"));
					return;
				}
				db = new PlatformDb(userId, userName, userIcon);
				listener.onComplete(platform, action, action == ACTION_USER_INFOR ? userInfo(unionId) : null);
			}
		});
	}

	/** The user record as the platform's own user API names its fields. */
	private HashMap<String, Object> userInfo(String unionId) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		if (getName().equals("SinaWeibo")) {
			res.put("id", db.getUserId());
			res.put("screen_name", db.getUserName());
			res.put("profile_image_url", db.getUserIcon());
		} else if (getName().equals("QQ")) {
			res.put("nickname", db.getUserName());
			res.put("figureurl_qq_2", db.getUserIcon());
		} else {
			res.put("openid", db.getUserId());
			res.put("nickname", db.getUserName());
			res.put("headimgurl", db.getUserIcon());
			res.put("unionid", unionId);
		}
		return res;
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String siteUrl;
		private String imageUrl;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
