/*
 * Serializable record for one chat message, with fields for text, voice, image and product
 * payloads plus a list of ChatsModel_item entries. Every field is private and reached only through
 * its getter and setter.
 */
package im.csq.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatsModel implements Serializable{

	/**
	 * photo is the one field here left null by default; every other String starts empty.
	 */
	private String photo;
	/**
	 * Starts as an empty list, so getItems returns null only after setItems is given null;
	 * setItems stores the passed list itself rather than a copy.
	 */
	private List<ChatsModel_item> items = new ArrayList<ChatsModel_item>();
	private String _id = "";
	private String _type = "";//0:文字,1:语音,2:产品,3:图片
	private String _chat_id = "";//会话id,聊天ID
	private String _voice_url = "";//语音路径
	private String _duration = "";//语音时长
	private String _src_uid = "";//用户id
	private String _dst_uid = "";//客户(聊天)id
	private String _msg = "";//文本消息
	private String _path = "";//本地路径
	private String _imgURL="";//图片网络
	/**
	 * Not the same field as _type: _type names the payload kind of one message, while this type
	 * together with categoryid classifies the chat.
	 */
	private String type = "";//1,3  多聊，产品
	private String categoryid ="";//所属type，由type决定子type
	
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public List<ChatsModel_item> getItems() {
		return items;
	}

	public void setItems(List<ChatsModel_item> items) {
		this.items = items;
	}
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_type() {
		return _type;
	}

	public void set_type(String _type) {
		this._type = _type;
	}

	public String get_chat_id() {
		return _chat_id;
	}

	public void set_chat_id(String _chat_id) {
		this._chat_id = _chat_id;
	}

	public String get_voice_url() {
		return _voice_url;
	}

	public void set_voice_url(String _voice_url) {
		this._voice_url = _voice_url;
	}

	public String get_duration() {
		return _duration;
	}

	public void set_duration(String _duration) {
		this._duration = _duration;
	}

	public String get_src_uid() {
		return _src_uid;
	}

	public void set_src_uid(String _src_uid) {
		this._src_uid = _src_uid;
	}

	public String get_dst_uid() {
		return _dst_uid;
	}

	public void set_dst_uid(String _dst_uid) {
		this._dst_uid = _dst_uid;
	}

	public String get_msg() {
		return _msg;
	}

	public void set_msg(String _msg) {
		this._msg = _msg;
	}
	
	

	public String get_path() {
		return _path;
	}

	public void set_path(String _path) {
		this._path = _path;
	}
	public String get_imgURL() {
		return _imgURL;
	}

	public void set_imgURL(String _imgURL) {
		this._imgURL = _imgURL;
	}

	



}
