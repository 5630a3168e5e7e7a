package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import im.csq.app.bean.JsonParser;
import im.csq.app.bean.Left_menu;
import im.csq.app.db.DBhelperManager_newList;

public class RouterTest extends AppTest {
	private Activity from;
	private SharedPreferences user;

	@Before
	public void loggedIn() throws Exception {
		Field instance = DBhelperManager_newList.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // the previous test's database
		from = Robolectric.buildActivity(Activity.class).setup().get();
		user = ctx.getSharedPreferences("login_user", 0);
		user.edit().putString("_uid", "10001").putString("_nickname", "张三").commit();
	}

	@Test
	public void everyScreenIdOpensItsScreen() {
		String[][] table = { { "925", Act_me_new.class.getName() }, { "912", Act_me_new.class.getName() },
				{ "904", SMSTabActivity.class.getName(), "0" }, { "905", SMSTabActivity.class.getName(), "1" },
				{ "907", SMSTabActivity.class.getName(), "2" }, { "911", Act_bindingPhone_new.class.getName() },
				{ "916", Act_reservation.class.getName() } };
		for (String[] row : table) {
			Router.resolveData(from, Router.advertiseTORouter(row[0], "", ""));
			Intent next = shadowOf(from).getNextStartedActivity();
			assertEquals(row[0], row[1], target(next));
			if (row.length > 2)
				assertEquals(row[0], Integer.parseInt(row[2]), next.getIntExtra("_tag", -1));
		}
		Router.resolveData(from, Router.advertiseTORouter("922", "http://x/922", ""));
		assertNull(shadowOf(from).getNextStartedActivity());
		Router.resolveData(from, Router.advertiseTORouter("915", "", ""));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the share sheet
		assertEquals("10001", user.getString("_uid", ""));
	}

	@Test
	public void sessionIdsEndTheSessionAndMostOpenLoginWithTheirWay() {
		Router.resolveData(from, Router.advertiseTORouter("917", "", ""));
		assertEquals("", user.getString("_nickname", ""));
		assertNull(shadowOf(from).getNextStartedActivity());
		for (String id : new String[] { "908", "918", "920", "921" }) {
			user.edit().putString("_uid", "10001").commit();
			Router.resolveData(from, Router.advertiseTORouter(id, "", "wx"));
			Intent login = shadowOf(from).getNextStartedActivity();
			assertEquals(id, Act_login_new.class.getName(), target(login));
			assertEquals(id, id.equals("908") ? null : "wx", login.getStringExtra("way"));
			assertEquals(id, "", user.getString("_uid", ""));
		}
	}

	@Test
	public void otherIdsOpenTheirUrlOrTheCachedOneAndAuthorityNeedsASession() throws Exception {
		Router.resolveData(from, Router.advertiseTORouter("931", "http://x/gold.html", ""));
		Intent page = shadowOf(from).getNextStartedActivity();
		assertEquals(Act_html.class.getName(), target(page));
		assertEquals("http://x/gold.html", page.getStringExtra("_url"));
		assertEquals(2, page.getIntExtra("tag", 0));

		DBhelperManager_newList.getInstance(ctx).insertDate(new DBhelperManager_newList.newsList("927", "http://x/about.html"));
		Router.resolveData(from, Router.jpushTORouter("927", ""));
		assertEquals("http://x/about.html", shadowOf(from).getNextStartedActivity().getStringExtra("_url"));
		Router.resolveData(from, Router.jpushTORouter("999", ""));
		assertNull(shadowOf(from).getNextStartedActivity());

		user.edit().clear().commit();
		Left_menu me = JsonParser.getInstance().revertJsonToObj(
				"{\"id\":\"925\",\"title\":\"我的资料\",\"url\":\"\",\"iconUrl\":\"\",\"authority\":true}", Left_menu.class);
		Router.resolveData(from, Router.leftTORouter(me));
		assertEquals(Act_login_new.class.getName(), target(shadowOf(from).getNextStartedActivity()));
	}
}
