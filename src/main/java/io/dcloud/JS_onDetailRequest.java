package io.dcloud;

/** 地图上选中的产品，传给页面 */
public class JS_onDetailRequest {
	private String id;
	private String categoryid;
	private String poi_id;
	private String type;

	public void setId(String id) {
		this.id = id;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}

	public void setType(String type) {
		this.type = type;
	}
}
