package im.csq.app.model;

/**
 * 保险保障项（名称与保额）
 */
public class InsurProduct {
	private String id = "";
	private String name = "";
	private String price = "";
	private String poi_id = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}
}
