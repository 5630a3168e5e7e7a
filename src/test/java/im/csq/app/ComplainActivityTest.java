package im.csq.app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ComplainActivityTest extends AppTest {

	@Test
	public void aReportNeedsAReasonAndIsSent() throws Exception {
		Session.init();
		Session.newUser(ctx);
		ComplainActivity a = Robolectric.buildActivity(ComplainActivity.class,
				new Intent(ctx, ComplainActivity.class).putExtra("_complain_user_id", Peer.MANAGER)).setup().get();
		ListView reasons = a.findViewById(R.id.mListview);
		String[] names = { "色情", "欺诈骗钱", "诅咒詈骂", "广告骚扰", "政治" };
		assertEquals(names.length, reasons.getChildCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) reasons.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());

		TextView send = a.findViewById(R.id.btn_ok);
		assertEquals("发送", send.getText().toString());
		send.performClick();
		assertEquals("请选择投诉原因！", ShadowToast.getTextOfLatestToast());

		reasons.performItemClick(reasons.getChildAt(1), 1, 1);
		reasons.performItemClick(reasons.getChildAt(3), 3, 3);
		assertTrue(Wait.until(() -> ((RadioButton) reasons.getChildAt(3).findViewById(R.id.rb_value)).isChecked()));
		assertFalse(((RadioButton) reasons.getChildAt(1).findViewById(R.id.rb_value)).isChecked());
		((EditText) a.findViewById(R.id.et_content)).setText("反复发送广告");
		send.performClick();
		assertTrue(Wait.until(a::isFinishing));
		assertEquals("举报已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}
}
