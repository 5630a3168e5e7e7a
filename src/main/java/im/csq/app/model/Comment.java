package im.csq.app.model;

/**
 * 评价
 */
public class Comment {
	private String id = "";
	private String handle = "";
	private String avatar = "";
	private String content = "";
	private String cdate = "";
	private String status = "";
	private String user_id = "";
	private String dst_user_id = "";
	private int size = 0;
	private double total = 0;

	public void setId(String id) {
		this.id = id;
	}

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setDst_user_id(String dst_user_id) {
		this.dst_user_id = dst_user_id;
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
