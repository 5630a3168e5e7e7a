package im.csq.app.bean;

/**
 * 特惠列表项；日期为 "yyyy-mm-dd hh:mm:ss"
 */
public class Items_speciallist {
	private String id;
	private String user_id;
	private String company_lat;
	private String company_lng;
	private String company_address;
	private String distance;
	private String start_date;
	private String end_date;
	private String name;
	private String price;
	private String address;
	private Items_detail.Img img;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getCompany_lat() {
		return company_lat;
	}

	public String getCompany_lng() {
		return company_lng;
	}

	public String getCompany_address() {
		return company_address;
	}

	public String getDistance() {
		return distance;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public Items_detail.Img getImg() {
		return img;
	}
}
