package im.csq.app;

import static im.csq.app.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.app.CsqApplication;

public class SecuritiesListTest extends AppTest {

	@Test
	public void branchesOfASecuritiesCompanyNearbyOpenTheirDetail() {
		Session.init();
		MainActivity.istag_code = "securities";
		CsqApplication.lat = LAT;
		CsqApplication.lon = LNG;
		SecuritiesList a = Robolectric.buildActivity(SecuritiesList.class, new Intent(ctx, SecuritiesList.class).putExtra("_id", "111")).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> rows(lv).size() == 1));
		assertEquals("北辰证券北京前门营业部", text(lv.getAdapter().getView(1, null, lv), R.id.tv_title));

		tapRow(lv, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SecuritiesDetailActivity.class.getName(), target(detail));
		assertEquals("111", detail.getStringExtra("_id"));
		assertEquals("208", detail.getStringExtra("_poi_id"));
	}
}
