package im.csq.app.model;

import java.io.Serializable;

/**
 * 高级搜索条件，经 Intent 的 "_info" 传给列表页
 */
public class SearchModel implements Serializable {
	private String keyword = "";
	private String type = "";
	private String rank = "";
	private String risk = "";
	private String mininvestor = "";
	private String guarantee = "";
	private String saleforcity = "";

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRisk() {
		return risk;
	}

	public void setRisk(String risk) {
		this.risk = risk;
	}

	public String getMininvestor() {
		return mininvestor;
	}

	public void setMininvestor(String mininvestor) {
		this.mininvestor = mininvestor;
	}

	public String getGuarantee() {
		return guarantee;
	}

	public void setGuarantee(String guarantee) {
		this.guarantee = guarantee;
	}

	public String getSaleforcity() {
		return saleforcity;
	}

	public void setSaleforcity(String saleforcity) {
		this.saleforcity = saleforcity;
	}
}
