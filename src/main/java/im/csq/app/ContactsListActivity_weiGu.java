/*
 * Shows a paged, pull-to-refresh list of contacts fetched from ServiceApi.weigu_friends, with each
 * row showing an avatar, a name and a company; tapping a row opens its url in Act_html. ListAsyn
 * fetches page `page` of `size` rows in the background and appends them to listAll, clearing it
 * first after a refresh. It then notifies the adapter and calls setOP, which recomputes the page
 * count and turns pull-up loading on or off. onResume reads the shared CsqApplication.classTag
 * flag: 1 triggers a refresh, 2 closes the screen. DelAsyn asks the server to delete fModel and
 * drops it from the list on success.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ManagerModel;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.RoundedImageView;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsListActivity_weiGu extends BaseActivity implements XListView.IXListViewListener {
    private Context mContext;
    private XListView mListView;
    private ListAdapter adapter;
    /**
     * The single backing list, shared by reference with the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<ManagerModel> listAll = new ArrayList<ManagerModel>();
    private ProgressDialog progressdialog;
    /**
     * 1-based page index sent to the server; onRefresh resets it to 1 and onLoadMore increments it
     * before fetching.
     */
    private int page = 1;
    private int size = 10;
    /**
     * A double, so total / size in setOP divides without truncation: total 25 with size 10 gives
     * 2.5, ceil gives 3 pages, where integer division would give 2.
     */
    private double total = 4;
    private int pagesum = 1;
    /**
     * Makes the next onPostExecute clear listAll before appending, so a refresh replaces rows
     * instead of duplicating them; reset after each result.
     */
    private boolean isRefresh = false;
    private ManagerModel fModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_list);
        mContext = this;

        initView(); // 初始化组件
        new ListAsyn().execute();// 获取数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        // classTag is a static flag shared across screens; it is reset to 0 below so each setting
        // acts on only one resume.
        if (CsqApplication.classTag == 1) {
            onRefresh();// 获取数据
        } else if (CsqApplication.classTag == 2) {
            finish();
        }
        CsqApplication.classTag = 0;
    }

    /**
     * 说明：初始化组件
     **/
    private void initView() {
        mListView = (XListView) findViewById(R.id.mListview);
        adapter = new ListAdapter(mContext, listAll);
        mListView.setXListViewListener(this);
        // Pull-up stays off until the first result lets setOP decide whether more pages exist.
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(adapter);
    }

    /**
     * 说明：判断是否有上下拉
     **/
    private void setOP() {
        // Paging metadata is read from the first item; an empty list keeps the previous size,
        // total and pagesum.
        if (listAll != null && listAll.size() > 0) {
            size = listAll.get(0).getSize();
            total = listAll.get(0).getTotal();
            pagesum = (int) Math.ceil(total / size);
        }
        // For example, page 3 with pagesum 3 disables pull-up; any other page enables it.
        if (page == pagesum) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * 说明：下拉刷新
     **/
    @Override
    public void onRefresh() {
        // Stops the pull indicators at once rather than when the fetch finishes.
        onLoad();
        isRefresh = true;
        page = 1;
        new ListAsyn().execute();// 获取数据
    }

    /**
     * 说明：上拉加载
     **/
    @Override
    public void onLoadMore() {
        onLoad();
        page++;
        new ListAsyn().execute();// 获取数据
    }

    /**
     * 说明：内部类，ListAdapter适配器
     */
    class ListAdapter extends BaseAdapter {
        private List<ManagerModel> arraylist;
        private AsyncImageLoader asyncImageLoader;

        public ListAdapter(Context context, List<ManagerModel> arraylist) {
            this.arraylist = arraylist;
            this.asyncImageLoader = new AsyncImageLoader(context);
        }

        public int getCount() {
            return arraylist.size();
        }

        public Object getItem(int position) {
            return arraylist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MyView myView = null;
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_contacts_weigu, null);
                myView = new MyView();
                myView.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
                myView.tv_companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                myView.ri_pic = (RoundedImageView) convertView.findViewById(R.id.user_Img);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }

            final ManagerModel model = arraylist.get(position);
            String url = model.getAvatar();
            if (!url.equals("")) {
                myView.ri_pic.setTag(url);
                final ImageView imageViewByTag = myView.ri_pic;
                Drawable cacheImage = asyncImageLoader.loadDrawable(url, null, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        if (imageUrl.equals(imageViewByTag.getTag())) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });
                // loadDrawable returns a cached image immediately, or null, in which case the
                // launcher icon is shown until the callback arrives.
                if (cacheImage == null) {
                    myView.ri_pic.setImageResource(R.drawable.ic_launcher);
                } else {
                    myView.ri_pic.setImageDrawable(cacheImage);
                }
            } else {
                // Clearing the tag stops a pending load for the row's old url from overwriting the
                // placeholder.
                myView.ri_pic.setTag(null);
                myView.ri_pic.setImageResource(R.drawable.ic_launcher);
            }
            myView.tv_name.setText(model.getName());
            myView.tv_companyName.setText(model.getCompany_name());
            // Set on every bind so the click uses the row's current model, not the one from before
            // recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(model.getUrl())) {
                        mContext.startActivity(new Intent(mContext, Act_html.class)
                                .putExtra("_url", model.getUrl())
                                .putExtra("tag", 2));
                    }
                }
            });
            return convertView;
        }

        class MyView {
            RoundedImageView ri_pic;
            TextView tv_name;
            TextView tv_companyName;
        }
    }

    /**
     * 说明：内部类，需要数据时启动ListAsyn
     */
    class ListAsyn extends AsyncTask<String, String, List<ManagerModel>> {
        @Override
        protected List<ManagerModel> doInBackground(String... params) {
            // Reads page and size when the task runs, so the values set by onRefresh or onLoadMore
            // apply.
            List<ManagerModel> openList = new ServiceApi(mContext).weigu_friends(page, size);
            return openList;
        }

        @Override
        protected void onPreExecute() {
            // The full-screen loading view is shown only for the first page.
            if (page == 1) {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(List<ManagerModel> result) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            // ServiceApi.code is a static result from the last call; "500" shows the message and
            // opens the login screen, but the list below is still updated.
            if (ServiceApi.code.equals("500")) {
                showDialog(ServiceApi.msg);
            }
            // Clearing happens before appending; a null or empty result adds nothing.
            if (isRefresh) {
                listAll.clear();
            }
            if (result != null && result.size() > 0) {
                listAll.addAll(result);
            }
            adapter.notifyDataSetChanged();
            // Runs after the list update so the page count comes from the newest first item.
            setOP();
            isRefresh = false;
        }
    }

    /**
     * 说明：用户登录验证出错提示返回登录页面
     **/
    private void showDialog(String msg) {
        Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
        startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class", "0"));
    }

    /**
     * 说明：内部类，删除联系人
     */
    class DelAsyn extends AsyncTask<String, String, JsonModel> {
        @Override
        protected JsonModel doInBackground(String... arg0) {
            JsonModel jsonModel = new ServiceApi(mContext).contacts("del", fModel.getId());
            return jsonModel;
        }

        @Override
        protected void onPreExecute() {
            // Can be cancelled by back, but touching outside does not dismiss it.
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel result) {
            progressdialog.dismiss();
            if (result != null) {
                try {
                    if (result.isStatus()) {
                        // Removes the same model object from the shared list only when the server
                        // reports success.
                        listAll.remove(fModel);
                        adapter.notifyDataSetChanged();
                    }
                    // The server message is shown whether or not the delete succeeded.
                    Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        }
    }
}
