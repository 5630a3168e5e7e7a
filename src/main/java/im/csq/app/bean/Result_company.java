package im.csq.app.bean;

/**
 * special/company 的返回：data.items[]
 */
public class Result_company {
	private boolean success;
	private String message;
	private String code;
	private Data_company data;

	public Data_company getData() {
		return data;
	}
}
