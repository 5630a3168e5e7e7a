package im.csq.app.bean;

import java.util.List;

/**
 * app/left_menu 的返回：data.items.left_menu[]
 */
public class Result_leftMenu {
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
		private Items items;

		public Items getItems() {
			return items;
		}
	}

	public static class Items {
		private List<Left_menu> left_menu;

		public List<Left_menu> getLeft_menu() {
			return left_menu;
		}
	}
}
