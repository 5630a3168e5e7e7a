package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentTabActivityTest extends AppTest {

	private static boolean lists(ListView lv, String content) {
		return Peer.shows(lv, R.id.tv_content, content);
	}

	@Test
	public void aBadCommentIsAddedAndListedUnderItsStar() throws Exception {
		Session.init();
		Session.newUser(ctx);
		Intent profile = new Intent(ctx, CommentTabActivity.class).putExtra("_userid", Peer.MANAGER).putExtra("_nickname", "李经理");
		CommentTabActivity a = Robolectric.buildActivity(CommentTabActivity.class, profile).setup().get();
		assertEquals("李经理", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		TabHost host = a.getTabHost();
		TabHost.TabSpec good = shadowOf(host).getSpecByTag("star1"), bad = shadowOf(host).getSpecByTag("star2");
		assertEquals("好评", ((TextView) ((ViewGroup) shadowOf(good).getIndicatorAsView()).getChildAt(0)).getText().toString());
		assertEquals("差评", ((TextView) ((ViewGroup) shadowOf(bad).getIndicatorAsView()).getChildAt(0)).getText().toString());

		a.findViewById(R.id.btn_ok).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.btn_ok).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		String content = "回复太慢了" + System.nanoTime();
		add.findViewById(R.id.btn_2).performClick();
		((EditText) add.findViewById(R.id.et_content)).setText(content);
		add.findViewById(R.id.btn_ok).performClick();
		assertFalse(add.isShowing());
		assertTrue(Wait.until(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));

		A_Star_2 badTab = Robolectric.buildActivity(A_Star_2.class, shadowOf(bad).getContentAsIntent()).setup().get();
		ListView badList = badTab.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> lists(badList, content)));
		A_Star_1 goodTab = Robolectric.buildActivity(A_Star_1.class, shadowOf(good).getContentAsIntent()).setup().get();
		ListView goodList = goodTab.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> goodTab.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE));
		assertFalse(lists(goodList, content));
	}
}
