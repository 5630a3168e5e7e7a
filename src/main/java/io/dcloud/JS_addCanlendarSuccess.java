package io.dcloud;

/** 加入日历成功后传给页面的数据 */
public class JS_addCanlendarSuccess {
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}
}
