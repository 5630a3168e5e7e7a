/*
 * Lets the user mark the bank credit cards they use often, saved as a comma-separated list of
 * company ids through SpUtil. The saved ids are read first, then the "bank_company" list is
 * fetched in the background and each entry is marked checked when its id is in the saved list.
 * Tapping a row toggles its check, and the bottom confirm button writes the checked ids back and
 * closes the screen.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import im.csq.app.adapter.SetCreditListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.model.CompanyInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 常用信用卡设置
 */
public class SetCreditActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

        private SetCreditListAdapter adapter;
        private List<CompanyInfo> alllist = new ArrayList<CompanyInfo>();
        private Context mContext;
        private ListView mListView;
        private ProgressDialog progressdialog;

    /**
     * Ids read from storage at creation; the fetch result is compared against it, so it must be
     * filled before the task finishes.
     */
    private static List<String> listCreditName;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SetBodyView(getLayoutInflater().inflate(R.layout.activity_setcredit, null));
            SetTitle("常用信用卡");

            mContext = SetCreditActivity.this;

            listCreditName = new ArrayList<String>();
            //从本地设置读取
            String credit_name = new SpUtil(mContext).is_Credit_Name();
            Log.d("NAME", "读取:----"+credit_name);
            //常用的
            if (!TextUtils.isEmpty(credit_name)) {
                // A stored value such as "3,7" becomes the entries "3" and "7"; an empty value
                // leaves the list empty and no card starts checked.
                Collections.addAll(listCreditName, credit_name.split(","));
            }

            //底部按钮
            SetOkOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String strCredit = "";
                    // Checked ids are collected in list order, each followed by a comma.
                    for(CompanyInfo model:alllist){
                        if(model.isChecked()){
                            strCredit +=model.getId()+",";
                        }
                    }

                    Log.d("NAME", "设置:---"+strCredit);
                    //去掉末尾的逗号
                    if(!TextUtils.isEmpty(strCredit)){
                        strCredit = strCredit.substring(0, strCredit.length()-1);
                    }

                    new SpUtil(mContext).set_Credit_Name(strCredit);
                    finish();
                }
            }, "确定");

            mListView = (ListView) findViewById(R.id.mListview);
            mListView.setOnItemClickListener(this);
            adapter = new SetCreditListAdapter(mContext, alllist);
            mListView.setAdapter(adapter);



            new ListAsyn().execute();
        }




    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_ok:
                // Closes the screen without writing anything; saving happens only in the listener
                // passed to SetOkOnClick.
                finish();
                break;
            default:
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CompanyInfo model = (CompanyInfo)parent.getItemAtPosition(position);

        // The check state lives on the CompanyInfo object, so it survives scrolling and is what
        // the confirm button reads.
        if(model.isChecked()){
            model.setChecked(false);
        }else {
            model.setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    class ListAsyn extends AsyncTask<String, String, List<CompanyInfo>> {

            @Override
            protected List<CompanyInfo> doInBackground(String... params) {
                return new ServiceApi(mContext).company("bank_company", 0);
            }

            @Override
            protected void onPreExecute() {

                // The dialog can be cancelled with back but not by touching outside it.
                progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
                progressdialog.setCanceledOnTouchOutside(false);
            }

            @Override
            protected void onPostExecute(List<CompanyInfo> result) {
                progressdialog.dismiss();
                // A null result leaves the list empty, so confirming would save an empty
                // selection.
                if (result != null) {



                    for(CompanyInfo model:result){
                        // Matching compares id strings exactly, so a saved id with extra spaces
                        // would not match.
                        if(listCreditName.contains(model.getId())){
                            model.setChecked(true);
                        }else {
                            model.setChecked(false);
                        }

                        // Results are appended rather than replacing earlier entries, so running
                        // the task twice would show each card twice.
                        alllist.add(model);
                    }


                    adapter.notifyDataSetChanged();



                }

            }

        }



}
