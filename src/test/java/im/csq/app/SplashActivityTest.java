package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import im.csq.app.bean.Act_home_new;
import im.csq.app.net.NetApi;
import im.csq.app.service.DownloadService;

public class SplashActivityTest extends AppTest {

	@Test
	public void firstRunPassesTheGuideToTheHomeMenuAndTheSecondGoesStraightHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(Act_guidePage.class.getName(), target(next));

		Act_guidePage guide = Robolectric.buildActivity(Act_guidePage.class, next).setup().get();
		android.support.v4.view.ViewPager vp = guide.findViewById(R.id.viewpager);
		vp.setCurrentItem(5, false);
		Wait.until(() -> true);
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i).hasOnClickListeners())
				vp.getChildAt(i).performClick();
		Intent home = nextStarted(guide);
		assertEquals(Act_home_new.class.getName(), target(home));
		assertEquals("normal", ctx.getSharedPreferences("sys_user", 0).getString("_role", ""));

		Act_home_new act = Robolectric.buildActivity(Act_home_new.class, home).setup().get();
		ExpandableListView menu = act.findViewById(R.id.elistview);
		assertTrue(Wait.until(() -> menu.getExpandableListAdapter() != null
				&& menu.getExpandableListAdapter().getGroupCount() > 0));
		ExpandableListAdapter groups = menu.getExpandableListAdapter();
		assertTrue(groups.getGroupCount() > 0);

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(Act_home_new.class.getName(), target(nextStarted(again)));
	}

	@Test
	public void serverDownToastsAndOpensNothing() {
		NetApi.URL = "http://127.0.0.1:1/ci/";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Wait.until(() -> "网络故障，稍后再试!".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void withdrawnBuildMustDownloadTheApkWhichIsHandedToTheInstaller() {
		installedVersion(2); // the server's app/ver has withdrawn build 2 (seed app.version.by_v)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		PopupWindow pw = popup();
		assertEquals(View.GONE, pw.getContentView().findViewById(R.id.btn_no).getVisibility());
		assertTrue(text(pw, R.id.tv_msg).contains("版本号：V1.0.3"));
		pw.getContentView().findViewById(R.id.btn_ok).performClick();
		Intent download = started(DownloadService.class);
		assertTrue(download.getStringExtra("url").endsWith("/download/update.apk"));
		assertTrue(pw.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification progress = shadowOf(nm).getNotification(0);
		assertEquals(R.layout.download, progress.contentView.getLayoutId());
		Intent install = nextStarted(splash);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory() + "/gd10000.apk", apk.getPath());
		assertEquals(25600, apk.length());
		TextView done = progress.contentView.apply(ctx, null).findViewById(R.id.downs_version);
		assertTrue(done.getText().toString(), done.getText().toString().matches("下载完成([1-9]\\d*)%"));
		assertNull(shadowOf(nm).getNotification(0));
		assertEquals(DownloadService.class.getName(), target(shadowOf((android.app.Application) ctx).getNextStoppedService()));
	}

	@Test
	public void withoutAnSdCardTheApkIsKeptInTheAppsOwnFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent download = new Intent(ctx, DownloadService.class).putExtra("url", NetApi.URL.replace("/ci/", "/download/update.apk"));
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		assertTrue(Wait.until(() -> (install[0] = shadowOf((android.app.Application) ctx).getNextStartedActivity()) != null));
		File apk = new File(install[0].getData().getPath());
		assertEquals(new File(ctx.getFilesDir(), "gd10000.apk"), apk);
		assertEquals(25600, apk.length());
	}

	@Test
	public void dontRemindIsRememberedForThatVersion() {
		installedVersion(0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		PopupWindow pw = popup();
		assertTrue(text(pw, R.id.tv_msg).contains("版本号：V1.0.0"));
		pw.getContentView().findViewById(R.id.cb_update0).performClick();
		pw.getContentView().findViewById(R.id.btn_no).performClick();
		assertEquals(Act_guidePage.class.getName(), target(nextStarted(splash)));
		assertFalse(ctx.getSharedPreferences("1update", 0).getBoolean("isRemindUpdate", true));

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(Act_home_new.class.getName(), target(nextStarted(again)));
		assertTrue(pw == shadowOf((android.app.Application) ctx).getLatestPopupWindow());
	}

	@Test
	public void optionalUpdateWithAPageOpensItAfterTheNextScreen() {
		installedVersion(0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		popup().getContentView().findViewById(R.id.btn_ok).performClick();
		Intent page = nextStarted(splash); // the latest first
		assertEquals(WapActivity.class.getName(), target(page));
		assertEquals(NetApi.URL.replace("/ci/", "/h5/update.html"), page.getStringExtra("_url"));
		assertEquals(Act_guidePage.class.getName(), target(nextStarted(splash)));
		assertNull(started(DownloadService.class));
	}

	private void installedVersion(int versionCode) {
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = versionCode;
	}

	private Intent started(Class<?> service) {
		for (Intent i : shadowOf((android.app.Application) ctx).getAllStartedServices())
			if (service.getName().equals(target(i)))
				return i;
		return null;
	}

	private PopupWindow popup() {
		assertTrue(Wait.until(() -> shadowOf((android.app.Application) ctx).getLatestPopupWindow() != null && shadowOf((android.app.Application) ctx).getLatestPopupWindow().isShowing()));
		return shadowOf((android.app.Application) ctx).getLatestPopupWindow();
	}

	private static String text(PopupWindow pw, int id) {
		return ((TextView) pw.getContentView().findViewById(id)).getText().toString();
	}
}
