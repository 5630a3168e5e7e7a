/*
 * Shows one user's reviews in two tabs, each hosting an embedded activity that is started with the
 * user id from the launching intent. onCreate reads the nickname and user id extras, wires the
 * back and add-review buttons, and calls init last so the id is already set when the tab intents
 * are built. initTabs fills tabViews, and setCurrentTab reads both of its entries, so it must not
 * run before initTabs. Each tab change maps the tab id to an index and recolours the indicator
 * strips.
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

import im.csq.app.dialog.CommentAddDialog;
import im.csq.app.util.CommonUtil;

import java.util.ArrayList;

public class CommentTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	private TabWidget mTabWidget;
	private TabHost mTabHost;
	private ArrayList<LinearLayout> tabViews;
	private String nickname;
	private String userid;
	private Context mContext;
	/**
	 * Index of the tab selected at start; 0 is the first tab.
	 */
	private int tag = 0;
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mContext =this;
		setContentView(R.layout.activity_comment_tab);
		CommonUtil.addActivity(this);
		// With no extras, nickname and userid stay null, and a null id goes to both tabs and the
		// add dialog.
		Bundle bd = getIntent().getExtras();
		if(bd!=null){
			if(bd.getString("_nickname")!=null){
				nickname=bd.getString("_nickname");
				TextView tv_title = (TextView)findViewById(R.id.tv_title);
				tv_title.setText(nickname);
			}
			if(bd.getString("_userid")!=null){
				userid=bd.getString("_userid");
			}
		}
	    findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		finish();
	    	}
	    });
	    findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
			   CommentAddDialog dialog = new CommentAddDialog();
			   dialog.showDialog(mContext, userid);
	    	}
	    });
		init();
	}

	private void init() {
		initTabs();
		setCurrentTab(tag);
	}

	private void initTabs() {
		mTabHost = this.getTabHost();
		mTabHost.setup(this.getLocalActivityManager());
		// Relies on the layout nesting: the host's second child must be a LinearLayout whose
		// second child is the TabWidget. Any other structure throws a ClassCastException or yields
		// null here.
		mTabWidget = (TabWidget) ((LinearLayout) mTabHost.getChildAt(1))
				.getChildAt(1);
		tabViews = new ArrayList<LinearLayout>();
		TabHost.TabSpec tabspec = null;
		tabspec = mTabHost.newTabSpec("star1");
		LinearLayout view1 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_title_view, mTabWidget, false);
		TextView textView = (TextView) view1.getChildAt(0);
		textView.setText("好评");
		tabViews.add(view1);
		Intent intent = new Intent();
		intent.setClassName(this,
				A_Star_1.class.getName());
		// Each embedded activity gets the same user id under "_userid".
		intent.putExtra("_userid", userid); 
		tabspec.setIndicator(view1);
		tabspec.setContent(intent);
		mTabHost.addTab(tabspec);

		
		tabspec = mTabHost.newTabSpec("star2");
		LinearLayout view2 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_title_view, mTabWidget, false);
		TextView textView2 = (TextView) view2.getChildAt(0);
		textView2.setText("差评");
		tabViews.add(view2);
		Intent intent2 = new Intent();
		intent2.setClassName(this, A_Star_2.class.getName());
		intent2.putExtra("_userid", userid);
		tabspec.setIndicator(view2);
		tabspec.setContent(intent2);
		mTabHost.addTab(tabspec);

		// The tab is selected before the listener is registered, so onTabChanged does not fire for
		// the initial tab; init colours it by calling setCurrentTab itself.
		mTabHost.setCurrentTab(tag);
		mTabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Any id not ending in "star1" maps to 1, so "star2" gives position 1.
		int position = tabId.endsWith("star1") ? 0 : 1;
		setCurrentTab(position);
	}

	/**
	 * Child 1 of each indicator layout is the strip that is tinted: the selected tab gets #315c7c
	 * and the other gets #e8e8e8. Positions other than 0 or 1 change nothing.
	 */
	private void setCurrentTab(int position) {
		LinearLayout relativelayout1 = tabViews.get(0);
		LinearLayout relativelayout2 = tabViews.get(1);
		if (position == 0) {
			relativelayout1.getChildAt(1).setBackgroundColor(
					Color.parseColor("#315c7c"));
			relativelayout2.getChildAt(1).setBackgroundColor(
					Color.parseColor("#e8e8e8"));
		} else if (position == 1) {
			relativelayout1.getChildAt(1).setBackgroundColor(
					Color.parseColor("#e8e8e8"));
			relativelayout2.getChildAt(1).setBackgroundColor(
					Color.parseColor("#315c7c"));
		}
	}
}
