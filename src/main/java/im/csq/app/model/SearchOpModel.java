package im.csq.app.model;

/**
 * 搜索条件的一个选项
 */
public class SearchOpModel {
	private String key = "";
	private String value = "";
	private boolean checked = false;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
