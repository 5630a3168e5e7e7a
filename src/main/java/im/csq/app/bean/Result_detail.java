package im.csq.app.bean;

import java.util.List;

/**
 * special/detail 的返回：data.items[0] 为详情
 */
public class Result_detail {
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
		private List<Items_detail> items;

		public List<Items_detail> getItems() {
			return items;
		}
	}
}
