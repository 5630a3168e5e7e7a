/*
 * Hosts four tabbed screens (a chat list, a demand list and two contact lists) inside one
 * TabActivity, and paints a coloured bar under the selected tab. onCreate reads the starting tab
 * from the "_tag" extra, then init builds the tabs and colours the starting one; Router opens this
 * screen with 0, 1 or 2. After setup, every tab switch goes through onTabChanged, which maps the
 * tab id back to an index and repaints the bars. tabViews keeps the four inflated title views in
 * tab order, and both setCurrentTab and onTabChanged rely on that order.
 */
package im.csq.app;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import im.csq.app.util.CommonUtil;

import java.util.ArrayList;

public class SMSTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	
	private Context myContext;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	/**
	 * Title views in the order the tabs are added, so index i is tab i; in each view, child 0 is
	 * the label and child 1 the coloured bar.
	 */
	private ArrayList<LinearLayout> tabViews;
	/**
	 * Starting tab index; it stays 0 unless the caller passed a non-zero _tag.
	 */
	private int tag=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setContentView(R.layout.activity_sms_tab);
		CommonUtil.addActivity(this);
		//获取传递的值
		Bundle b = this.getIntent().getExtras();
		// getInt returns 0 for a missing key, so the non-zero test just keeps the default. For
		// example, Router's id 905 passes 1 and opens the 预约服务 tab.
		if (b!=null) {
			if(b.getInt("_tag")!=0)
				tag = b.getInt("_tag");
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// init must run after setContentView, because initTabs looks up the TabHost in the
		// inflated layout.
		init();
	}

	private void init() {
		initTabs();
		// Paints the bars for the starting tab. The TabHost switch inside initTabs happens before
		// the listener is attached, so onTabChanged does not paint the first tab.
		setCurrentTab(tag);
	}

	@SuppressWarnings("deprecation")
	private void initTabs() {
		mTabHost = getTabHost();
		// setup with the local activity manager must come before any tab whose content is an
		// Intent is added, since each such tab runs its activity inside this one. The TabWidget
		// below is found by position: the TabHost's second child must be a LinearLayout whose
		// second child is the widget.
		mTabHost.setup(this.getLocalActivityManager());
		
		//获取TabWidget
		mTabWidget = (TabWidget)((LinearLayout)mTabHost.getChildAt(1)).getChildAt(1);
		// mTabWidget is only the parent passed to inflate, so each title view gets the widget's
		// layout params without being attached to it.
		tabViews = new ArrayList<LinearLayout>();
		
		// 第1个Tab(对话)
		TabHost.TabSpec tabspec = mTabHost.newTabSpec("smsdh");
		// Each tab repeats the same steps: inflate a title view, set its label, record it in
		// tabViews, point the content Intent at an activity class, then call addTab. The order of
		// the four blocks fixes the indices 0–3.
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_title_view, mTabWidget, false);
		((TextView) view.getChildAt(0))
				.setText("对话");
		tabViews.add(view);
		Intent intent = new Intent();
		intent.setClassName(this, ChatsListActivity.class.getName());
		tabspec.setIndicator(view);		
		tabspec.setContent(intent);
		// 添加 tab标签
		mTabHost.addTab(tabspec);

		// 第2个Tab(预约服务)
		tabspec = mTabHost.newTabSpec("smslcxq");
		view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_title_view, mTabWidget, false);
		((TextView) view.getChildAt(0))
				.setText("预约服务");
		tabViews.add(view);
		intent = new Intent();
		intent.setClassName(this, DemandListActivity.class.getName());
		tabspec.setIndicator(view);		
		tabspec.setContent(intent);
		// 添加 tab标签
		mTabHost.addTab(tabspec);

		// 第3个Tab(理财经理)
		tabspec = mTabHost.newTabSpec("smslxr");
		view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_title_view, mTabWidget, false);
		((TextView) view.getChildAt(0))
				.setText("理财经理");
		tabViews.add(view);
		intent = new Intent();
		intent.setClassName(this, ContactsListActivity.class.getName());
		tabspec.setIndicator(view);		
		tabspec.setContent(intent);
		// 添加 tab标签
		mTabHost.addTab(tabspec);
		
		// 第4个Tab(微股好友)
		tabspec = mTabHost.newTabSpec("weigu");
		view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_title_view, mTabWidget, false);
		((TextView) view.getChildAt(0))
				.setText("微股好友");
		tabViews.add(view);
		intent = new Intent();
		intent.setClassName(this, ContactsListActivity_weiGu.class.getName());
		tabspec.setIndicator(view);		
		tabspec.setContent(intent);
		// 添加 tab标签
		mTabHost.addTab(tabspec);
		
		// Switches the content before the listener is registered, so this first switch does not
		// reach onTabChanged.
		mTabHost.setCurrentTab(tag);
		mTabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		int selectedIdx;
		// Tab ids map back to indices: ids ending in smsdh or smslcxq give 0 or 1, exactly smslxr
		// gives 2, and any other id, such as weigu, gives 3.
		if (tabId.endsWith("smsdh")) {
			selectedIdx = 0;
		} else if (tabId.endsWith("smslcxq")) {
			selectedIdx = 1;
		} else {
			if(tabId.equals("smslxr")){
				selectedIdx = 2;
			}else{
				selectedIdx = 3;
			}
		}
		
		setCurrentTab(selectedIdx);
	}


	private void setCurrentTab( int selectedIdx ){
		// tabViews must already hold all four title views, so this works only after initTabs.
		LinearLayout ly1 = tabViews.get(0);
		LinearLayout ly2 = tabViews.get(1);
		LinearLayout ly3 = tabViews.get(2);
		LinearLayout ly4 = tabViews.get(3);

		// Each branch gives one bar the selected colour and the other three the unselected one; an
		// index outside 0–3 changes nothing.
		if (selectedIdx == 0) {	// 对话
			ly1.getChildAt(1).setBackgroundColor(Color.parseColor("#315c7c"));
			ly2.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly3.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly4.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
		} else if (selectedIdx == 1) {	// 预约服务
			ly1.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly2.getChildAt(1).setBackgroundColor(Color.parseColor("#315c7c"));
			ly3.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly4.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
		} else if (selectedIdx == 2) {	// 理财经理
			ly1.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly2.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly3.getChildAt(1).setBackgroundColor(Color.parseColor("#315c7c"));
			ly4.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
		} else if (selectedIdx == 3) {	// 微股好友
			ly1.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly2.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly3.getChildAt(1).setBackgroundColor(Color.parseColor("#e8e8e8"));
			ly4.getChildAt(1).setBackgroundColor(Color.parseColor("#315c7c"));
		}
	}
}
