package im.csq.app.bean;

/**
 * 左侧菜单项
 */
public class Left_menu {
	private String id;
	private String title;
	private String url;
	private String iconUrl;
	private boolean authority;
	private boolean badge;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isAuthority() {
		return authority;
	}

	public boolean isBadge() {
		return badge;
	}

	public void setBadge(boolean badge) {
		this.badge = badge;
	}
}
