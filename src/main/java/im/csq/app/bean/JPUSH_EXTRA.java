package im.csq.app.bean;

/**
 * 极光推送附加字段
 */
public class JPUSH_EXTRA {
	private String xmenu_id;
	private String xbiz_type;
	private String xtype;
	private String xmsg;
	private String xurl;
	private String xid;
	private String xtitle;
	private String dst_uid;

	public JPUSH_EXTRA(String xmenu_id, String xbiz_type, String xtype, String xmsg, String xurl,
			String xid, String xtitle, String dst_uid) {
		this.xmenu_id = xmenu_id;
		this.xbiz_type = xbiz_type;
		this.xtype = xtype;
		this.xmsg = xmsg;
		this.xurl = xurl;
		this.xid = xid;
		this.xtitle = xtitle;
		this.dst_uid = dst_uid;
	}

	public String getXmenu_id() {
		return xmenu_id;
	}

	public void setXmenu_id(String xmenu_id) {
		this.xmenu_id = xmenu_id;
	}

	public String getXbiz_type() {
		return xbiz_type;
	}

	public void setXbiz_type(String xbiz_type) {
		this.xbiz_type = xbiz_type;
	}

	public String getXtype() {
		return xtype;
	}

	public void setXtype(String xtype) {
		this.xtype = xtype;
	}

	public String getXmsg() {
		return xmsg;
	}

	public void setXmsg(String xmsg) {
		this.xmsg = xmsg;
	}

	public String getXurl() {
		return xurl;
	}

	public void setXurl(String xurl) {
		this.xurl = xurl;
	}

	public String getXid() {
		return xid;
	}

	public void setXid(String xid) {
		this.xid = xid;
	}

	public String getXtitle() {
		return xtitle;
	}

	public void setXtitle(String xtitle) {
		this.xtitle = xtitle;
	}

	public String getDst_uid() {
		return dst_uid;
	}

	public void setDst_uid(String dst_uid) {
		this.dst_uid = dst_uid;
	}
}
