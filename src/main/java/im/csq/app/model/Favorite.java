package im.csq.app.model;

/**
 * 收藏
 */
public class Favorite {
	private String userid = "";
	private String entitytype = "";
	private String entityid = "";
	private String nouserevents = "";
	private String subtype = "";
	private String name = "";
	private String type = "";
	private String type_id = "";
	private String poi_id = "";
	private int size = 0;
	private double total = 0;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setEntitytype(String entitytype) {
		this.entitytype = entitytype;
	}

	public String getEntityid() {
		return entityid;
	}

	public void setEntityid(String entityid) {
		this.entityid = entityid;
	}

	public void setNouserevents(String nouserevents) {
		this.nouserevents = nouserevents;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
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
