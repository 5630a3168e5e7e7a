package im.csq.app;

import static im.csq.app.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import im.csq.app.app.CsqApplication;
import im.csq.app.model.ProInfo;

public class FundListTest extends AppTest {

	@Test
	public void salesChannelsOfAFundListNearestFirstAndOpenTheFundThere() {
		Session.init();
		CsqApplication.lat = LAT;
		CsqApplication.lon = LNG;
		FundList a = Robolectric.buildActivity(FundList.class, new Intent(ctx, FundList.class).putExtra("_id", "2001")).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> rows(lv).size() == 3));
		List<String> pois = new ArrayList<String>();
		for (ProInfo p : rows(lv))
			pois.add(p.getPoi_id());
		assertEquals(java.util.Arrays.asList("201", "204", "205"), pois);
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
		assertEquals(View.GONE, ((ViewGroup) h.getView(h.getCount() - 1, null, lv)).getChildAt(0).getVisibility());

		tapRow(lv, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(FundDetailActivity.class.getName(), target(detail));
		assertEquals("2001", detail.getStringExtra("_id"));
		assertEquals("204", detail.getStringExtra("_poi_id"));
	}
}
