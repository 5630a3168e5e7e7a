/*
 * Lists the user's favorites one page at a time, with pull-to-refresh and load-more, and opens a
 * detail screen based on each item's type id. Lifecycle and list callbacks update the shared page
 * and isRefresh fields and start a ListAsyn. The task reads those fields directly inside its
 * callbacks, so their values at the moment each callback runs decide which page is fetched and
 * whether listAll is cleared. onPostExecute fills listAll, notifies the adapter and calls setOP to
 * recompute the page count and toggle load-more. A sideways swipe on a row shows its delete
 * button, which removes the item locally and calls the delete service.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.Favorite;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivityBak extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private Context mContext;
    private FavoriteAdapter adapter;
    private XListView mListView;
    /**
     * Backing list shared with the adapter and changed only in place, so notifyDataSetChanged is
     * enough to redraw it.
     */
    private List<Favorite> listAll = new ArrayList<>();
    /**
     * page is 1-based. size is replaced by the server's value in setOP. pagesum is the page count
     * derived from it.
     */
    private int page = 1,
            size = 10,
            pagesum=1;
    /**
     * Kept as a double so that total/size in setOP keeps its fraction for the ceiling.
     */
    private double total = 4;
    /**
     * Tells onPostExecute to clear the list before adding results. It is reset once results
     * arrive.
     */
    private boolean isRefresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_favorite, null);
        SetBodyView(view);
        SetTitle("收藏");
        mContext = this;
        initView();
        // First load with page 1 and isRefresh false, so the results are appended to the empty
        // list.
        new ListAsyn().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // classTag is a shared static flag. 1 reloads from page 1, the same as onRefresh but
        // without stopping the list indicators. 2 closes the screen. It is reset to 0 so it acts
        // only once.
        if (CsqApplication.classTag == 1) {
            isRefresh = true;
            page = 1;
            new ListAsyn().execute();
        }else if (CsqApplication.classTag == 2) {
            finish();
        }
        CsqApplication.classTag = 0;
    }


    private void initView() {
        mListView = (XListView) findViewById(R.id.mListview);
        adapter = new FavoriteAdapter(mContext, listAll, this);
        mListView.setXListViewListener(this);
        // Load-more stays off until setOP finds more than one page.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
    }


    /**
     * Example: size 10 and total 23 give ceil(2.3) = 3, so load-more is on for pages 1 and 2 and
     * off on page 3. With an empty list, pagesum keeps its previous value.
     */
    private void setOP() {
        if (listAll != null && listAll.size() > 0) {
            size = listAll.get(0).getSize();
            total = listAll.get(0).getTotal();
            pagesum=(int) Math.ceil(total/size);
        }
        if (page == pagesum) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
    }


    /**
     * Ends the list's refresh and load-more indicators before the new request starts.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        onLoad();
        isRefresh = true;
        // Must be set before execute, because the task reads page and isRefresh when its callbacks
        // run, not when it is created.
        page = 1;
        new ListAsyn().execute();
    }

    @Override
    public void onLoadMore() {
        onLoad();
        // isRefresh is not touched here. It is normally already false, because every completed
        // task clears it.
        page++;
        new ListAsyn().execute();
    }

    /**
     * Shows the message as a long toast and opens the login screen with "_login_class" set to "0".
     * A null msg prints as "null".
     */
    private void showDialog(String msg) {
        Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
        startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class", "0"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the list view so that the list's own adapter resolves the
        // position.
        Favorite model = (Favorite) parent.getItemAtPosition(position);
        Intent intent = new Intent();

        // Each known type id selects a detail screen and a "_subtype" label. Unknown ids return
        // without navigating.
        if (model.getType_id().equals("7")) {
            intent.setClass(mContext, P2PDetailActivity.class);
            intent.putExtra("_subtype", "p2p");
        }else  if (model.getType_id().equals("34")) {
            intent.setClass(mContext, CreditPoPDetailActivity.class);
            intent.putExtra("_subtype", "信用卡优惠");
        }else  if (model.getType_id().equals("19")) {
            intent.setClass(mContext, BankDetailActivity.class);
            intent.putExtra("_subtype", "银行理财");
        }else  if (model.getType_id().equals("2")) {
            intent.setClass(mContext, InsuranceDetailActivityNew.class);
            intent.putExtra("_subtype", "保险");
        }else if (model.getType_id().equals("1")) {
            intent.setClass(mContext, FundDetailActivity.class);
            intent.putExtra("_subtype", "基金");
        }else if (model.getType_id().equals("37")) {
            intent.setClass(mContext, SecuritiesDetailActivity.class);
            intent.putExtra("_subtype", "证券");
        } else {
            return;
        }


        // These extras are added for every handled type.
        intent.putExtra("_poi_id", model.getPoi_id());
        intent.putExtra("_id", model.getEntityid());
        startActivity(intent);
    }


    /**
     * Resource id 0 is passed because getView inflates its own layout. The items are the
     * activity's listAll itself.
     */
    class FavoriteAdapter extends ArrayAdapter<Favorite> {
        private LayoutInflater mLayoutInflater;
        private FavoriteActivityBak mActivity;
        private Context mContext;

        public FavoriteAdapter(Context context, List<Favorite> items, FavoriteActivityBak activity) {
            super(context, 0, items);
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mActivity = activity;
            mContext = context;
        }

        /**
         * Ids are positions, so they shift when a row is removed.
         */
        public long getItemId(int position) {
            return position;
        }


        /**
         * Touch state shared by all rows. curDel_btn remembers the one delete button that is
         * currently shown.
         */
        private float x, ux, mDownX, mDownY;
        private Button curDel_btn;


        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewholder;
            // Holder pattern: a new row caches its views in its tag, and a recycled row reads them
            // back.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_item_announce, parent, false);
                viewholder = new ViewHolder();

                viewholder.parent = convertView;
                viewholder.title = (TextView) convertView.findViewById(R.id.tv_title);
                viewholder.img = (ImageView) convertView.findViewById(R.id.img);
                viewholder.btnDel = (Button) convertView.findViewById(R.id.btn_del);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            Favorite model = getItem(position);
            viewholder.title.setText(model.getName());
            // Rows are recycled, so color, image and delete button visibility are reset on every bind.
            viewholder.title.setTextColor(Color.parseColor("#ff000000"));
            viewholder.img.setVisibility(View.GONE);
            viewholder.btnDel.setVisibility(View.GONE);


            // Snapshot of this position and item for the listeners, which are replaced on every
            // bind.
            final int y = position;
            final String id = model.getEntityid();
            final String name = model.getName();
            final String subtype = model.getSubtype();
            final Context cc = mContext;


            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // A press records its start point. If some delete button is open, the press
                    // only hides it and is consumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x = event.getX();// 获取按下时的X坐标
                        mDownX = event.getX();
                        mDownY = event.getY();
                        if (curDel_btn != null && curDel_btn.getVisibility() == View.VISIBLE) {
                            curDel_btn.setVisibility(View.GONE);
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ux = event.getX();// 获取离开时的X坐标

                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        float yy = Math.abs(event.getY() - mDownY); // y轴距离
                        float xx = Math.abs(event.getX() - mDownX);// x轴距离
                        // The platform's minimum movement, in pixels for this device, before a
                        // touch counts as a drag.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // A mainly horizontal movement past the touch slop reveals this row's
                        // button; a vertical one hides it. Move events are always consumed.
                        if (xx > slop && xx > yy) {
                            holder.btnDel.setVisibility(View.VISIBLE);
                            curDel_btn = holder.btnDel;
                            return true;
                        } else if (yy > slop) {
                            holder.btnDel.setVisibility(View.GONE);
                        }
                        return true;
                    }
                    // Unhandled events return false so the view's normal handling still runs.
                    return false;
                }
            });

            viewholder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (curDel_btn != null) curDel_btn.setVisibility(View.GONE);
                    // Removes the row by its captured position and calls the delete service. Its
                    // outcome is not checked before the list is redrawn.
                    listAll.remove(y);

                    new ServiceApi(cc).Favorite_Del("P", id, name, subtype);

                    notifyDataSetChanged();
                }
            });

            return convertView;
        }


        /**
         * Caches a row's views and is stored as the row's tag.
         */
        class ViewHolder {
            TextView title, yearly_increment;
            ImageView img;
            View parent;
            int _id;
            Button btnDel;

        }
    }


    /**
     * One page fetch. A new instance is needed for each load, because an AsyncTask executes only
     * once.
     */
    class ListAsyn extends AsyncTask<String, String, List<Favorite>> {
        @Override
        protected List<Favorite> doInBackground(String... param) {
            ServiceApi api = new ServiceApi(mContext);
            // Reads page and size from the activity when the background work runs.
            List<Favorite> List = api.Favorite("P", page, size);
            return List;
        }

        @Override
        protected void onPreExecute() {
            // The full-screen loading view appears only for the first page.
            if (page == 1)
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.loading).setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(List<Favorite> list) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            // A "500" code in ServiceApi's shared static status shows the message and opens login.
            // The results are applied anyway.
            if (ServiceApi.code.equals("500")) {
                showDialog(ServiceApi.msg);
            }
            // Clearing waits for the result, so the old rows stay visible while a reload runs.
            if (isRefresh) {
                listAll.clear();
            }
            if (list != null && list.size() > 0) {
                listAll.addAll(list);
            } else if (page > 1) {
                page--;
            }
            adapter.notifyDataSetChanged();
            // Runs after listAll is updated, so the page count is read from the newest first
            // entry.
            setOP();
            // Cleared after every result, so the next load-more appends instead of replacing.
            isRefresh = false;
        }
    }


}
