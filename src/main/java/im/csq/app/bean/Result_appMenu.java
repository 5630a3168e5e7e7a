package im.csq.app.bean;

/**
 * app/menu 的结果，data 在出错时为 null
 */
public class Result_appMenu {
	private Data_appMenu data;

	public Data_appMenu getData() {
		return data;
	}

	public void setData(Data_appMenu data) {
		this.data = data;
	}
}
