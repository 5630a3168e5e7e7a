package im.csq.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.model.ProInfo;

public class DetailActivityTest extends DetailScreens {

	@After
	public void mapModeBack() {
		MainActivity.istag_code = "creditpop";
	}

	@Test
	public void olderDetailLoadsTheProductOfTheMapsCategory() {
		MainActivity.istag_code = "insurance";
		ProInfo info = new ProInfo();
		info.setId("3001");
		info.setPoi("116.41,39.92");
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class, new Intent(ctx, DetailActivity.class).putExtra("_info", info)).setup().get();
		ListView advisers = a.findViewById(R.id.mListview);
		Wait.until(() -> advisers.getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals("安泰康健重疾险", text(a, R.id.tv_name));
		assertEquals("犹豫期内可全额退保", text(a, R.id.tv_quitConditions));
		assertEquals(1, advisers.getAdapter().getCount());
		assertEquals(39.92, map(a).getMarkers().get(0).getPosition().latitude, 1e-6);
	}
}
