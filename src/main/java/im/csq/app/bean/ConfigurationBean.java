package im.csq.app.bean;

/**
 * app/init 下发的 constants（解密后的 JSON）：android_user 里是各第三方平台的配置
 */
public class ConfigurationBean {
	private AndroidUser android_user;

	public AndroidUser getAndroid_user() {
		return android_user;
	}

	public static class AndroidUser {
		private AppKey umeng;
		private AppKey jpush;
		private AppKey baidumap;
		private AppKey bugly;
		private AppKey sharsdk;
		private Wblogin wblogin;
		private Wxlogin wxlogin;
		private Wxlogin wx2login;
		private Qqlogin qqlogin;
		private ShidiSecurities shidi_securities;

		public AppKey getUmeng() {
			return umeng;
		}

		public AppKey getJpush() {
			return jpush;
		}

		public AppKey getBaidumap() {
			return baidumap;
		}

		public AppKey getBugly() {
			return bugly;
		}

		public AppKey getSharsdk() {
			return sharsdk;
		}

		public Wblogin getWblogin() {
			return wblogin;
		}

		public Wxlogin getWxlogin() {
			return wxlogin;
		}

		public Wxlogin getWx2login() {
			return wx2login;
		}

		public Qqlogin getQqlogin() {
			return qqlogin;
		}

		public ShidiSecurities getShidi_securities() {
			return shidi_securities;
		}

		public static class AppKey {
			private String appKey;

			public String getAppKey() {
				return appKey;
			}
		}

		public static class Wblogin {
			private String appId;
			private String appSecret;
			private String redirectUri;

			public String getAppId() {
				return appId;
			}

			public String getAppSecret() {
				return appSecret;
			}

			public String getRedirectUri() {
				return redirectUri;
			}
		}

		public static class Wxlogin {
			private String appId;
			private String appSecret;

			public String getAppId() {
				return appId;
			}

			public String getAppSecret() {
				return appSecret;
			}
		}

		public static class Qqlogin {
			private String appSecret;

			public String getAppSecret() {
				return appSecret;
			}
		}

		public static class ShidiSecurities {
			private String channel_key;
			private String channel_url;

			public String getChannel_key() {
				return channel_key;
			}

			public String getChannel_url() {
				return channel_url;
			}
		}
	}
}
