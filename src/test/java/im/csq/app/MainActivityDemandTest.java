package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

import im.csq.app.app.CsqApplication;
import im.csq.app.model.OrderModel;
import im.csq.app.net.ServiceApi;

@Config(shadows = MainActivityDemandTest.DeviceRecorder.class)
public class MainActivityDemandTest extends AppTest {

	/** The device's recorder: like a phone's, it leaves an AMR file where it was told to record. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes());
				out.write(new byte[320]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Before
	public void freshDemand() {
		MainActivity.cacu = 0;
		MainActivity.comModel = null;
		MainActivity.comment_json = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Session.init();
	}

	/** Enters demand mode the way ListActivity's 预约 does for a manager category. */
	ActivityController<MainActivity> book(String code, String title) {
		MainActivity.cacu = 1;
		Intent in = new Intent().setClassName(ctx, "im.csq.app.MainActivity").putExtra("_title", title)
				.putExtra("_code", code).putExtra("_type", "3").putExtra("cacu", 1);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, in).setup();
		Wait.until(() -> CsqApplication.lat != 0);
		return c;
	}

	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
	}

	/** Holds the talk button for a bit more than a second, as a user records a voice note. */
	static void record(android.app.Activity a) throws InterruptedException {
		View talk = a.findViewById(R.id.tv_vioce);
		touch(talk, MotionEvent.ACTION_DOWN);
		Thread.sleep(1100);
		touch(talk, MotionEvent.ACTION_UP);
	}

	/** Ticks the named institution on InstitutionSearchActivity and confirms. */
	static void pickInstitution(Intent pick, String name) {
		assertEquals(InstitutionSearchActivity.class.getName(), target(pick));
		InstitutionSearchActivity s = Robolectric.buildActivity(InstitutionSearchActivity.class, pick).setup().get();
		ListView lv = s.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() > 3));
		int row = -1;
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
			if (name.equals(((im.csq.app.model.ComModel) lv.getAdapter().getItem(i)).getName()))
				row = i;
		lv.performItemClick(lv.getChildAt(row), row, 0);
		s.findViewById(R.id.btn_ok).performClick();
		assertTrue(s.isFinishing());
	}

	/** The user's newest demand as the server stored it (orders, then orders/detail). */
	static JSONObject lastOrder(Context ctx) throws Exception {
		ServiceApi api = new ServiceApi(ctx);
		List<OrderModel> list = api.Orders_Index("1", 1, 10);
		return list.isEmpty() ? null : new JSONObject(api.Orders_Detail(list.get(0).getId()).getData());
	}

	@Test
	public void loanManagerDemandWithVoiceAndInstitutionIsFiledAndOpensTheMailbox() throws Exception {
		Session.newUser(ctx);
		ActivityController<MainActivity> c = book("poi/loanManager", "贷款经理");
		MainActivity a = c.get();
		assertEquals("预约贷款经理", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((RadioButton) a.findViewById(R.id.orderBy4)).isChecked());

		record(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_submit).getVisibility());
		assertEquals("1'", ((TextView) a.findViewById(R.id.tv_second)).getText().toString());

		a.findViewById(R.id.tv_company_demand).performClick();
		pickInstitution(shadowOf(a).getNextStartedActivity(), "东海银行");
		c.pause().resume();

		a.findViewById(R.id.btn_submit).performClick();
		Intent next = nextStarted(a);
		assertEquals(SMSTabActivity.class.getName(), target(next));
		assertEquals(1, next.getIntExtra("_tag", 0));
		assertTrue(a.isFinishing());
		assertEquals("预约已发布，已通知附近1位经理", ShadowToast.getTextOfLatestToast());
		JSONObject o = lastOrder(ctx);
		assertEquals("35", o.getString("ptype_id"));
		assertEquals("102", o.getString("company_id"));
		assertEquals("东海银行", o.getString("company_name"));
		assertTrue(o.getString("voice_url"), o.getString("voice_url").endsWith(".amr"));
		assertEquals("1", o.getString("voice_seconds"));
		assertEquals(LNG + "," + LAT, o.getString("poi"));
	}

	@Test
	public void typedDemandFromTheBookTabSendsAGuestToLoginAndIsFiledOnceSignedIn() throws Exception {
		Intent in = new Intent(ctx, MainActivity.class).putExtra("_code", "insurance").putExtra("_title", "保险").putExtra("_type", "2");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, in).setup();
		MainActivity a = c.get();
		a.findViewById(R.id.rb_broadcast).performClick();
		assertEquals("预约保险经理", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((RadioButton) a.findViewById(R.id.orderBy2)).isChecked());

		a.findViewById(R.id.tb_voice).performClick();
		a.findViewById(R.id.et_content).performClick();
		Intent write = shadowOf(a).getNextStartedActivity();
		DemandCommentsActivity d = Robolectric.buildActivity(DemandCommentsActivity.class, write).setup().get();
		((android.widget.EditText) d.findViewById(R.id.tv_demand_comments)).setText("想了解少儿教育金");
		d.findViewById(R.id.btn_ok).performClick();
		assertTrue(d.isFinishing());
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_submit).getVisibility());

		a.findViewById(R.id.btn_submit).performClick();
		Intent login = nextStarted(a);
		assertEquals(Act_login_new.class.getName(), target(login));
		assertEquals("0", login.getStringExtra("_login_class"));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

		Session.newUser(ctx);
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals(SMSTabActivity.class.getName(), target(nextStarted(a)));
		JSONObject o = lastOrder(ctx);
		assertEquals("2", o.getString("ptype_id"));
		assertEquals("想了解少儿教育金", o.getString("memo"));
		assertEquals("", o.getString("voice_url"));
	}

	@Test
	public void aPressShorterThanASecondRecordsNothing() throws Exception {
		MainActivity a = book("poi/manager", "理财经理").get();
		View talk = a.findViewById(R.id.tv_vioce);
		touch(talk, MotionEvent.ACTION_DOWN);
		Thread.sleep(300);
		touch(talk, MotionEvent.ACTION_UP);
		assertEquals("时间太短！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.layout_submit).getVisibility());
		assertEquals(1, MainActivity.cacu);
	}
}
