/*
 * Lists the sale channels for the product whose id arrives in the "_id" extra, one page at a time,
 * with pull-to-refresh and load-more. ListAsyn requests listSaleChannelsByProductId(id, page,
 * size) off the main thread and merges the rows into listAll, which the adapter shares. setOP then
 * recalculates the page count from the first row and turns load-more on or off. Tapping a row
 * opens FundDetailActivity for that row.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import im.csq.app.adapter.FundListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金
 * @ClassName: FundList
 * @PackageName im.csq.app
 */
public class FundList extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {

    private Context mContext;
    private FundListAdapter adapter;
    private XListView mListView;
    private List<ProInfo> listAll = new ArrayList<ProInfo>();
    private int page=1;
    /**
     * size is sent with every request and is overwritten by setOP with the value from the first
     * returned row.
     */
    private int size=10;
    private double total=4;
    private int pagesum=1;
    private boolean isRefresh = false;
    /**
     * Holds the "_id" extra, which is null if the starting intent lacks it.
     */
    private String id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_demand_list, null);
        SetBodyView(view);
        SetTitle("更多代销机构");
        mContext = this;
        id=getIntent().getStringExtra("_id");
        initView();
        new ListAsyn().execute();
    }

    /**
     * @Title: initView
     * @Description: 设置控件
     */
    private void initView() {
        mListView = (XListView) findViewById(R.id.mListview);
        adapter = new FundListAdapter(mContext, listAll, mListView);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(adapter);
    }

    /**
     * @Title: setOP
     * @Description: 加载更多控制
     */
    private void setOP() {
        if(listAll!=null && listAll.size()>0){
            size=listAll.get(0).getSize();
            total=listAll.get(0).getTotal();
            // Example: total 7 and size 10 give ceil(0.7) = 1 page, so load-more is disabled while
            // page is 1.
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
    }

    class ListAsyn extends AsyncTask<String, String, List<ProInfo>> {

        @Override
        protected List<ProInfo> doInBackground(String... params) {
            return new ServiceApi(mContext).listSaleChannelsByProductId(id,page,size);
        }

        @Override
        protected void onPreExecute()
        {
            // The full-screen loading view appears only for the first page; later pages rely on
            // the list footer.
            if(page==1){
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(List<ProInfo> list) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            if(isRefresh){
                listAll.clear();
            }
            if(list != null && list.size() > 0){
                listAll.addAll(list);

            }else if(page>1){
                // An empty result on a later page rolls page back so the next load-more asks for
                // the same page again.
                page--;
            }
            adapter.notifyDataSetChanged();
            setOP();
            isRefresh = false;

        }
    }

    /**
     * @Title: onLoad
     * @Description: 停止刷新和加载更多
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        onLoad();
        isRefresh = true;
        page=1;
        new ListAsyn().execute();
    }

    @Override
    public void onLoadMore() {
        onLoad();
        page++;
        new ListAsyn().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ProInfo model=(ProInfo) (parent.getItemAtPosition(position));
        try {
            // Any exception from this call is ignored so the detail screen still opens.
            CommonUtil.finshLastOne();
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        //跳转到基金详情页
        intent.setClass(mContext, FundDetailActivity.class);
        intent.putExtra("_subtype", "基金");
        intent.putExtra("_poi_id", model.getPoi_id());
        // The long id parameter hides the id field here, so the extra comes from the clicked row's
        // own id.
        intent.putExtra("_id", model.getId());
        startActivity(intent);
    }

}
