package im.csq.app.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;

import im.csq.app.AppTest;
import im.csq.app.Wait;
import im.csq.app.service.ChatService;

public class ChatReceiverTest extends AppTest {

	@Test
	public void theAppsAlarmRestartsAChatServiceThatIsNotRunning() {
		Application app = (Application) ctx;
		shadowOf(app).clearStartedServices(); // the one the app's start made
		ctx.sendBroadcast(new Intent("im.csq.chat.refresh"));
		Wait.until(() -> true);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
	}
}
