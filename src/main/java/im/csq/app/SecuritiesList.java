/*
 * Shows a paged list of securities institutions for the id passed in the "_id" extra, loading ten
 * items per page through ServiceApi.ProList on a background task. Pull-to-refresh resets to page 1
 * and replaces the list, while load-more advances the page and appends. Paging limits are taken
 * from the size and total carried by the first loaded item, and a sequence counter makes results
 * from loads begun before a refresh be dropped. Tapping an item opens SecuritiesDetailActivity
 * with that item's company and poi ids.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import im.csq.app.adapter.ProNewListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券--机构列表页
 */
public class SecuritiesList extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private XListView mListView;
    private ProNewListAdapter adapter;
    private List<ProInfo> listAll = new ArrayList<ProInfo>();
    /**
     * Page currently requested; doInBackground reads it when the task runs, so it must be updated
     * before execute.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Kept as a double so the page count division below is not truncated.
     */
    private double total = 4;
    private int pagesum = 1;
    private boolean isRefresh = false;
    /**
     * Bumped by every refresh; each task copies it at construction and ignores its result if the
     * value has since changed.
     */
    private int loadSeq = 0;
    private String id = "";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(getLayoutInflater().inflate(R.layout.activity_demand_list, null));
        SetTitle("更多证券机构");

        mContext = SecuritiesList.this;
        id = getIntent().getStringExtra("_id");

        initView();

        new ListAsyn().execute();
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.mListview);
        adapter = new ProNewListAdapter(mContext, listAll, mListView, 0);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(adapter);
    }

    private void setOP() {
        if (listAll != null && listAll.size() > 0) {
            size = listAll.get(0).getSize();
            total = listAll.get(0).getTotal();
            // For example total 23 and size 10 give ceil(2.3) = 3 pages; if the list is empty the
            // previous page count is kept.
            pagesum = (int) Math.ceil(total / size);
        }

        // Load-more is turned off only when the current page equals the last page.
        if (page == pagesum) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both spinners stop as soon as a new request is issued, not when its data arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();

    }

    @Override
    public void onRefresh() {
        onLoad();
        isRefresh = true;
        loadSeq++;
        page = 1;
        new ListAsyn().execute();
    }

    @Override
    public void onLoadMore() {
        onLoad();

        // The page number moves forward before the request, and onPostExecute steps it back if
        // that page comes back empty.
        page++;
        new ListAsyn().execute();
    }

    class ListAsyn extends AsyncTask<String, String, List<ProInfo>> {
        /**
         * Captured on the UI thread when the task is created, which pairs each result with the
         * refresh it belongs to.
         */
        private final int seq = loadSeq;

        @Override
        protected List<ProInfo> doInBackground(String... params) {

            return new ServiceApi(mContext).ProList("securities", "", id, "", "distance", "desc", "2000", "", null, page, size);
        }

        @Override
        protected void onPreExecute() {
            // The full-screen loading view is shown only for a first-page load; later pages rely
            // on the list footer.
            if (page == 1) {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(List<ProInfo> result) {
            if (seq != loadSeq) {
                return;
            }
            findViewById(R.id.loading).setVisibility(View.GONE);
            // The old items are cleared only now, so the list keeps showing them until the
            // refreshed data arrives.
            if (isRefresh) {
                listAll.clear();
            }

            if (result != null && result.size() > 0) {
                listAll.addAll(result);
            } else if (page > 1) {
                page--;
            }

            adapter.notifyDataSetChanged();

            setOP();

            isRefresh = false;
        }

    }

    //查询详情
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        ProInfo model = (ProInfo) adapterview.getItemAtPosition(i);
        try {
            // Any exception from closing the previous screen is swallowed so the detail screen
            // still opens.
            CommonUtil.finshLastOne();
        } catch (Exception ex) {
        }
        Intent intent = new Intent();
        intent.setClass(mContext, SecuritiesDetailActivity.class);
        intent.putExtra("_subtype", "证券");
        intent.putExtra("_poi_id", model.getPoi_id());
        intent.putExtra("_id", model.getCompany_id());
        startActivity(intent);
    }
}
