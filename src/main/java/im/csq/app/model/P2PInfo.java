package im.csq.app.model;

/**
 * P2P 产品
 */
public class P2PInfo {
	private String id = "";
	private String name = "";
	private String yearly_increment = "";
	private String company_short_name = "";
	private String investPeriod = "";
	private String price = "";
	private int size = 0;
	private double total = 0;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setYearly_increment(String yearly_increment) {
		this.yearly_increment = yearly_increment;
	}

	public void setCompany_short_name(String company_short_name) {
		this.company_short_name = company_short_name;
	}

	public void setInvestPeriod(String investPeriod) {
		this.investPeriod = investPeriod;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
