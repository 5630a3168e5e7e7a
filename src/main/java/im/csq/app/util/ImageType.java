package im.csq.app.util;

/**
 * 定义图片类型
 * 
 */
public enum ImageType {
	
	/**
	 * 优惠券图片
	 */
	COUPON_IMG;

}
