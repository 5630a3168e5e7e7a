package im.csq.app.model;

/**
 * 搜索条件项：value 为 "名称|值,名称|值"，type 为 single_choice 或 multi_choice
 */
public class SearchKeyModel {
	private String key = "";
	private String desc = "";
	private String value = "";
	private String type = "";
	private String checkName = "";
	private String checkValue = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCheckName() {
		return checkName;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public String getCheckValue() {
		return checkValue;
	}

	public void setCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}
}
