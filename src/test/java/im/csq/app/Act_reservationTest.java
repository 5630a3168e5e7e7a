package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import im.csq.app.model.ProInfo;

public class Act_reservationTest extends AppTest {

	@Test
	public void theMapShowsNearbyAdvisersOfTheChosenTypeAndLeadsToTheDescription() throws Exception {
		Session.init();
		Session.newUser(ctx);
		Intent home = new Intent(ctx, Act_reservation.class).putExtra("_title", "预约理财经理").putExtra("_type", "19").putExtra("_code", "bank");
		Act_reservation a = Robolectric.buildActivity(Act_reservation.class, home).setup().get();
		ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hs_item)).getChildAt(0);
		List<String> types = Arrays.asList("银行理财", "基金", "保险", "贷款", "证券");
		assertEquals(types.size(), bar.getChildCount());
		for (int i = 0; i < bar.getChildCount(); i++)
			assertEquals(types.get(i), ((TextView) bar.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
		assertTrue(onlyOf(a, Arrays.asList("京华银行", "东海银行"))); // the advisers of the highlighted 银行理财

		bar.getChildAt(2).findViewById(R.id.tv_item).performClick();
		List<String> insurers = Arrays.asList("安泰人寿", "平和保险");
		assertTrue(onlyOf(a, insurers));
		TextView chosen = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.hs_item)).getChildAt(0)).getChildAt(2).findViewById(R.id.tv_item);
		assertEquals(a.getResources().getColor(R.color.blue), chosen.getCurrentTextColor());

		a.findViewById(R.id.tv_inputDescription).performClick();
		Intent text = shadowOf(a).getNextStartedActivity();
		assertEquals(Act_reservation_text.class.getName(), target(text));
		assertEquals("2", text.getStringExtra("id"));
	}

	private static boolean onlyOf(Act_reservation a, List<String> companies) {
		return Wait.until(() -> !a.mBaiduMap.getMarkers().isEmpty() && a.mBaiduMap.getMarkers().stream()
				.allMatch(m -> companies.contains(((ProInfo) m.getExtraInfo().getSerializable("info")).getCompany_name())));
	}
}
