package im.csq.app.bean;

/**
 * 特惠商家
 */
public class Items_companyList {
	private String id;
	private String type_id;
	private String shortname;
	private String distance;
	private String total;
	private String address;
	private String description;
	private String img;

	public String getId() {
		return id;
	}

	public String getType_id() {
		return type_id;
	}

	public String getShortname() {
		return shortname;
	}

	public String getDistance() {
		return distance;
	}

	public String getTotal() {
		return total;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getImg() {
		return img;
	}
}
