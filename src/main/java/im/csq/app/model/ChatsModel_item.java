/*
 * Serializable entry held in ChatsModel's items list: a title, a description, a link with its menu
 * id, and a left-side attribute given as name, value and type. All seven fields start as empty
 * strings and are read and written only through plain getters and setters.
 */
package im.csq.app.model;

import java.io.Serializable;

public class ChatsModel_item implements Serializable {
	private String item_title="";
	private String item_description="";
	private String item_xurl="";
	private String item_xmenu_id="";
	/**
	 * The three left attribute fields are set separately; nothing here keeps them consistent with
	 * each other.
	 */
	private String item_left_attr_name="";
	private String item_left_attr_value="";
	private String item_left_attr_type="";
	
	public String getItem_title() {
		return item_title;
	}
	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}
	public String getItem_description() {
		return item_description;
	}
	public void setItem_description(String item_description) {
		this.item_description = item_description;
	}
	public String getItem_xurl() {
		return item_xurl;
	}
	public void setItem_xurl(String item_xurl) {
		this.item_xurl = item_xurl;
	}
	public String getItem_xmenu_id() {
		return item_xmenu_id;
	}
	public void setItem_xmenu_id(String item_xmenu_id) {
		this.item_xmenu_id = item_xmenu_id;
	}
	public String getItem_left_attr_name() {
		return item_left_attr_name;
	}
	public void setItem_left_attr_name(String item_left_attr_name) {
		this.item_left_attr_name = item_left_attr_name;
	}
	public String getItem_left_attr_value() {
		return item_left_attr_value;
	}
	public void setItem_left_attr_value(String item_left_attr_value) {
		this.item_left_attr_value = item_left_attr_value;
	}
	public String getItem_left_attr_type() {
		return item_left_attr_type;
	}
	public void setItem_left_attr_type(String item_left_attr_type) {
		this.item_left_attr_type = item_left_attr_type;
	}

}
