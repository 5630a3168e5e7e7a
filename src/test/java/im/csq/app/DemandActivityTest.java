package im.csq.app;

import static im.csq.app.MainActivityTest.text;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.util.SpUtil;

/** DemandActivity (reached by intent only): a demand with a voice note and text from its own map. */
@Config(shadows = MainActivityDemandTest.DeviceRecorder.class)
public class DemandActivityTest extends AppTest {

	@Test
	public void voiceAndTextDemandIsFiledAfterTheFirstUsePrompt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Session.init();
		Session.newUser(ctx);
		MainActivity.comModel = null;
		DemandActivity a = Robolectric.buildActivity(DemandActivity.class).setup().get();
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.btn_ok).performClick();
		assertFalse(new SpUtil(ctx).isDemand());

		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入内容或者语音!", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.tb_voice).performClick();
		MainActivityDemandTest.record(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_voice).getVisibility());
		assertEquals("1'", text(a, R.id.tv_second));
		a.findViewById(R.id.tb_voice).performClick();
		((EditText) a.findViewById(R.id.et_content)).setText("想办一张信用卡");
		a.findViewById(R.id.tv_company).performClick();
		MainActivityDemandTest.pickInstitution(nextStarted(a), "东海银行");

		a.findViewById(R.id.btn_submit).performClick();
		Intent next = nextStarted(a);
		assertEquals(SMSTabActivity.class.getName(), target(next));
		assertEquals(1, next.getIntExtra("_tag", 0));
		JSONObject o = MainActivityDemandTest.lastOrder(ctx);
		assertEquals("2", o.getString("ptype_id"));
		assertEquals("想办一张信用卡", o.getString("memo"));
		assertTrue(o.getString("voice_url").endsWith(".amr"));
		assertEquals("102", o.getString("company_id"));
		assertEquals("东海银行", o.getString("company_name"));
	}
}
