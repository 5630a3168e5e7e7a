/*
 * Turns JPush message extras, which arrive as a JSON string, into app behaviour. startMsgIntent
 * flags and broadcasts order pushes for manager users, and startIntent chooses the screen a tapped
 * push should open. Both read the user role through SpUtil, so a role stored with SetRole changes
 * which path a push takes. The two notification builders post a system notification with id 1,
 * sound, vibration and LED: one passes the JPush bundle on to JpushActivity, the other points at
 * SMSTabActivity. Since they share the id, each replaces whatever the other last showed.
 */
package im.csq.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import im.csq.app.Act_html;
import im.csq.app.DemandDetail;
import im.csq.app.R;
import im.csq.app.Router;
import im.csq.app.SMSTabActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.jpush.JpushActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PushUtil {

    /**
     * Sets CsqApplication.isorder and broadcasts "sms.receiver.spot" only when the extras have
     * type "order" and the stored role is "manager"; other users and other types do nothing.
     * Malformed JSON or a missing "type" key throws inside the try and is ignored without a trace.
     */
    public static void startMsgIntent(Context mContext, String extras) {
        try {
            JSONObject jsonObject = new JSONObject(extras);
            if (jsonObject.getString("type").equals("order")) {
                if (new SpUtil(mContext).isRole().equals("manager")) {
                    CsqApplication.isorder = true;
                    mContext.sendBroadcast(new Intent("sms.receiver.spot"));
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns an Intent for Act_html (type "url") or for DemandDetail (type "order", non-manager
     * users), otherwise null. Plain keys are read when "type" is present; otherwise the same
     * fields are read with an "x" prefix, so {"xtype":"url","xurl":"u"} yields Act_html with _url
     * "u".
     */
    public static Intent startIntent(Context mContext, String extras) {
        Intent intent = null;
        try {
            JSONObject jsonObject = new JSONObject(extras);
            List<String> tags = new ArrayList<String>();
            // The key names are copied into a list only so the code below can test for "type".
            Iterator itt = jsonObject.keys();
            while (itt.hasNext()) {
                tags.add(itt.next().toString());
            }
            if (tags.contains("type")) {
                String type = jsonObject.getString("type");
                if (type.equals("url")) {
                    intent = new Intent(mContext, Act_html.class);
                    intent.putExtra("_url", jsonObject.getString("url"));
                    return intent;
                } else if (type.equals("order")) {
                    intent = new Intent();
                    if (!new SpUtil(mContext).isRole().equals("manager")) {
                        intent.setClass(mContext, DemandDetail.class);
                        intent.putExtra("_id", jsonObject.getString("id"));
                        return intent;
                    }
                } else if (type.equals("router")) {
                    String pid = jsonObject.getString("menu_id");
                    String url = jsonObject.getString("url");
                    // The router case navigates on its own through Router and then falls through
                    // to return null, so callers get no Intent for it.
                    Router.resolveData(mContext, Router.jpushTORouter(pid, url));
                }
            } else {
                // getString throws when "xtype" is also absent, so extras with neither key end in
                // the catch and yield null.
                String type = jsonObject.getString("xtype");
                if (type.equals("url")) {
                    intent = new Intent(mContext, Act_html.class);
                    intent.putExtra("_url", jsonObject.getString("xurl"));
                    return intent;
                } else if (type.equals("order")) {
                    intent = new Intent();
                    if (!new SpUtil(mContext).isRole().equals("manager")) {
                        intent.setClass(mContext, DemandDetail.class);
                        intent.putExtra("_id", jsonObject.getString("xid"));
                        return intent;
                    }
                } else if (type.equals("router")) {
                    String pid = jsonObject.getString("xmenu_id");
                    String url = jsonObject.getString("xurl");
                    Router.resolveData(mContext, Router.jpushTORouter(pid, url));

                }
            }
            // Managers, routed pushes and unknown types open nothing
            return null;

        } catch (Exception e) {
            // Any JSON or lookup error discards a partly built Intent, so callers see only a
            // complete Intent or null.
            intent = null;
        }

        return intent;
    }

    public static void getJpushNotification(Context context, Bundle bundle) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

        int icon = R.drawable.ic_launcher;
        // Ticker and body both come from the JPush message text; Bundle.getString returns null if
        // that extra is missing.
        CharSequence tickerText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);


        // This is an assignment, not an OR, so it replaces any flags the constructor set;
        // AUTO_CANCEL removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.sound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
        long[] vibrate = new long[4];
        vibrate[0] = 0;
        vibrate[1] = 100;
        vibrate[2] = 200;
        vibrate[3] = 300;
        notification.vibrate = vibrate;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xff00;
        // The LED stays on for 300 ms and off for 1000 ms, with FLAG_SHOW_LIGHTS set just below.
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        Context contexts = context.getApplicationContext();
        CharSequence contentTitle = "财神圈";
        CharSequence contentText = bundle.getString(JPushInterface.EXTRA_MESSAGE);

        Intent notificationIntent = null;

        // The whole push bundle travels as extras, so JpushActivity reads the same fields JPush
        // delivered. NEW_TASK is needed to start an activity from the application context, and
        // CLEAR_TOP closes activities above an already running JpushActivity.
        notificationIntent = new Intent(contexts, JpushActivity.class);
        notificationIntent.putExtras(bundle);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 101 with FLAG_UPDATE_CURRENT makes a later push overwrite the extras of the
        // earlier pending intent instead of keeping stale ones.
        PendingIntent contentIntent = PendingIntent.getActivity(contexts, 101,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // recoverBuilder wraps the legacy Notification, so its sound, vibration and LED settings
        // carry into the built result along with the title, text and tap target.
        notification = Notification.Builder.recoverBuilder(contexts, notification).setContentTitle(contentTitle)
                .setContentText(contentText).setContentIntent(contentIntent).build();
        // getNotification uses the same id 1, so a new post replaces the notification currently
        // shown.
        notificationManager.notify(1, notification);

    }

    /**
     * Posts a fixed new-message notification. Only non-manager users get SMSTabActivity as the tap
     * target.
     */
    public static void getNotification(Context context) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = "您收到新消息，请注意查收！";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.sound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        long[] vibrate = new long[4];
        vibrate[0] = 0;
        vibrate[1] = 100;
        vibrate[2] = 200;
        vibrate[3] = 300;
        notification.vibrate = vibrate;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        Context contexts = context.getApplicationContext();
        CharSequence contentTitle = "财神圈";
        CharSequence contentText = "您收到新消息，请注意查收！";
        // Managers skip this block, so their notification keeps only the constructor's icon,
        // ticker and time, with no title, text or tap action.
        if (!new SpUtil(context).isRole().equals("manager")) {
            Intent notificationIntent = new Intent(contexts, SMSTabActivity.class);
            // Request code 101 is also used for JpushActivity, but the different target activity
            // keeps the two pending intents distinct. Flags 0 reuse a matching existing one as it
            // is.
            PendingIntent contentIntent = PendingIntent.getActivity(contexts, 101,
                    notificationIntent, 0);
            notification = Notification.Builder.recoverBuilder(contexts, notification).setContentTitle(contentTitle)
                    .setContentText(contentText).setContentIntent(contentIntent).build();
        }
        notificationManager.notify(1, notification);

    }

}
