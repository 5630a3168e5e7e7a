package im.csq.app.bean;

/**
 * H5 consult：payload.type 为 product 时按产品咨询，否则按 userid
 */
public class NjsHello_Consult {
	private String userid;
	private Payload payload;

	public String getUserid() {
		return userid;
	}

	public Payload getPayload() {
		return payload;
	}

	public static class Payload {
		private String type;
		private String id;
		private String categoryid;

		public String getType() {
			return type;
		}

		public String getId() {
			return id;
		}

		public String getCategoryid() {
			return categoryid;
		}
	}
}
