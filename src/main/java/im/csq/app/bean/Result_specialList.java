package im.csq.app.bean;

import java.util.List;

/**
 * special/list 的返回：data.items[]
 */
public class Result_specialList {
	private boolean success;
	private String message;
	private String code;
	private Data data;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Items_speciallist> items;

		public List<Items_speciallist> getItems() {
			return items;
		}
	}
}
