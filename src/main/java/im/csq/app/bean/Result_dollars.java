package im.csq.app.bean;

import java.util.List;

/**
 * dollars（首页广告图）的返回：data.items[]
 */
public class Result_dollars {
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
		private List<Items_item_dollars> items;

		public List<Items_item_dollars> getItems() {
			return items;
		}
	}
}
