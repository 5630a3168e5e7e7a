package im.csq.app.model;

/**
 * 需求（预约）
 */
public class OrderModel {
	private String id = "";
	private String type_id = "";
	private String cdate = "";
	private String userid = "";
	private String user_id = "";
	private String dst_user_id = "";
	private String ptype_name = "";
	private String ptype_id = "";
	private String ptype = "";
	private String psubtype = "";
	private String memo = "";
	private String voice = "";
	private String voice_seconds = "";
	private String city = "";
	private String company_name = "";
	private String company_id = "";
	private String responses = "";
	private String status = "";
	private String open_status = "";
	private String handle = "";
	private String avatar = "";
	private String distance = "";
	private String user_address = "";
	private int size = 0;
	private double total = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setDst_user_id(String dst_user_id) {
		this.dst_user_id = dst_user_id;
	}

	public String getPtype_name() {
		return ptype_name;
	}

	public void setPtype_name(String ptype_name) {
		this.ptype_name = ptype_name;
	}

	public void setPtype_id(String ptype_id) {
		this.ptype_id = ptype_id;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public void setPsubtype(String psubtype) {
		this.psubtype = psubtype;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setVoice_seconds(String voice_seconds) {
		this.voice_seconds = voice_seconds;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getResponses() {
		return responses;
	}

	public void setResponses(String responses) {
		this.responses = responses;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setOpen_status(String open_status) {
		this.open_status = open_status;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
