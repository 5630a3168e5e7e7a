package im.csq.app.bean;

/**
 * app/ver 的返回（Gson 解析整个报文）
 */
public class Result_ver {
	private boolean success;
	private String message;
	private String code;
	private Data data;

	public boolean isSuccess() {
		return success;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String url;
		private String versioncode;
		private String versionname;
		private String force;
		private String title;

		public String getUrl() {
			return url;
		}

		public String getVersioncode() {
			return versioncode;
		}

		public String getVersionname() {
			return versionname;
		}

		public String getForce() {
			return force;
		}

		public String getTitle() {
			return title;
		}
	}
}
