package im.csq.app.model;

import java.io.Serializable;

/**
 * 银行理财网点（地图标注）
 */
public class BankInfo implements Serializable {
	private String id = "";
	private String title = "";
	private String poi = "";
	private String yearly_increment = "";
	private String address = "";
	private String phone = "";
	private String distance = "";
	private int size = 0;
	private double total = 0;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}

	public String getYearly_increment() {
		return yearly_increment;
	}

	public void setYearly_increment(String yearly_increment) {
		this.yearly_increment = yearly_increment;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
