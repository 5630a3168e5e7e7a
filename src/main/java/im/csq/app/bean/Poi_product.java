package im.csq.app.bean;

import java.util.List;
import im.csq.app.model.ProInfo;

/**
 * H5 传来的网点产品列表
 */
public class Poi_product {
	private List<ProInfo> pois;

	public List<ProInfo> getPois() {
		return pois;
	}
}
