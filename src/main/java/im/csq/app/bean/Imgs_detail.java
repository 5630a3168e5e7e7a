package im.csq.app.bean;

import java.io.Serializable;

/**
 * 特惠图片
 */
public class Imgs_detail implements Serializable {
	private String img;

	public String getImg() {
		return img;
	}
}
