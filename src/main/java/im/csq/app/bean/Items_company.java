package im.csq.app.bean;

/**
 * 特惠机构
 */
public class Items_company {
	private String company_id;
	private String company_name;

	public String getCompany_id() {
		return company_id;
	}

	public String getCompany_name() {
		return company_name;
	}
}
