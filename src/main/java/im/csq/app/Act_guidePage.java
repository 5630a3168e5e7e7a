/*
 * Runs a one-time, swipeable guide of seven pages held in a custom pager, and records that the
 * guide was seen before handing over to Act_home_new. The pager reports the current page through
 * getCurrentPageIndex, which stores it in selectIndex, and reports swipes through changeView,
 * which reads that index. Tapping the sixth page, or a changeView call with left true while on
 * index 5, does the same finishing steps: mark the intro through SpUtil, write the isGuide flag,
 * set the role to "normal", start the home screen and finish.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import im.csq.app.app.BaseActivity;
import im.csq.app.bean.Act_home_new;
import im.csq.app.util.SpUtil;
import im.csq.app.view.MeityitianViewPager;

import java.util.ArrayList;
import java.util.List;

/*
 * 引导页
 */
public class Act_guidePage extends BaseActivity implements MeityitianViewPager.ChangeViewCallback {
	private MeityitianViewPager vp;

	private List<View> array_view = new ArrayList<View>();
	/**
	 * Preferences file whose name is the app's version code plus "IsGuide", so each version code
	 * has its own flag; a versionCode of 12 gives the file "12IsGuide".
	 */
	private SharedPreferences sp_isGuide;

	/**
	 * Zero-based page index last reported by the pager; changeView compares it with 5, the sixth
	 * page.
	 */
	private int selectIndex = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guidepage);

		/***************** 读取sp以获得当前版本号isGuide ********************/
		try {
			PackageManager packmanager = getPackageManager();
			PackageInfo packInfo = packmanager.getPackageInfo(getPackageName(), 0);
			sp_isGuide = getSharedPreferences(String.valueOf(packInfo.versionCode) + "IsGuide", Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The cast requires the layout's viewpager to be a MeityitianViewPager, because the
		// guide-end callbacks registered below come from that class.
		vp = (MeityitianViewPager) findViewById(R.id.viewpager);
		array_view.add(LayoutInflater.from(this).inflate(R.layout.act_guidepage01, null));
		array_view.add(LayoutInflater.from(this).inflate(R.layout.act_guidepage02, null));
		array_view.add(LayoutInflater.from(this).inflate(R.layout.act_guidepage03, null));
		array_view.add(LayoutInflater.from(this).inflate(R.layout.act_guidepage04, null));
		array_view.add(LayoutInflater.from(this).inflate(R.layout.act_guidepage05, null));
		// The sixth page is kept as its own LinearLayout so it can get a click listener; a tap
		// anywhere on it ends the guide.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.act_guidepage06, null);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SpUtil(mContext).setIntroduce();
				setIsGuide(true);
				
				new SpUtil(mContext).SetRole("normal");
				
				startActivity(new Intent(mContext,Act_home_new.class));
				Act_guidePage.this.finish();
				finish();
			}
		});
		// Page order in the pager follows insertion order, so this page sits at index 5, the index
		// that changeView checks.
		array_view.add(ll);
		array_view.add(LayoutInflater.from(this).inflate(R.layout.act_guidepage07, null));

		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return array_view.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page View itself as its key, so a plain identity
				// check is enough.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(array_view.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page View is created once in onCreate and only added to or removed from the
				// container here and in destroyItem.
				container.addView(array_view.get(position));
				return array_view.get(position);
			}
		};
		vp.setAdapter(pagerAdapter);

		// Registers this activity for both changeView and getCurrentPageIndex; without it the
		// guide could end only by tapping the sixth page.
		vp.setChangeViewCallback(this);
	}

	@Override
	public void changeView(boolean left, boolean right) {
		// 在第6页继续滑动时结束引导
		if(selectIndex == 5 && left){
			new SpUtil(mContext).setIntroduce();
			setIsGuide(true);
			new SpUtil(mContext).SetRole("normal");
			
			startActivity(new Intent(mContext, Act_home_new.class));
			finish();
		}
	}

	@Override
	public void getCurrentPageIndex(int index) {
		selectIndex = index;
	}

	/****************** 设置isGuide *********************/
	private void setIsGuide(boolean isGuide) {
		SharedPreferences.Editor editor = sp_isGuide.edit();
		editor.putBoolean("isGuide", isGuide);
		// commit writes synchronously, so the flag is on disk before the home screen starts.
		editor.commit();
	}

}
