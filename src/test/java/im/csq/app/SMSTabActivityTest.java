package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SMSTabActivityTest extends AppTest {

	@Test
	public void theHubOpensOnTheAskedTabAndHighlightsTheChosenOne() throws Exception {
		SMSTabActivity a = Robolectric.buildActivity(SMSTabActivity.class,
				new Intent(ctx, SMSTabActivity.class).putExtra("_tag", 2)).setup().get();
		TabHost host = a.getTabHost();
		String[] tags = { "smsdh", "smslcxq", "smslxr", "weigu" }, titles = { "对话", "预约服务", "理财经理", "微股好友" };
		Class<?>[] screens = { ChatsListActivity.class, DemandListActivity.class, ContactsListActivity.class, ContactsListActivity_weiGu.class };
		ViewGroup[] tabs = new ViewGroup[4];
		for (int i = 0; i < 4; i++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
			tabs[i] = (ViewGroup) shadowOf(spec).getIndicatorAsView();
			assertEquals(titles[i], ((TextView) tabs[i].getChildAt(0)).getText().toString());
			assertEquals(screens[i].getName(), target(shadowOf(spec).getContentAsIntent()));
		}
		assertEquals(2, host.getCurrentTab());
		int on = Color.parseColor("#315c7c"), off = Color.parseColor("#e8e8e8");
		for (int i = 0; i < 4; i++)
			assertEquals(i == 2 ? on : off, ((ColorDrawable) tabs[i].getChildAt(1).getBackground()).getColor());

		host.setCurrentTab(3);
		for (int i = 0; i < 4; i++)
			assertEquals(i == 3 ? on : off, ((ColorDrawable) tabs[i].getChildAt(1).getBackground()).getColor());
	}
}
