package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import im.csq.app.app.CsqApplication;
import io.dcloud.NjsHello;

public class Act_productDetailTest extends AppTest {
	static final String DATA = "{\"pois\":["
			+ "{\"id\":\"1001\",\"title\":\"京华稳盈1号\",\"poi\":\"116.411,39.914\",\"poi_id\":\"201\",\"type\":\"bank\",\"categoryid\":\"19\"},"
			+ "{\"id\":\"3001\",\"title\":\"安泰康健重疾险\",\"poi\":\"116.41,39.92\",\"poi_id\":\"206\",\"type\":\"insurance\",\"categoryid\":\"2\"},"
			+ "{\"id\":\"5001\",\"title\":\"京华卡满减\",\"poi\":\"116.409,39.916\",\"poi_id\":\"301\",\"type\":\"creditpop\",\"categoryid\":\"34\"}]}";

	@Before
	public void pageAlreadyToldOfLogin() {
		Act_html.isLoad = false;
		Act_html.isonDetailRequest = false;
	}

	@Test
	public void pageProductsShowAroundTheUserAndThePickedOneGoesBackToThePageOnce() {
		Intent in = new Intent(ctx, Act_html.class).putExtra("_url", System.getProperty("csq.server") + "/h5/fund.html").putExtra("tag", 2);
		ActivityController<Act_html> page = Robolectric.buildActivity(Act_html.class, in).setup();
		new NjsHello().callAppMethod("productMapMode", DATA);
		Intent next = nextStarted(page.get());
		assertEquals(Act_productDetail.class.getName(), target(next));

		Act_productDetail a = Robolectric.buildActivity(Act_productDetail.class, next).setup().get();
		BaiduMap map = DetailScreens.map(a);
		assertTrue(Wait.until(() -> map.getMarkers().size() == 3));
		assertEquals(LAT, map.getLocationData().latitude, 1e-6);
		assertEquals(LNG, CsqApplication.lon, 1e-6);
		ListView list = a.findViewById(R.id.mxListview);
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		int second = list.getHeaderViewsCount() + 1;
		list.performItemClick(null, second, list.getItemIdAtPosition(second));
		assertTrue(a.isFinishing());

		WebView web = (WebView) ((FrameLayout) page.get().findViewById(R.id.fl)).getChildAt(0);
		page.pause().resume();
		assertEquals("javascript:callJSMethod('onDetailRequest',{\"id\":\"3001\",\"categoryid\":\"2\",\"poi_id\":\"206\",\"type\":\"insurance\"})",
				shadowOf(web).getLastLoadedUrl());
		web.loadUrl("about:blank");
		page.pause().resume();
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}
}
