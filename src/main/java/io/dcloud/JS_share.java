package io.dcloud;

/** 分享成功后传给页面的数据，Gson按字段名输出 */
public class JS_share {
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}
}
