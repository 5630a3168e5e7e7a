package im.csq.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Act_userScopeTest extends AppTest {

	@Test
	public void showsTheScopeItWasGiven() {
		Act_userScope scope = Robolectric.buildActivity(Act_userScope.class,
				new Intent(ctx, Act_userScope.class).putExtra("content", "限北京地区门店使用")).setup().get();
		assertEquals("限北京地区门店使用", ((EditText) scope.findViewById(R.id.et_content)).getText().toString());
	}
}
