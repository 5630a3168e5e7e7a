/*
 * Activity for posting a service request with a product type, an optional subtype, an optional
 * institution, and either typed text or a hold-to-talk voice note. initView reads the cached
 * dictionary JSON to fill the type spinner. Each spinner selection sets type_id and _code and
 * rebuilds the subtype grid through product_subtype. The touch listener on tvVoice drives start()
 * and stop() and records the duration in second. Submission, from either the title OK button or
 * btn_submit, runs OrdersAddAsyn with the voice path, content and the static comModel. onResume
 * also reacts to CsqApplication.classTag.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.ComDialog;
import im.csq.app.model.ComModel;
import im.csq.app.model.JsonModel;
import im.csq.app.model.SearchOpModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.FileUtil;
import im.csq.app.util.PlayerUtil;
import im.csq.app.util.SoundUtil;
import im.csq.app.util.SpUtil;
import im.csq.app.view.ConvertNoscrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布需求
 */
public class DemandActivity_bak extends BaseActivity implements View.OnClickListener{
	/**
	 * Raw dictionary JSON read in initView; while it stays empty, _product_type and
	 * _product_guarantee are never assigned.
	 */
	private String key="";
    private Spinner spr_type;
    private List<String> list_product_Name = new ArrayList<String>();
    private List<String> list_product_Value = new ArrayList<String>();
    private String[] _product_type;
    /**
     * JSON object keyed by type id, where each value is a comma-separated list of "key|value"
     * entries parsed by product_subtype.
     */
    private String _product_guarantee;
    private Button submit; 
    /**
     * Static, so one instance is shared by every instance of the activity; onCreate replaces it,
     * onResume shows its name and submission sends its id and name.
     */
    public  static ComModel comModel=null;
    private SharedPreferences sp_sysuser;
    public TextView tvcompany;
    private ConvertNoscrollGridView gv_product_guarantee;
    private ProgressDialog progressdialog;
	private List<SearchOpModel> listAll;
	/**
	 * Subtype sent with the order; it is reset on every type change and replaced when a grid radio
	 * button is clicked.
	 */
	private String psubtype="不限";
	private Context mContext;
	/**
	 * Default type id until the spinner's first selection replaces it from list_product_Value.
	 */
	private String type_id="2";
	private SoundUtil soundUtil;
	private ScrollView mSv;
	private ImageView imgvoice;
	private ImageView imgdel;
	private RelativeLayout rlvoice;
	private EditText etContent;
	private TextView tvVoice;
	private ToggleButton tbVoice;
	private ImageView voice;
	private Handler mHandler = new Handler();
    // 设置语音文件名称
    private String path = "";
    /**
     * Fixed when the activity is constructed, so every recording in this instance writes to, and
     * overwrites, the same file.
     */
    private String fileName = System.currentTimeMillis() + ".amr";
	private long startTime;
	/**
	 * Recording length in milliseconds; zero means there is no usable recording, and it is sent as
	 * whole seconds (second/1000).
	 */
	private long second=0;
	private static final int MIN_INTERVAL_TIME = 1000;
	private static final int POLL_INTERVAL = 300;
	private String _code="bank";
	/**
	 * Reschedules itself every POLL_INTERVAL ms to redraw the mic image from the current
	 * amplitude, until stop() removes it from mHandler.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = soundUtil.getAmplitude();
			soundUtil.updateDisplay(amp,voice);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(getLayoutInflater().inflate(R.layout.activity_demand, null));
        SetTitle("发布需求");
        mContext = this;
        // The title-bar OK button repeats the btn_submit branch of onClick, so both entry points
        // validate and submit in the same way.
        this.SetOkOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	String voiceUrl="";
				// The voice path is sent only when the file exists and second is non-zero; a
				// recording rejected as too short leaves second at 0 and is skipped.
				if(FileUtil.fileIsExists(path+fileName)){
					if(second!=0){
						voiceUrl=path+fileName;
					}
				}
				String content=etContent.getText().toString().trim();
				if(voiceUrl.equals("")&&content.equals("")){
					Toast.makeText(mContext, "请输入内容或者语音!", Toast.LENGTH_LONG).show();
				}else{
					// Parameter order must match Orders_Add: voice path, "1", type_id, institution
					// id, institution name, text, seconds; for example, a 3500 ms recording is
					// sent as "3".
					new OrdersAddAsyn().execute(voiceUrl,"1",type_id,comModel.getId(),comModel.getName(),content,second/1000+"");
				}
            }
        }, "提交");
      //判断是否展示提示对话框
		if(new SpUtil(mContext).isDemand()){
        final ComDialog dialog = new ComDialog(); 
	       dialog.showDialog(mContext, "向您位置附近的专业金融机构智能预约金融服务，您的个人信息皆为隐藏，只通过APP沟通，安全高效。",
	         "确定", "取消",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_ok:
						new SpUtil(mContext).SetDemand();
						dialog.cancel();
						break;
					default:
						break;
					}
				}
			});
	       dialog.setVisibility();
		}
        // initView must run first, because it assigns gv_product_guarantee, which the spinner's
        // first selection callback uses through product_subtype.
        initView();
       
         submit = (Button) findViewById(R.id.btn_submit);
         submit.setOnClickListener(this);
         initVoice();
        
         tvcompany = (TextView) findViewById(R.id.tv_company);
         tvcompany.setOnClickListener(this);

        // A fresh ComModel on each creation discards any institution picked in an earlier instance
        // before onResume reads the name.
        comModel=new ComModel();
         /////////////语音/////////////////
        
        voice = (ImageView) findViewById(R.id.voice);
        // Listeners set in initVoice read path only after onCreate returns; start() recomputes
        // path before every recording.
        path = FileUtil.createFile("/csq/voice/");
    }
    
    private void initVoice() {
    	soundUtil = new SoundUtil();
		mSv=(ScrollView) findViewById(R.id.mSv);
		rlvoice=(RelativeLayout) findViewById(R.id.rl_voice);
		etContent=(EditText) findViewById(R.id.et_content);
		tvVoice=(TextView) findViewById(R.id.tv_vioce);
		tbVoice=(ToggleButton) findViewById(R.id.tb_voice);
		tbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Checked switches the input from the text box to the hold-to-talk label.
				if(isChecked){
					etContent.setVisibility(View.GONE);
					tvVoice.setVisibility(View.VISIBLE);
				
				}else{
					etContent.setVisibility(View.VISIBLE);
					tvVoice.setVisibility(View.GONE);
				}
				
			}
		});
		
		imgvoice=(ImageView) findViewById(R.id.img_voice);
		imgvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(FileUtil.fileIsExists(path+fileName)){
					PlayerUtil.playMusic(path+fileName);
				}
			}
		});

		imgdel=(ImageView) findViewById(R.id.img_del);
		imgdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the file hides the playback row; second keeps its value, but submission
				// still omits the voice because the existence check fails.
				try {
					File file=new File(path+fileName);
					FileUtil.deleteFile(file);
					rlvoice.setVisibility(View.GONE);
				} catch (Exception e) {

				}
			}
		});
        tvVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The storage check runs on every touch event, so no recording starts without the
				// SD card.
				if(!FileUtil.isSd()){
					Toast.makeText(mContext, "没有找到SD卡", 1).show();
				}else{
	 					switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// A new press hides the previous playback row and records over the
								// same file.
								rlvoice.setVisibility(View.GONE);
								startTime = System.currentTimeMillis();
								tvVoice.setText("松开完成");
								start();
								break;
							case MotionEvent.ACTION_UP:
								// For example, a press held for 800 ms is under MIN_INTERVAL_TIME,
								// so second becomes 0 and nothing is kept. A press held for 2600
								// ms shows "2'" in the playback row.
								second=System.currentTimeMillis() - startTime;
								if (second < MIN_INTERVAL_TIME) {
									Toast.makeText(mContext, "时间太短！", 0).show();
									second=0;
									// 需要提示录音时间过短。
									tvVoice.setText("按住说话");
									stop();
									return true;
								} else {
									try {
										tvVoice.setText("按住说话");
										stop();
										rlvoice.setVisibility(View.VISIBLE);
										TextView tvSecond=(TextView) findViewById(R.id.tv_second);
										tvSecond.setText(second/1000+"'");
										// The scroll is delayed by POLL_INTERVAL so the newly
										// visible row is laid out before the view scrolls to the
										// bottom.
										mHandler.postDelayed(new Runnable() {
											  public void run() {
												  mSv.fullScroll(ScrollView.FOCUS_DOWN);
										  }
										},POLL_INTERVAL);
									} catch (Exception e) {

									}
								}
								break;
							// 当手指离开按钮的时候就关闭录音
							case MotionEvent.ACTION_CANCEL:
								try {
									soundUtil.stop();
									tvVoice.setText("按住说话");
									stop();
								} catch (Exception e) {

								}
								break;
						}
				}
				// Every event is consumed, so the label keeps receiving the matching ACTION_UP or
				// ACTION_CANCEL after ACTION_DOWN.
				return true;
			}
		});
       
	}
    
    /**
     * Builds the subtype grid for the current type_id. For example, a value of "不限|0,X|5" gives
     * two models, and only the "不限" one starts checked. Each entry must contain "|" so that str[1]
     * exists.
     */
    private void product_subtype() {
		listAll = new ArrayList<SearchOpModel>();
		// Resetting here keeps a subtype from the previous type from being sent with the new one.
		psubtype="不限";
		String strType = "";
		JSONObject jsonitemObject;
		try {
			jsonitemObject = new JSONObject(_product_guarantee);
			strType = jsonitemObject.getString(type_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String[] strArray = strType.split(",");
        for (int i = 0; i < strArray.length; i++) {
            String[] str = strArray[i].trim().split("\\|");
            SearchOpModel model = new SearchOpModel();
            model.setKey(str[0]);
            model.setValue(str[1]);
            if (model.getKey().equals("不限")) {
                model.setChecked(true);
            } else {
                model.setChecked(false);
            }
            listAll.add(model);
        }
        // A new adapter replaces the grid contents on each type change.
        Adapter adapter = new Adapter(mContext, listAll);
        gv_product_guarantee.setAdapter(adapter);
	}


	private void  initView(){
         sp_sysuser = mContext.getSharedPreferences("sys_version", 0);
         key=sp_sysuser.getString("_searchkey", "");
         spr_type = (Spinner) findViewById(R.id.sp_type);
        // The loop at 308 needs _product_type, which is assigned only when the cached JSON holds a
        // product_type entry.
        if (!key.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(key);
                JSONArray jsonArray = jsonObject.getJSONArray("dict");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonitem = jsonArray.getJSONObject(i);
                    if (jsonitem.getString("key").equals("product_type")) {
                        _product_type = jsonitem.getString("value").split(",");
                    } else if (jsonitem.getString("key").equals("product_subtype")) {
                    	_product_guarantee= jsonitem.getString("value");
                    }
                }
            } catch (Exception e) {
            }
        }
        // Splits each "name|value" into two parallel lists whose indices match spinner positions.
        for (int i = 0; i < _product_type.length; i++) {
            String[] str = _product_type[i].trim().split("\\|");
            list_product_Name.add(str[0]);
            list_product_Value.add(str[1]);
        }

        ArrayAdapter<String> adapter01 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list_product_Name);
        adapter01.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spr_type.setAdapter(adapter01);
        // The listener is attached after the adapter, so the spinner's initial selection also sets
        // type_id and builds the subtype grid.
        spr_type.setOnItemSelectedListener(TypeListener);
        gv_product_guarantee = (ConvertNoscrollGridView) findViewById(R.id.gv_product_guarantee);
  
    }
    
        /**
         * Maps the selected name to _code, which is passed to InstitutionSearchActivity; a name
         * with no branch keeps the previous _code.
         */
        private AdapterView.OnItemSelectedListener TypeListener = new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                int pos = spr_type.getSelectedItemPosition();
                type_id=list_product_Value.get(pos);
            	if(list_product_Name.get(pos).equals("银行理财")){
                    _code="bank";
                }else if(list_product_Name.get(pos).equals("保险")){
                    _code="insurance";
                }else if(list_product_Name.get(pos).equals("信用卡优惠")){
                	_code="bank";
                }
            	product_subtype();
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        };

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                	String voiceUrl="";
                	if(FileUtil.fileIsExists(path+fileName)){
                		if(second!=0){
                			voiceUrl=path+fileName;
                		}
                	}
                	String content=etContent.getText().toString().trim();
    				if(voiceUrl.equals("")&&content.equals("")){
						Toast.makeText(mContext, "请输入内容或者语音!", Toast.LENGTH_LONG).show();
					}else{
						new OrdersAddAsyn().execute(voiceUrl,"1",type_id,comModel.getId(),comModel.getName(),content,second/1000+"");
					}
                    break;
                // Opens the institution search with the _code that matches the current product
                // type.
                case R.id.tv_company:
                	Intent itCompany=new Intent(mContext, InstitutionSearchActivity.class);
                    itCompany.putExtra("_code", _code);
                    startActivity(itCompany);
                    break;
                default:
                    break;
            }
        }

        /**
         * The label shows the institution name, or "不限" when none is set. classTag 1 submits
         * immediately and classTag 2 closes the screen; the tag is then cleared to 0 so it acts
         * once.
         */
        @Override
    	protected void onResume() {
    		super.onResume();
    		// getName() must not return null here, or this check throws.
    		if(comModel!=null&&!comModel.getName().equals("")){
    			tvcompany.setText(comModel.getName());
            }else{
            	tvcompany.setText("不限");
            }
    		if (CsqApplication.classTag==1) {
    			submit.performClick();
    		}else if (CsqApplication.classTag==2) {
    			finish();
    		}
    		CsqApplication.classTag = 0;
    	}

        /**
         * Sends the order off the UI thread; psubtype is read when doInBackground runs, not when
         * execute is called.
         */
        class OrdersAddAsyn extends AsyncTask<String, String, JsonModel> {
        	
    		@Override
    		protected JsonModel doInBackground(String... params) {

    			return new ServiceApi(mContext).Orders_Add(params[0], params[1], 
    					params[2], params[3], params[4], params[5],params[6],psubtype);
    		}

    		@Override
    		protected void onPreExecute() {
    			// The dialog can be dismissed with the back key but not by touching outside it.
    			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
    			progressdialog.setCanceledOnTouchOutside(false);
    		}

    		@Override
    		protected void onPostExecute(JsonModel result) {
    			progressdialog.dismiss();
    			if (result != null) {
    				if (result.isStatus()) {
    					// On success the recording and text are cleared, the activity finishes and
    					// SMSTabActivity opens with _tag 1.
    					try {
    						rlvoice.setVisibility(View.GONE);
    						File file=new File(path+fileName);
    						FileUtil.deleteFile(file);
    					} catch (Exception e) {
    					}
    					etContent.setText("");
    					Toast.makeText(mContext, "" + result.getMessage(), 1).show();
						finish();
						startActivity(new Intent(mContext, SMSTabActivity.class).putExtra("_tag", 1));
    				}else{
    					// Code "500" shows the message and opens the login screen instead of the
    					// plain error toast.
    					if (result.getCode().equals("500")) {//未登录
    						 showDialog(result.getMessage()); 
    						 return;
    					}
    					Toast.makeText(mContext, "" + result.getMessage(), 1).show();
    				}
    			};	
    		}
    	}
        /**
         * Single-choice grid: the checked state lives on the SearchOpModel objects, and every
         * redraw copies it back to the recycled radio buttons.
         */
        class Adapter extends ArrayAdapter<SearchOpModel> {
            private List<SearchOpModel> list;
            private LayoutInflater mLayoutInflater;

            public Adapter(Context context, List<SearchOpModel> arraylist) {
                super(context, 0, arraylist);
                mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                list = arraylist;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final SearchOpModel model = (SearchOpModel) getItem(position);
                final ViewHolder viewholder;
                // Inflates and caches the child views once per row view, then reuses them through
                // the tag.
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.gv_demand_item, parent, false);
                    viewholder = new ViewHolder();
                    viewholder.parent = convertView;
                    viewholder.rb = (RadioButton) convertView.findViewById(R.id.rb_check);
                    viewholder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(viewholder);
                } else {
                    viewholder = (ViewHolder) convertView.getTag();
                }
                viewholder.rb.setChecked(model.isChecked());
                viewholder.title.setText(model.getKey());
                viewholder.rb.setChecked(model.isChecked());
                // Clears every model, checks this one, stores its key as psubtype, and redraws so
                // that exactly one button shows as checked.
                viewholder.rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRemoveList();
                        psubtype=model.getKey();
                        model.setChecked(true);
                        notifyDataSetChanged();
                    }
                });
                if (model.isChecked()) {
                    viewholder.rb.setChecked(true);
                } else {
                    viewholder.rb.setChecked(false);
                    model.setChecked(false);
                }
                return convertView;
            }

            class ViewHolder {
                View parent;
                RadioButton rb;
                TextView title;
                int _id;
            }

            /**
             * Unchecks every model in the list shared with the adapter.
             */
            private void setRemoveList() {
                for (SearchOpModel model : list) {
                    model.setChecked(false);
                }
            }


        }
        /**
         * Recreates the voice directory, starts recording to path+fileName, shows the level
         * indicator and starts amplitude polling; failures are swallowed silently.
         */
        private void start() {
    		try {
    			path = FileUtil.createFile("/csq/voice/");
    			soundUtil.start(path + fileName);
    			findViewById(R.id.ly_voice).setVisibility(View.VISIBLE);
    			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    		} catch (Exception e) {

    		}
    	}

    	/**
    	 * The indicator is hidden before the try block, so it disappears even if stopping the
    	 * recorder throws.
    	 */
    	private void stop() {
    		findViewById(R.id.ly_voice).setVisibility(View.GONE);
    		try {
    			soundUtil.stop();
    			mHandler.removeCallbacks(mPollTask);
    			voice.setImageResource(R.drawable.mic01);
    		} catch (Exception e) {

    		}
    	}
    	/**
    	 * Shows the message as a toast and opens Act_login_new with _login_class set to "0".
    	 */
    	private void showDialog(String msg) {
			try {
				//去登录框
				Toast.makeText(mContext, ""+msg, 1).show();
				startActivity(new Intent(mContext,Act_login_new.class).putExtra("_login_class", "0"));
			} catch (Exception e) {}
		}

public void test(){
}
    
}
