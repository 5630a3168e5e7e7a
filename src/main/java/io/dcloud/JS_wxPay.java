package io.dcloud;

/** 支付结果查询后传给页面的订单数据（微信、银联、支付宝共用） */
public class JS_wxPay {
	private String id;
	private String order_id;
	private String product_id;
	private String product_name;
	private String product_payload;
	private String pay_status;
	private String cdate;
	private String mdate;
	private String sign;

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setProduct_payload(String product_payload) {
		this.product_payload = product_payload;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setMdate(String mdate) {
		this.mdate = mdate;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
