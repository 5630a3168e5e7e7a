/*
 * Serializable holder for the three ids that describe a chat: the product, its type id and the
 * other user. The constructor sets all three, and each has a plain getter and setter.
 */
package im.csq.app.model;

import java.io.Serializable;

public class ChatManager implements Serializable{
	
	private String product_id = "";//产品
	private String ptype_id="";  //（产品Id/专区Id/体验ID）
	private String dst_userid="";//　对方用户id－－点进来的用户
	
	//构造方法
	public ChatManager(String product_id,String ptype_id,String dst_userid)
	{
		this.product_id=product_id;
		this.ptype_id=ptype_id;
		this.dst_userid=dst_userid;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPtype_id() {
		return ptype_id;
	}

	public void setPtype_id(String ptype_id) {
		this.ptype_id = ptype_id;
	}

	public String getDst_userid() {
		return dst_userid;
	}

	public void setDst_userid(String dst_userid) {
		this.dst_userid = dst_userid;
	}
	
	
	
}
