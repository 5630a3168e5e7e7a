/*
 * Serializable data record for a listed financial product and the company offering it, filled
 * field by field through setters and read back through getters. It carries listing fields such as
 * title, yield, location and distance, product details such as price, period, category and scale,
 * short-form fields for seed listings, and two numeric fields, size and total. Most String fields
 * start as empty strings, but five start as null.
 */
package im.csq.app.model;

import java.io.Serializable;

public class ProInfo implements Serializable {
	/**
	 * Identity and location fields for the listing; distance and distance_num are both kept as
	 * strings, so any numeric sort or comparison has to parse them first.
	 */
	private String id = "";
	private String title = "";
	private String name = "";
	private String yearly_increment = "";
	private String company_name = "";
	private String poi = "";
	private String address = "";
	private String phone = "";
	private String distance = "";
	private String company_short_name = "";
	private String img = "";
	private String distance_num = "";
	private String company_id = "";
	/*---------------------------------------------*/
	private String price = "";// 上币价格
	private String investPeriod = "";// 投资期限,seed-期限
	private String avatar = "";// 投资机构seed
	private String cate_name = "";// 分类
	private String poi_id = "";// 产品
	private String biz = "";// 数字货币产品规模
	private String org = "";// 项目介绍
	private String bank_id = "";
	/**
	 * company_phone has no initializer, so getCompany_phone returns null until it is set, unlike
	 * phone above, which starts empty.
	 */
	private String company_phone;
	/**
	 * Per its comment the value is a 1 or 0 flag kept as a string, so callers compare text such as
	 * "1" rather than a number.
	 */
	private String introduct = "";// "是否具备开户条件:为1 是，0 否"
	
	/**----Seed------**/
	private String bankName = "";//累计投资人数
	/**
	 * These seed fields, like bankName above, are plain strings; monthlyIncrement sits with them
	 * without a note and also starts empty.
	 */
	private String subCate = "";//标签
	private String shortDesc = "";//简短描述
	private String buyUrl = "";//购买链接
	private String monthlyIncrement = "";
	
	/*--------------------------------------------------------*/
	private int size = 1;
	/**
	 * size starts at 1 and total at 4; they are the only non-String fields, and no code here links
	 * them to each other or to the String fields.
	 */
	private double total = 4;
	/*********************************************/
	private String type;
	/**
	 * These fields, and type just above, have no initializer and stay null until their setters
	 * run.
	 */
	private String tradeCommission;
	private String isFavorite;//标记收藏
	private String categoryid;
	

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCompany_phone() {
		return company_phone;
	}

	public void setCompany_phone(String company_phone) {
		this.company_phone = company_phone;
	}

	public String getTradeCommission() {
		return tradeCommission;
	}

	/**
	 * Returns null until setIsFavorite is called; the mark is a String, not a boolean.
	 */
	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setTradeCommission(String tradeCommission) {
		this.tradeCommission = tradeCommission;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getYearly_increment() {
		return yearly_increment;
	}

	public void setYearly_increment(String yearly_increment) {
		this.yearly_increment = yearly_increment;
	}

	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCompany_short_name() {
		return company_short_name;
	}

	public void setCompany_short_name(String company_short_name) {
		this.company_short_name = company_short_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDistance_num() {
		return distance_num;
	}

	public void setDistance_num(String distance_num) {
		this.distance_num = distance_num;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	/**
	 * Returns 1 unless setSize changed it; setSize accepts any int.
	 */
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Returns 4.0 unless setTotal changed it; setTotal accepts any double, including negative or
	 * NaN values.
	 */
	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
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

	public String getInvestPeriod() {
		return investPeriod;
	}

	public void setInvestPeriod(String investPeriod) {
		this.investPeriod = investPeriod;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}

	public String getBiz() {
		return biz;
	}

	public void setBiz(String biz) {
		this.biz = biz;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	
	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	
	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	
	public String getIntroduct() {
		return introduct;
	}

	public void setIntroduct(String introduct) {
		this.introduct = introduct;
	}
	
	
	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	
	public String getSubCate() {
		return subCate;
	}

	public void setSubCate(String subCate) {
		this.subCate = subCate;
	}

	
	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	
	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	
	public String getMonthlyIncrement() {
		return monthlyIncrement;
	}

	public void setMonthlyIncrement(String monthlyIncrement) {
		this.monthlyIncrement = monthlyIncrement;
	}
	
}
