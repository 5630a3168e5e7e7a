package im.csq.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 特惠详情。img 作为 Serializable 经 Intent 的 "imgs" 传给看图页
 */
public class Items_detail implements Serializable {
	private String id;
	private String name;
	private String start_date;
	private String end_date;
	private String price;
	private String comany_short_name;
	private String contact_phone;
	private String use_scope;
	private String site;
	private String description;
	private String address;
	private String lng;
	private String lat;
	private String snatchurl;
	private String poi_id;
	private String user_id;
	private Img img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getPrice() {
		return price;
	}

	public String getComany_short_name() {
		return comany_short_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public String getUse_scope() {
		return use_scope;
	}

	public String getSite() {
		return site;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getSnatchurl() {
		return snatchurl;
	}

	public String getPoi_id() {
		return poi_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public Img getImg() {
		return img;
	}

	public static class Img implements Serializable {
		private List<Imgs_detail> imgs;

		public List<Imgs_detail> getImgs() {
			return imgs;
		}
	}
}
