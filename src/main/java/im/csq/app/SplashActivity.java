/*
 * Shows a splash screen that reads the installed version code, prepares shared utilities and the
 * chat socket, then runs two background requests in a chain before leaving for the guide or home
 * screen. InitAsyn stores the init response and decodes a configuration string, and it starts
 * AppVerAsyn only when the init status is true. AppVerAsyn compares the server version with the
 * installed one and then either shows a forced or optional update popup or moves on at once. The
 * version code, the "app" preferences and the per-version guide preferences are fields that both
 * tasks and the popup click handlers read.
 */
package im.csq.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import im.csq.app.bean.Act_home_new;
import im.csq.app.bean.Result_ver;
import io.socket.client.IO;
import im.csq.app.model.JsonModel;
import im.csq.app.net.NetApi;
import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;
import im.csq.app.service.DownloadService;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.ConfigurationUtil;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SplashActivity extends Activity {
	// for push
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private Context mContext;
	/**
	 * Holds whichever update popup is showing, so that onDestroy can dismiss it before the
	 * activity's window goes away.
	 */
	private PopupWindow pw_update;
	/**
	 * The file name is the version code plus "IsGuide" (version 23 gives "23IsGuide"), so the
	 * guide flag is kept separately for each installed version; it stays null if the package
	 * lookup fails.
	 */
	private SharedPreferences sp_isGuide;
	private SharedPreferences sp_app;
	/**
	 * Page name passed to MobclickAgent; onPageStart and onPageEnd must be given the same string
	 * to pair up.
	 */
	private final String mPageName = "SplashActivity";
	/**
	 * Starts at 1 and is only replaced when the package lookup succeeds; AppVerAsyn compares the
	 * server's version code against it.
	 */
	private int versionCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_splash);

		// Receives the "bi_url" value from the init response.
		sp_app = getSharedPreferences("app", MODE_PRIVATE);

		// 获取本地版本号
		try {
			PackageManager packmanager = getPackageManager();
			PackageInfo info = packmanager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			// Set here as a string before either background request is started at the end of
			// onCreate.
			NetApi.V = versionCode + "";
			sp_isGuide = getSharedPreferences(versionCode + "IsGuide",
					MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mContext = this;

		CommonUtil.Init(mContext);
		// init Socket
		try {
			// IO.socket builds the client for NetApi.CHATURL without connecting it, and stores it
			// in the static ChatService.socket; a malformed URL only prints the stack trace.
			ChatService.socket = IO.socket(NetApi.CHATURL);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// Starts the chain; AppVerAsyn is launched from InitAsyn's onPostExecute, not here.
		new InitAsyn().execute();
	}

	/**
	 * URL-decodes the input and XORs it with the reversed key.
	 */
	public String decrypt_string(String encrypt_str, String private_key)
			throws UnsupportedEncodingException {
		// Decodes %XX escapes first; a malformed escape makes URLDecoder throw
		// IllegalArgumentException. Each decoded char is XORed with the reversed key, cycling
		// through the key. Example: key "ab" reverses to "ba"; input "%01" decodes to char 0x01,
		// and 0x01 ^ 'b' (0x62) gives 0x63, 'c'. Applying the same call to the output gives the
		// input back, since XOR undoes itself.
		String s = URLDecoder.decode(encrypt_str, "UTF-8");

		char[] private_chars = private_key.toCharArray();
		String new_private_key = "";
		int i;
		// Builds the key back to front, so key position 0 is the last character of private_key.
		for (i = private_chars.length - 1; i >= 0; i--)
			new_private_key += private_chars[i];

		String unencrypt_str = "";
		int strlen = s.length();
		// An empty key makes this 0, and the modulo below then throws ArithmeticException for any
		// non-empty input; empty input returns "".
		int token_len = new_private_key.length();
		for (i = 0; i < strlen; i++) {
			int char_asc = s.substring(i, i + 1).charAt(0);
			// i % token_len wraps the key, e.g. with a 3-char key the 4th character reuses key
			// position 0.
			int private_key_asc = new_private_key.substring(i % token_len,
					i % token_len + 1).charAt(0);
			int key_asc = char_asc ^ private_key_asc;
			unencrypt_str += ((char) key_asc);
		}

		return unencrypt_str;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is true only between onResume and onPause; the push and analytics calls
		// are paired the same way in onPause.
		isForeground = true;
		JPushInterface.onResume(mContext);
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		JPushInterface.onPause(mContext);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the popup from outliving its activity's window.
		if (pw_update != null && pw_update.isShowing())
			pw_update.dismiss();
		super.onDestroy();
	}

	// A failed version check ends as a failed InitAsyn does: the spinner stops and a toast says so.
	// The app goes on only once the version is known, so a withdrawn build still has to update.
	private void verFailed() {
		((ProgressBar) findViewById(R.id.pbloading)).setVisibility(View.GONE);
		Toast.makeText(mContext, "网络故障，稍后再试!", Toast.LENGTH_LONG).show();
	}

	// ----------asyn-----------
	/**
	 * 初始化asyn
	 */
	class InitAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			// Runs on a worker thread; onPostExecute treats a null result as a network failure.
			return new ServiceApi(mContext).InIt();
		}

		@Override
		protected void onPreExecute() {
			((ProgressBar) findViewById(R.id.pbloading))
					.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			((ProgressBar) findViewById(R.id.pbloading))
					.setVisibility(View.GONE);
			// Neither failure branch starts AppVerAsyn or leaves the screen, so the splash stays
			// up with only a toast.
			if (result != null) {
				if (result.isStatus()) {
					try {
						// The data must be a JSON object with "bi_url", "constants" and "token"; a
						// missing key throws JSONException, which is caught below.
						JSONObject jsonObject = new JSONObject(
								result.getData());
						SharedPreferences.Editor editor = sp_app.edit();
						editor.putString("bi_url",
								jsonObject.getString("bi_url"));// bi_url
						editor.commit();
						String constants = jsonObject.getString("constants");
						String private_key = jsonObject.getString("token");
						String value = "%12%1BEU%17W%1B%0A%06%1C5A%02%0D%12%1D%0B%1B%5D%0D%1B%1D%12%06BK%12%1EZh%00%13";
						decrypt_string(value, "YOUR_PRIVATE_KEY");
						// The "constants" string is decoded with the server-sent "token" as key,
						// and the result is handed to ConfigurationUtil.
						String decrypt_string = decrypt_string(constants,
								private_key);
						ConfigurationUtil.setConfiguration(SplashActivity.this,
								decrypt_string);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Placed after the catch, so the version check runs even when parsing or
					// decoding failed.
					new AppVerAsyn().execute();
				} else {
					Toast.makeText(mContext, "" + result.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "网络故障，稍后再试!", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * 应用更新检测asyn
	 */
	class AppVerAsyn extends AsyncTask<String, String, Result_ver> {

		@Override
		protected Result_ver doInBackground(String... params) {
			return new ServiceApi(mContext).app_ver();
		}

		@Override
		protected void onPreExecute() {
			((ProgressBar) findViewById(R.id.pbloading))
					.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Result_ver result) {
			// Any exception here, such as null data or a non-numeric version code, ends in
			// verFailed.
			try {
				if (result != null) {
					if (result.isSuccess()) {
						// 判断版本
						final String url = result.getData().getUrl();
						Log.e("versionCode--1", versionCode + "");
						Log.e("versionCode--2", result.getData()
								.getVersioncode());
						// Numeric comparison: server "24" against installed 23 takes the update
						// path, while an equal or lower value goes straight to navigation.
						if (Integer.parseInt(result.getData().getVersioncode()) > versionCode) {
							((ProgressBar) findViewById(R.id.pbloading))
									.setVisibility(View.GONE);
							// Force "1" shows a popup with only a download button and does not
							// finish the splash; getForce returning null would throw and reach
							// verFailed.
							if (result.getData().getForce().equals("1")) {
								// 强制更新
								RelativeLayout ll = (RelativeLayout) LayoutInflater
										.from(SplashActivity.this).inflate(
												R.layout.pw_update, null);
								Button btnNo = (Button) ll
										.findViewById(R.id.btn_no);
								Button btnOk = (Button) ll
										.findViewById(R.id.btn_ok);
								btnOk.setText("下载");
								TextView tv = (TextView) ll
										.findViewById(R.id.tv_msg);
								// The title is treated as HTML and the version name goes on a
								// second line.
								tv.setText(Html.fromHtml(result.getData()
										.getTitle()
										+ "<br />"
										+ "版本号：V"
										+ result.getData().getVersionname()));
								btnOk.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// An address ending in ".apk" is downloaded by
										// DownloadService; any other is opened in WapActivity.
										if (url.endsWith(".apk")) {
											startService(new Intent(mContext,
													DownloadService.class)
													.putExtra("url", url));
										} else {
											// 跳转到URL
											Intent intent = new Intent(
													mContext, WapActivity.class);
											intent.putExtra("_title", "财神圈");
											intent.putExtra("_url", url);
											startActivity(intent);
										}
									}
								});
								// Hiding the cancel button leaves download as the only action in
								// the forced case.
								btnNo.setVisibility(View.GONE);
								pw_update = new PopupWindow(ll,
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								pw_update.showAtLocation(
										(View) findViewById(R.id.rl_all),
										Gravity.CENTER_VERTICAL, 0, 0);
							} else {
								// The file is named by the server's version code plus "update"
								// (e.g. "24update"), so a "don't remind" choice covers only that
								// version and a newer one asks again.
								final SharedPreferences sp_update = getSharedPreferences(
										result.getData().getVersioncode()
												+ "update", MODE_PRIVATE);
								// Defaults to true, so each new server version prompts at least
								// once.
								if (sp_update.getBoolean("isRemindUpdate", true)) {
									RelativeLayout ll = (RelativeLayout) LayoutInflater
											.from(SplashActivity.this).inflate(
													R.layout.pw_update0, null);
									Button btnNo = (Button) ll
											.findViewById(R.id.btn_no);
									Button btnOk = (Button) ll
											.findViewById(R.id.btn_ok);
									btnOk.setText("下载");
									btnNo.setText("取消");
									TextView tv = (TextView) ll
											.findViewById(R.id.tv_msg);
									final SharedPreferences.Editor editor = sp_update.edit();
									final CheckBox cb = (CheckBox) ll
											.findViewById(R.id.cb_update0);
									btnNo.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// A checked box stores false, which skips this popup
											// on later launches for the same server version.
											if (cb.isChecked())
												editor.putBoolean(
														"isRemindUpdate", false);
											else
												editor.putBoolean(
														"isRemindUpdate", true);
											editor.commit();
											// If the guide flag for this installed version is
											// unset, the stored login is cleared and the guide
											// opens; otherwise home opens. The same branch is
											// repeated in the download handler and the no-update
											// path.
											if (!sp_isGuide.getBoolean(
													"isGuide", false)) {
												SharedPreferences user = mContext
														.getSharedPreferences(
																"login_user",
																Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = user
														.edit();
												editor.clear();
												editor.commit();
												startActivity(new Intent(
														mContext,
														Act_guidePage.class));
											} else {
												startActivity(new Intent(
														mContext,
														Act_home_new.class));
											}
											SplashActivity.this.finish();
										}
									});
									tv.setText(Html.fromHtml(result.getData()
											.getTitle()
											+ "<br />"
											+ "版本号：V"
											+ result.getData()
													.getVersionname()));
									btnOk.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// With an ".apk" address the download starts in the
											// background and navigation goes on at once.
											if (url.endsWith(".apk")) {
												startService(new Intent(
														mContext,
														DownloadService.class)
														.putExtra("url", url));
												// 跳转主页
												if (!sp_isGuide.getBoolean(
														"isGuide", false)) {
													SharedPreferences user = mContext
															.getSharedPreferences(
																	"login_user",
																	Context.MODE_PRIVATE);
													SharedPreferences.Editor editor = user
															.edit();
													editor.clear();
													editor.commit();
													startActivity(new Intent(
															mContext,
															Act_guidePage.class));
												} else {
													startActivity(new Intent(
															mContext,
															Act_home_new.class));
												}
												SplashActivity.this.finish();
											} else {
												// 跳转主页
												if (!sp_isGuide.getBoolean(
														"isGuide", false)) {
													SharedPreferences user = mContext
															.getSharedPreferences(
																	"login_user",
																	Context.MODE_PRIVATE);
													SharedPreferences.Editor editor = user
															.edit();
													editor.clear();
													editor.commit();
													startActivity(new Intent(
															mContext,
															Act_guidePage.class));
												} else {
													startActivity(new Intent(
															mContext,
															Act_home_new.class));
												}
												// Here the guide or home screen is launched first,
												// the splash finishes, and WapActivity is launched
												// last.
												SplashActivity.this.finish();
												// 跳转到URL
												Intent intent = new Intent(
														mContext,
														WapActivity.class);
												intent.putExtra("_title",
														"财神圈");
												intent.putExtra("_url", url);
												startActivity(intent);
											}
										}
									});
									pw_update = new PopupWindow(ll,
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									pw_update.showAtLocation(
											(View) findViewById(R.id.rl_all),
											Gravity.CENTER_VERTICAL, 0, 0);
								} else {
									// With reminders turned off, this branch opens the home screen
									// without the guide check used in the other paths.
									startActivity(new Intent(mContext,
											Act_home_new.class));
									SplashActivity.this.finish();
								}
							}
						} else {
							// The server version is not newer, so no popup is shown.
							if (!sp_isGuide.getBoolean("isGuide", false)) {
								SharedPreferences user = mContext
										.getSharedPreferences("login_user",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = user.edit();
								editor.clear();
								editor.commit();
								startActivity(new Intent(mContext,
										Act_guidePage.class));
							} else {
								startActivity(new Intent(mContext,
										Act_home_new.class));
							}
							// Finishing the splash keeps Back from returning to it.
							SplashActivity.this.finish();
						}
					} else {
						verFailed();
					}
				} else {
					verFailed();
				}
			} catch (Exception e) {
				verFailed();
			}
		}
	}
}
