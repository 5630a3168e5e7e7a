package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.thinkive.mobile.account.base.IfassPluginManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.bean.Act_home_new;
import im.csq.app.model.MenuInfo;

public class Act_securityTest extends DetailScreens {

	@Test
	public void homeMenuListsSecuritiesCompaniesByLetterAndOpensAnAccountThroughThePlugin() throws Exception {
		String uid = Session.newUser(ctx);
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		ExpandableListView menu = home.findViewById(R.id.elistview);
		assertTrue(Wait.until(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 0));
		clickChild(menu, "601");
		Intent next = nextStarted(home);
		assertEquals(Act_security.class.getName(), target(next));

		Act_security list = Robolectric.buildActivity(Act_security.class, next).setup().get();
		assertEquals("证券公司", text(list, R.id.tv_title));
		ListView companies = list.findViewById(R.id.list);
		assertTrue(Wait.until(() -> companies.getAdapter().getCount() >= 2));
		View first = companies.getAdapter().getView(0, null, companies);
		assertEquals(View.VISIBLE, first.findViewById(R.id.index_layout).getVisibility());
		assertEquals("B", ((TextView) first.findViewById(R.id.index)).getText().toString());
		assertEquals("北辰证券", ((TextView) first.findViewById(R.id.name)).getText().toString());

		companies.performItemClick(null, 0, 0);
		Act_securityDetails details = Robolectric.buildActivity(Act_securityDetails.class, nextStarted(list)).setup().get();
		assertEquals("北辰证券", text(details, R.id.tv_title));
		details.findViewById(R.id.start).performClick();
		Map<String, String> call = IfassPluginManager.lastParams;
		assertEquals("stub-channel-key", call.get("channel_key"));
		assertTrue(call.get("url").endsWith("/h5/securities_open.html"));
		assertEquals(uid, call.get("channel_userid"));
		assertEquals("beichen", call.get("sec_name_en"));
	}

	static void clickChild(ExpandableListView menu, String id) {
		ExpandableListAdapter groups = menu.getExpandableListAdapter();
		for (int g = 0; g < groups.getGroupCount(); g++)
			for (int c = 0; c < groups.getChildrenCount(g); c++)
				if (((MenuInfo) groups.getChild(g, c)).getId().equals(id)) {
					menu.expandGroup(g);
					int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					menu.performItemClick(null, flat, 0);
					return;
				}
		throw new AssertionError("no menu " + id);
	}
}
