package im.csq.app.model;

/**
 * 接口返回的统一结构：success、message、code，成功时 data 为 JSON 字符串。
 * code 与 message 默认为 ""，解析失败时调用方仍可直接比较。
 */
public class JsonModel {
	private boolean status = false;
	private String message = "";
	private String code = "";
	private String data;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
