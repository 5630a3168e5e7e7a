/*
 * Holds one string, which Gson serializes under the JSON key "id".
 */
package io.dcloud;

public class JS_btnclick {


	private String  id;



	public String getTitle() {
		return id;
	}
	public void setTitle(String title) {
		this.id = title;
	}

}
