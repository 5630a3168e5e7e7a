package im.csq.app.model;

/**
 * 公告 / 任务
 */
public class Announce {
	private String id = "";
	private String title = "";
	private String content = "";
	private String cdate = "";
	private String status = "";
	private String finish_status = "";
	private int size = 0;
	private double total = 0;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFinish_status() {
		return finish_status;
	}

	public void setFinish_status(String finish_status) {
		this.finish_status = finish_status;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
