/*
 * Forwards each received broadcast's jpush_extra string twice: to JpushActivity2, started with
 * FLAG_ACTIVITY_NEW_TASK because a receiver's context has no activity task, and to a new broadcast
 * on the mainactivity action.
 */
package im.csq.app.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JpushBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, JpushActivity2.class);
		i.putExtra("jpush_extra", intent.getStringExtra("jpush_extra"));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		
		//抛出广播
		Intent jpush = new Intent("im.csq.mgr.jpush.mainactivity");
		jpush.putExtra("jpush_extra", intent.getStringExtra("jpush_extra"));
		context.sendBroadcast(jpush);
	}

}
