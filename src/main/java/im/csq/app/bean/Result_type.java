package im.csq.app.bean;

import java.util.List;

/**
 * special/type 的返回：data.items[]
 */
public class Result_type {
	private boolean success;
	private String message;
	private String code;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Items_type> items;

		public List<Items_type> getItems() {
			return items;
		}
	}
}
