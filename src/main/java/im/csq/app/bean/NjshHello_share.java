package im.csq.app.bean;

/**
 * H5 share：ways 为逗号分隔的分享方式，为空时默认分享
 */
public class NjshHello_share {
	private String ways;
	private String title;
	private String desc;
	private String url;
	private String iconUrl;

	public String getWays() {
		return ways;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
