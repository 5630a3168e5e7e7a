/*
 * Shows the user's past feedback in a paged, pull-to-refresh XListView and lets them submit new
 * feedback text. FeedbackAsyn fetches one page on a background thread through
 * ServiceApi.feedback(page) and appends it to listAll, the list the adapter shares, after which
 * setOP decides whether load-more stays enabled. Refresh paths set isRefresh and reset page to 1
 * before fetching, so onPostExecute drops the old rows first. Submitting runs FeedbackAddAsyn,
 * which reloads the list on success. onResume reads CsqApplication.classTag: 1 reloads from page
 * 1, 2 closes the screen, and the tag is then reset to 0.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import im.csq.app.adapter.FeedbackListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.Feedback;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 * @ClassName: FeedbackActivity
 * @PackageName im.csq.app
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    private XListView mListView;
    private FeedbackListAdapter adapter;
    private String msg;
    private EditText etMsg;
    private ProgressDialog progressdialog;
    /**
     * page is 1-based; size and total are replaced by values from the server in setOP, and total
     * is a double so that total/size divides without truncating.
     */
    private int page=1;
    private int size=10;
    private double total=4;
    private int pagesum=1;
    private boolean isRefresh = false;
    private List<Feedback> listAll = new ArrayList<Feedback>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_feedback, null);
        SetBodyView(view);
        SetTitle("意见反馈");
        findViewById(R.id.btn_send).setOnClickListener(this);
        etMsg = (EditText) findViewById(R.id.et_content);
        initView();
        // The first load runs with page 1 and isRefresh false, so rows are simply appended to the
        // empty list.
        new FeedbackAsyn().execute();
    }

    /**
     * @Title: initView
     * @Description: 设置控件
     */
    private void initView() {
        mListView = (XListView) findViewById(R.id.mListview);
        adapter = new FeedbackListAdapter(mContext, listAll);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(adapter);
    }

    /**
     * @Title: setOP
     * @Description: 加载更多控制
     */
    private void setOP() {
        if(listAll!=null && listAll.size()>0){
            // Paging totals are read from the first item of the loaded list, so they reflect the
            // latest response only once it has been merged in.
            size=listAll.get(0).getSize();
            total=listAll.get(0).getTotal();
            // Example: total 25 and size 10 give ceil(2.5) = 3 pages, so load-more stays on until
            // page reaches 3.
            pagesum=(int) Math.ceil(total/size);
        }
        if(page==pagesum){
            mListView.setPullLoadEnable(false);
        }else{
            mListView.setPullLoadEnable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(CsqApplication.classTag==1){
            isRefresh = true;
            page=1;
            new FeedbackAsyn().execute();
        }else if(CsqApplication.classTag==2){
            finish();
        }
        // Reset so the reload or close triggered by the tag happens once per setting.
        CsqApplication.classTag=0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Trimmed before the empty check, so input made only of spaces is rejected.
                msg = etMsg.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(mContext, "意见不能为空!", Toast.LENGTH_LONG).show();
                } else {
                    new FeedbackAddAsyn().execute(msg);
                }
                break;
        }
    }

    class FeedbackAsyn extends AsyncTask<String, String, List<Feedback>> {
        @Override
        protected List<Feedback> doInBackground(String... params) {
            return new ServiceApi(mContext).feedback(page);
        }

        //方法运行在主线程
        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext,"","正在处理中，请稍候 …",true,true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(List<Feedback> list) {
            progressdialog.dismiss();
            // ServiceApi.code is a static field read after the request; "500" leads to the login
            // screen, and the list and isRefresh are then left untouched.
            if(ServiceApi.code.equals("500")){
                showDialog(ServiceApi.msg);
            }else{
                if (isRefresh) {
                    // Clearing here rather than at refresh time keeps the old rows visible until
                    // the new page arrives.
                    listAll.clear();
                }
                if (list != null && list.size() > 0) {
                    listAll.addAll(list);

                }
                adapter.notifyDataSetChanged();
                setOP();
                isRefresh = false;
            }

        }
    }

    class FeedbackAddAsyn extends AsyncTask<String, String, JsonModel> {
        @Override
        protected JsonModel doInBackground(String... params) {
            // params[0] is the trimmed message passed from onClick.
            return new ServiceApi(mContext).feedback_add(params[0]);
        }

        //方法运行在主线程
        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext,"","正在处理中，请稍候 …",true,true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            progressdialog.dismiss();
            try{
                if (model != null) {
                    if(model.isStatus()){
                        // The list is cleared directly instead of setting isRefresh, and the
                        // reload uses the current value of page.
                        listAll.clear();
                        etMsg.setText("");
                        new FeedbackAsyn().execute();
                    }else{
                        // A failed status with code "500" goes to the login screen; any other
                        // failure just shows the server message.
                        if(model.getCode().equals("500")){
                            showDialog(model.getMessage());
                        }else{
                            Toast.makeText(mContext, model.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }catch(Exception e){

            }

        }
    }

    @Override
    public void onRefresh() {
        // The pull indicators are stopped right away, before the request finishes; the progress
        // dialog covers the wait.
        onLoad();
        isRefresh = true;
        page=1;
        new FeedbackAsyn().execute();
    }

    @Override
    public void onLoadMore() {
        onLoad();
        page++;
        new FeedbackAsyn().execute();
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }


    /**
     * @Title: showDialog
     * @Description: 提示消息并跳转到登录页
     * @param msg 提示内容
     */
    private void showDialog(String msg) {
        Toast.makeText(mContext, ""+msg, Toast.LENGTH_LONG).show();
        // Opens the login screen with the extra "_login_class" set to "1", and this screen stays
        // on the back stack.
        startActivity(new Intent(mContext,Act_login_new.class).putExtra("_login_class","1"));
    }
}
