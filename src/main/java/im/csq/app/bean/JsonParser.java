package im.csq.app.bean;

import com.google.gson.Gson;

/**
 * 用 Gson 把接口或 H5 传来的 JSON 转成对象
 */
public class JsonParser {

	private static JsonParser instance;
	private Gson gson = new Gson();

	public static synchronized JsonParser getInstance() {
		if (instance == null) {
			instance = new JsonParser();
		}
		return instance;
	}

	public <T> T revertJsonToObj(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
