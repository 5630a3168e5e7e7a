package im.csq.app.model;

/**
 * 可勾选的选项（投诉理由）
 */
public class CreditModel {
	private String name = "";
	private boolean checked = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
