package im.csq.app.bean;

/**
 * 广告图：image 为相对地址，extras 为 JSON 字符串 {app_menu_id, app_menu_url, way}
 */
public class Items_item_dollars {
	private String image;
	private String extras;

	public String getImage() {
		return image;
	}

	public String getExtras() {
		return extras;
	}
}
