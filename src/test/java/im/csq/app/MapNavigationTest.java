package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapNavigationTest extends AppTest {

	@Test
	public void showsThePlaceAndTheUsersPosition() {
		MapNavigation a = Robolectric.buildActivity(MapNavigation.class,
				new Intent(ctx, MapNavigation.class).putExtra("_poi", "116.411,39.914")).setup().get();
		BaiduMap map = DetailScreens.map(a);
		Marker place = map.getMarkers().get(0);
		assertEquals(39.914, place.getPosition().latitude, 1e-6);
		assertEquals(116.411, place.getPosition().longitude, 1e-6);
		assertEquals(39.914, map.getMapStatus().target.latitude, 1e-6);

		assertTrue(Wait.until(() -> map.getLocationData() != null));
		assertEquals(LAT, map.getLocationData().latitude, 1e-6);
		assertEquals(LNG, map.getLocationData().longitude, 1e-6);
		a.findViewById(R.id.btn_location).performClick();
		assertEquals(LAT, map.getMapStatus().target.latitude, 1e-6);
	}
}
