package im.csq.app.bean;

import java.io.Serializable;

/**
 * 券商（开户），经 Intent 的 "securitiesBean" 传给详情页
 */
public class SecuritiesBean implements Serializable {
	private String name;
	private String ename;
	private String fc;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getFc() {
		return fc;
	}

	public void setFc(String fc) {
		this.fc = fc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
