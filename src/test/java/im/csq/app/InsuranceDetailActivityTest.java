package im.csq.app;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class InsuranceDetailActivityTest extends DetailScreens {

	@Test
	public void olderInsuranceDetailLoadsTheProduct() {
		InsuranceDetailActivity a = open(InsuranceDetailActivity.class, "_id", "3001", "_poi_id", "206", "_subtype", "保险");
		assertEquals("安泰康健重疾险", text(a, R.id.tv_name));
		assertEquals("犹豫期内可全额退保", text(a, R.id.tv_quitConditions));
		assertEquals(1, ((ListView) a.findViewById(R.id.mListview)).getAdapter().getCount());
		assertEquals(1, map(a).getMarkers().size());
	}
}
