package im.csq.app.model;

/**
 * 机构 / 城市等通用 id-name 项
 */
public class ComModel {
	private String id = "";
	private String name = "";
	private int size = 0;
	private double total = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
