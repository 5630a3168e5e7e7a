package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.model.Favorite;
import im.csq.app.net.ServiceApi;

/** 收藏: the user's favourites, each opening its detail screen; sliding a row offers 删除. */
public class FavoriteActivityTest extends AppTest {

	@Before
	public void device() {
		Session.logout(ctx);
		Session.init();
	}

	@Test
	public void aFavouriteOpensItsDetailAndSlidingDeletesIt() throws Exception {
		Session.newUser(ctx);
		ServiceApi api = new ServiceApi(ctx);
		assertTrue(api.Favorite_Add("P", "1001", "京华稳盈1号", "银行理财", "201").isStatus());

		FavoriteActivity f = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView lv = f.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> row(lv, "京华稳盈1号") != null));
		Intent detail = tap(f, lv, "京华稳盈1号");
		assertEquals(BankDetailActivity.class.getName(), target(detail));
		assertEquals("1001", detail.getStringExtra("_id"));
		assertEquals("201", detail.getStringExtra("_poi_id"));
		assertEquals("银行理财", detail.getStringExtra("_subtype"));

		View row = row(lv, "京华稳盈1号");
		View del = row.findViewById(R.id.btn_del);
		assertEquals(View.GONE, del.getVisibility());
		slide(row);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertTrue(Wait.until(() -> row(lv, "京华稳盈1号") == null));
		assertTrue(api.Favorite("P", 1, 10).isEmpty());
	}

	@Test
	public void eachTypeOpensItsOwnDetailScreen() throws Exception {
		Session.newUser(ctx);
		ServiceApi api = new ServiceApi(ctx);
		String[][] favs = { { "4001", "易信贷月月盈", "p2p", P2PDetailActivity.class.getName() },
				{ "5001", "老北京涮肉京华卡满减", "信用卡优惠", CreditPoPDetailActivity.class.getName() },
				{ "3001", "安泰康健重疾险", "保险", InsuranceDetailActivityNew.class.getName() },
				{ "2001", "华信货币A", "基金", FundDetailActivity.class.getName() },
				{ "111", "北辰证券", "证券", SecuritiesDetailActivity.class.getName() },
				{ "7001", "双人涮肉套餐", "团购", GrouponDetailActivity.class.getName() },
				{ "9001", "京华卡涮肉满200减60", "特惠", Act_specialDetail.class.getName() } };
		for (String[] fav : favs)
			assertTrue(api.Favorite_Add("P", fav[0], fav[1], fav[2], "").isStatus());

		FavoriteActivity f = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView lv = f.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == favs.length));
		for (String[] fav : favs) {
			Intent detail = tap(f, lv, fav[1]);
			assertEquals(fav[1], fav[3], target(detail));
			assertEquals(fav[0], detail.getStringExtra("_id"));
		}
		assertEquals("9001", tap(f, lv, "京华卡涮肉满200减60").getStringExtra("id"));
	}

	@Test
	public void withoutALoginItAsksForOne() {
		FavoriteActivity f = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		Intent login = nextStarted(f);
		assertEquals(Act_login_new.class.getName(), target(login));
		assertEquals("0", login.getStringExtra("_login_class"));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	/** The row on screen showing the favourite's name, or null. */
	private static View row(ListView lv, String name) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			int pos = lv.getFirstVisiblePosition() + i;
			Object item = lv.getItemAtPosition(pos);
			if (item instanceof Favorite && ((Favorite) item).getName().equals(name))
				return lv.getChildAt(i);
		}
		return null;
	}

	private static Intent tap(FavoriteActivity f, ListView lv, String name) {
		View row = row(lv, name);
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		return shadowOf(f).getNextStartedActivity();
	}

	private static void slide(View row) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 80, 10, 0));
	}
}
