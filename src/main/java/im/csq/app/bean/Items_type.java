package im.csq.app.bean;

/**
 * 特惠类别
 */
public class Items_type {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
