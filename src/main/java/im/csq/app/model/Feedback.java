package im.csq.app.model;

/**
 * 意见反馈
 */
public class Feedback {
	private String id = "";
	private String room_id = "";
	private String user_id = "";
	private String content = "";
	private String cdate = "";
	private String status = "";
	private String handle = "";
	private String avatar = "";
	private int size = 0;
	private double total = 0;

	public void setId(String id) {
		this.id = id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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
