package im.csq.app.model;

/**
 * 侧滑菜单项
 */
public class MenuModel {
	private int id = 0;
	private String title = "";
	private int img_url = 0;
	private int ishow = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImg_url() {
		return img_url;
	}

	public void setImg_url(int img_url) {
		this.img_url = img_url;
	}

	public int getIshow() {
		return ishow;
	}

	public void setIshow(int ishow) {
		this.ishow = ishow;
	}
}
