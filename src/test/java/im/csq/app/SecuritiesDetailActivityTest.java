package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class SecuritiesDetailActivityTest extends DetailScreens {

	@Test
	public void branchShowsItsCommissionOpensAnAccountAndListsMoreBranches() {
		SecuritiesDetailActivity a = open(SecuritiesDetailActivity.class, "_id", "111", "_poi_id", "208", "_subtype", "证券");
		assertEquals("北辰证券北京前门营业部", text(a, R.id.tv_name));
		assertEquals("万分之2.5", text(a, R.id.tv_yearly_increment));
		assertEquals(1, map(a).getMarkers().size());

		a.findViewById(R.id.btn_consult).performClick();
		Intent open = nextStarted(a);
		assertEquals(WapActivity.class.getName(), target(open));
		assertEquals("北辰证券北京前门营业部", open.getStringExtra("_title"));
		assertTrue(open.getStringExtra("_url").endsWith("/h5/securities_open.html"));
		a.findViewById(R.id.btn_product).performClick();
		Intent more = nextStarted(a);
		assertEquals(SecuritiesList.class.getName(), target(more));
		assertEquals("111", more.getStringExtra("_id"));
	}
}
