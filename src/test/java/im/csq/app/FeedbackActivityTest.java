package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.app.CsqApplication;
import im.csq.app.model.Feedback;
import im.csq.app.net.ServiceApi;

/** 意见反馈: the user's feedback list and sending new feedback. */
public class FeedbackActivityTest extends AppTest {

	@Before
	public void device() {
		Session.logout(ctx);
		Session.init();
	}

	@Test
	public void sentFeedbackAppearsInTheReloadedList() throws Exception {
		Session.newUser(ctx);
		ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
		FeedbackActivity f = c.get();
		ListView lv = f.findViewById(R.id.mListview);
		EditText et = f.findViewById(R.id.et_content);

		f.findViewById(R.id.btn_send).performClick();
		assertEquals("意见不能为空!", ShadowToast.getTextOfLatestToast());

		et.setText("希望增加更多城市的理财产品");
		f.findViewById(R.id.btn_send).performClick();
		assertTrue(Wait.until(() -> items(lv) == 1));
		assertEquals("希望增加更多城市的理财产品", ((Feedback) lv.getItemAtPosition(lv.getHeaderViewsCount())).getContent());
		assertEquals("", et.getText().toString());

		et.setText("地图上的网点再多一些");
		f.findViewById(R.id.btn_send).performClick();
		assertTrue(Wait.until(() -> items(lv) == 2));

		// back from a login (classTag 1) the list is loaded again in place
		new ServiceApi(ctx).feedback_add("客服回复再快一点");
		CsqApplication.classTag = 1;
		c.pause().resume();
		assertTrue(Wait.until(() -> items(lv) == 3));
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		Session.newUser(ctx);
		ServiceApi api = new ServiceApi(ctx);
		for (int i = 1; i <= 12; i++)
			assertTrue(api.feedback_add("意见" + i).isStatus());
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView lv = f.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> items(lv) == 10));
		((View) lv.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		assertTrue(Wait.until(() -> items(lv) == 12));
		assertEquals("意见1", ((Feedback) lv.getItemAtPosition(lv.getHeaderViewsCount() + 11)).getContent());
	}

	@Test
	public void withoutALoginItAsksForOne() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		Intent login = nextStarted(f);
		assertEquals(Act_login_new.class.getName(), target(login));
		assertEquals("1", login.getStringExtra("_login_class"));
	}

	private static int items(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
