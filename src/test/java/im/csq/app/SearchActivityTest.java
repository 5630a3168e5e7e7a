package im.csq.app;

import static im.csq.app.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import im.csq.app.model.SearchModel;
import im.csq.app.model.SearchOpModel;

public class SearchActivityTest extends AppTest {

	@Before
	public void fresh() {
		ProListActivity._method = "";
		Session.init();
	}

	static String row(ListView lv, int i, int id) {
		return text(lv.getAdapter().getView(i, null, lv), id);
	}

	/** Opens a condition's dialog and taps the options with these names, then OK. */
	static void choose(ListView lv, int i, String... names) {
		lv.performItemClick(null, i, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView ops = d.findViewById(R.id.mListview);
		for (String name : names)
			for (int k = 0; k < ops.getAdapter().getCount(); k++)
				if (name.equals(((SearchOpModel) ops.getAdapter().getItem(k)).getKey()))
					ops.performItemClick(null, k, 0);
		d.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void conditionsFromTheInitDictSearchBankProducts() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("预期年化", row(lv, 0, R.id.tv_title));
		assertEquals("不限", row(lv, 0, R.id.tv_desc));

		choose(lv, 0, "4%-5%");
		assertEquals("4%-5%", row(lv, 0, R.id.tv_desc));
		int risk = 2;
		assertEquals("风险等级", row(lv, risk, R.id.tv_title));
		choose(lv, risk, "低风险", "中低风险");
		assertEquals("(低风险,中低风险)", row(lv, risk, R.id.tv_desc));

		a.findViewById(R.id.btn_search).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProListActivity.class.getName(), target(next));
		SearchModel info = (SearchModel) next.getSerializableExtra("_info");
		assertEquals("1,2", info.getRisk());
		ProListActivity list = Robolectric.buildActivity(ProListActivity.class, next).setup().get();
		assertEquals("银行理财", text(list, R.id.title));
		shows(list.findViewById(R.id.mListview), "1001", "1003");
	}

	@Test
	public void anyExcludesTheOtherChoicesAndTheKeywordNarrowsTheSearch() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		int risk = 2;
		choose(lv, risk, "低风险", "中低风险");
		choose(lv, risk, "不限");
		assertEquals("(不限)", row(lv, risk, R.id.tv_desc));
		choose(lv, risk, "中风险");
		assertEquals("(中风险)", row(lv, risk, R.id.tv_desc));

		((EditText) a.findViewById(R.id.et_search)).setText("京华");
		a.findViewById(R.id.btn_search).performClick();
		ProListActivity list = Robolectric.buildActivity(ProListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shows(list.findViewById(R.id.mListview), "1002");
	}
}
