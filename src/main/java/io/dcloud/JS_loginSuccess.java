package io.dcloud;

/** 登录成功后传给页面的数据 */
public class JS_loginSuccess {
	private String userid;
	private String way;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setWay(String way) {
		this.way = way;
	}
}
