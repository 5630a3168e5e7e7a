package im.csq.app.bean;

/**
 * H5 loadMapVCWithPoi：poi 为 "经度,纬度"
 */
public class NjsHello_loadMapVCWithPoi {
	private String poi;

	public String getPoi() {
		return poi;
	}
}
