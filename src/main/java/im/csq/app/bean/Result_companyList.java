package im.csq.app.bean;

import java.util.List;

/**
 * special/companylist 的返回：data.items[]
 */
public class Result_companyList {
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
		private List<Items_companyList> items;

		public List<Items_companyList> getItems() {
			return items;
		}
	}
}
