package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The two screens that show nothing of their own: Act_non (an empty window) and Act_webviewMode (the bare frame). */
public class Act_nonTest extends AppTest {

	@Test
	public void actNonOpensEmptyAndActWebviewModeOpensTheBareFrameWhoseBackCloses() {
		Act_non n = Robolectric.buildActivity(Act_non.class).setup().get();
		assertEquals(0, ((ViewGroup) n.findViewById(android.R.id.content)).getChildCount());

		Act_webviewMode w = Robolectric.buildActivity(Act_webviewMode.class).setup().get();
		assertEquals("", ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(0, ((ViewGroup) w.findViewById(R.id.ly_body)).getChildCount());
		w.findViewById(R.id.btn_back).performClick();
		assertTrue(w.isFinishing());
	}
}
