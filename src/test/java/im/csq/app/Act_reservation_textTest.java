package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import im.csq.app.app.CsqApplication;
import im.csq.app.model.OrderModel;
import im.csq.app.net.ServiceApi;

public class Act_reservation_textTest extends AppTest {
	private static final List<String> ILLNESS = Arrays.asList("想给家人配置重疾险", "三十岁买重疾险每年多少钱");

	@Before
	public void onTheMap() throws Exception {
		Session.init();
		Session.newUser(ctx);
		CsqApplication.lat = LAT;
		CsqApplication.lon = LNG;
		CsqApplication.city = "北京市";
	}

	private Act_reservation_text open() {
		Act_reservation_text t = Robolectric.buildActivity(Act_reservation_text.class,
				new Intent(ctx, Act_reservation_text.class).putExtra("id", "2")).setup().get();
		EditText text = t.findViewById(R.id.et_reservationContent);
		assertTrue(Wait.until(() -> ILLNESS.contains(text.getText().toString())));
		return t;
	}

	private static View tag(View root, String name) {
		if (root.getId() == R.id.tv_item && ((TextView) root).getText().toString().endsWith(name))
			return (View) root.getParent();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = tag(((ViewGroup) root).getChildAt(i), name);
				if (v != null)
					return v;
			}
		return null;
	}

	@Test
	public void aTagSuggestsTheTextAndTheDemandGoesOutWithTheVoice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Act_reservation_text t = open();
		tag(t.findViewById(R.id.ll), "意外险").performClick();
		assertTrue(Wait.until(() -> "经常出差，想买一份意外险".equals(((EditText) t.findViewById(R.id.et_reservationContent)).getText().toString())));
		assertTrue(((TextView) tag(t.findViewById(R.id.ll), "意外险").findViewById(R.id.tv_item)).getText().toString().startsWith("√"));

		View hold = t.findViewById(R.id.iv_recording);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Field path = Act_reservation_text.class.getDeclaredField("path"), name = Act_reservation_text.class.getDeclaredField("fileName");
		path.setAccessible(true);
		name.setAccessible(true);
		Files.write(new File((String) path.get(t) + name.get(t)).toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n' }); // what the microphone recorded
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(t.findViewById(R.id.ll_recordingContent).isShown());
		assertEquals("1'", ((TextView) t.findViewById(R.id.tv_recordingTime)).getText().toString());

		t.findViewById(R.id.btn_submit).performClick();
		assertTrue(Wait.until(t::isFinishing));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("预约已发布"));
		OrderModel o = new ServiceApi(ctx).Orders_Index("1", 1, 10).get(0);
		assertEquals("经常出差，想买一份意外险", o.getMemo());
		assertEquals("保险", o.getPtype_name());
		assertNotEquals("", new org.json.JSONObject(new ServiceApi(ctx).Orders_Detail(o.getId()).getData()).getString("voice_url"));
	}

	@Test
	public void leavingWithTextAsksFirstAndWithoutTextLeavesAtOnce() throws Exception {
		Act_reservation_text t = open();
		t.findViewById(R.id.btn_back_reservation).performClick();
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(ask.isShowing());
		assertEquals("预约还未提交，现在返回将会丢失填写的数据，是否先提交预约？",
				((TextView) ask.getContentView().findViewById(R.id.tv_msg)).getText().toString());
		ask.getContentView().findViewById(R.id.btn_ok).performClick();
		assertTrue(t.isFinishing());

		Act_reservation_text empty = open();
		((EditText) empty.findViewById(R.id.et_reservationContent)).setText("");
		empty.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入文字描述", ShadowToast.getTextOfLatestToast());
		empty.findViewById(R.id.btn_back_reservation).performClick();
		assertTrue(empty.isFinishing());
		assertTrue(new ServiceApi(ctx).Orders_Index("1", 1, 10).isEmpty());
	}
}
