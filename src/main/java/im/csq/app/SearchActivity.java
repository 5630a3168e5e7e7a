/*
 * Builds the product search screen from a JSON filter configuration cached in the "sys_version"
 * preferences under "_searchkey", showing one row per filter from the "dict" array. Tapping a row
 * opens a SearchDialog whose options come from the row's comma-separated "name|value" list, and
 * confirming writes the chosen names and values back into that row. The search button then folds
 * every row's current check value and the trimmed keyword into a SearchModel and passes it to
 * ProListActivity as a Serializable extra "_info". Rows are shared between the dialog callback and
 * the search button through listAll, indexed by the position stored in i.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import im.csq.app.adapter.SearchListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.dialog.SearchDialog;
import im.csq.app.model.SearchKeyModel;
import im.csq.app.model.SearchModel;
import im.csq.app.model.SearchOpModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索模块
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private EditText txtSearch;
    private ListView mListView;
    private SharedPreferences sp_sysuser;
    /**
     * Raw JSON text of the filter configuration; an empty string means nothing is stored, and no
     * rows are built.
     */
    private String key = "";
    private SearchListAdapter adapter;
    /**
     * Rows shown in the list, in display order, and the only source of filter values when a search
     * starts; the adapter holds this same list, so edits to its elements appear after
     * notifyDataSetChanged.
     */
    private List<SearchKeyModel> listAll;
    /**
     * Position of the most recently tapped row, read later by the dialog's OK handler to decide
     * which element of listAll receives the selection.
     */
    private int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(getLayoutInflater().inflate(R.layout.activity_search, null));
        SetTitle("搜索");

        mContext = SearchActivity.this;
        mListView = (ListView) findViewById(R.id.mListview);
        mListView.setOnItemClickListener(this);

        txtSearch = (EditText) findViewById(R.id.et_search);

        // 读取搜索条件配置
        sp_sysuser = mContext.getSharedPreferences("sys_version", Context.MODE_PRIVATE);
        key = sp_sysuser.getString("_searchkey", "");//json

        listAll = new ArrayList<SearchKeyModel>();

        if (!key.equals("")) {

            // A malformed string or a missing field ends parsing silently, and any rows added
            // before the failure stay in listAll.
            try {
                JSONObject jsonObj = new JSONObject(key);// 创建json对象
                JSONArray jsonArray = jsonObj.getJSONArray("dict");// 创建json对象数组
                // Each dict entry carries key, desc, value and type strings; getString fails on a
                // missing field and so stops the whole loop.
                for (int i = 0; i < jsonArray.length(); i++) {

                    SearchKeyModel model = new SearchKeyModel();
                    JSONObject jsonitem = jsonArray.getJSONObject(i);
                    model.setKey(jsonitem.getString("key"));
                    model.setDesc(jsonitem.getString("desc"));
                    model.setValue(jsonitem.getString("value"));
                    model.setType(jsonitem.getString("type"));

                    //默认值
                    if(model.getKey().equals("product_type")){
                        model.setCheckName("银行理财");
                        model.setCheckValue("19");
                    }else {
                        model.setCheckName("不限");
                        model.setCheckValue("0");
                    }

                    //去掉产品类型和产品子类型
                    if (!model.getKey().equals("product_subtype") && !model.getKey().equals("product_type")) {
                        //如果包含这个字段就放到第一位
                        if (model.getKey().equals("yearly_increment")) {
                            listAll.add(0,model);
                        } else {
                            listAll.add(model);
                        }

                    }

                }

            } catch (Exception ex) {
            }

        }



        // With no usable configuration no adapter is attached, so the list stays empty and
        // onItemClick cannot fire.
        if (listAll != null && listAll.size() > 0) {
            adapter = new SearchListAdapter(mContext, listAll);
            mListView.setAdapter(adapter);
        }


        findViewById(R.id.btn_search).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Trimming means input made only of spaces is sent as an empty keyword, which the
                // search still accepts.
                String keyword = txtSearch.getText().toString().trim();
                //空关键字也能搜
                SearchModel searchModel = new SearchModel();
                searchModel.setKeyword(keyword);

                // Each row key maps to one SearchModel field, and unrecognised keys are ignored;
                // the yearly_increment row fills the saleforcity field.
                for (SearchKeyModel model : listAll) {
                    if (model.getKey().equals("product_type")) {
                        String type = model.getCheckValue();
                        searchModel.setType(type);
                    } else if (model.getKey().equals("product_rank")) {
                        String rank = model.getCheckValue();
                        searchModel.setRank(rank);
                    } else if (model.getKey().equals("product_risk")) {
                        String risk = model.getCheckValue();
                        searchModel.setRisk(risk);
                    } else if (model.getKey().equals("product_mininvestor")) {
                        String mininvestor = model.getCheckValue();
                        searchModel.setMininvestor(mininvestor);
                    } else if (model.getKey().equals("product_guarantee")) {
                        String guarantee = model.getCheckValue();
                        searchModel.setGuarantee(guarantee);
                    } else if (model.getKey().equals("yearly_increment")) {
                        String saleforcity = model.getCheckValue();
                        searchModel.setSaleforcity(saleforcity);
                    }
                }

                if (searchModel != null) {
                    Intent intent = new Intent(mContext, ProListActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("_info", searchModel);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    //item选中侦听
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {

        SearchKeyModel model = (SearchKeyModel) adapterview.getItemAtPosition(i);

        // product_type rows open no dialog, so their default value can never be changed from this
        // screen.
        if (model != null && !model.getKey().equals("product_type")) {
            showDialog(model);
        }

        // Set after showDialog returns but before the user can press OK, so the callback always
        // sees this row's position.
        this.i = i;
    }

    //显示dialog
    private void showDialog(SearchKeyModel models) {


        List<SearchOpModel> list = new ArrayList<SearchOpModel>();
        // Options are written as "name|value" pairs separated by commas, for example "不限|0,一万|1"
        // gives two options named 不限 and 一万 with values 0 and 1; an entry without a "|" makes
        // keytemp[1] throw.
        String[] strAll = models.getValue().trim().split(",");

        //获得属性值数组
        List<String> listCheck = new ArrayList<>();
        // The current selection may itself be comma-separated for multi-choice rows, for example
        // "1,3", so it is split into a list for membership checks.
        String[] Checkstr = models.getCheckValue().split(",");
        Collections.addAll(listCheck, Checkstr);


        for (int i = 0; i < strAll.length; i++) {
            SearchOpModel model = new SearchOpModel();//一条属性
            String[] keytemp = strAll[i].trim().split("\\|");
            model.setKey(keytemp[0]);
            model.setValue(keytemp[1]);

            // A single-choice option is pre-checked only on an exact match of the whole check
            // value, so with check value "0" only the option whose value is "0" starts checked.
            if (models.getType().equals("single_choice")) {//单选
                if (models.getCheckValue().equals(model.getValue())) {
                    model.setChecked(true);
                }
            } else if (models.getType().equals("multi_choice")) {//多选
                if (listCheck.contains(model.getValue())) {
                    model.setChecked(true);
                }


            }

            list.add(model);


        }


        //创建dialog
        final SearchDialog dialog = new SearchDialog();
        dialog.showDialog(mContext, list, models.getType(),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        switch (v.getId()) {

                            case R.id.btn_ok:
                                dialog.cancel();

                                //获得属性
                                List<SearchOpModel> listitem = dialog.getlist();
                                // For single choice the first checked option wins; if none is
                                // checked the row keeps its previous name and value.
                                if (dialog.type.equals("single_choice")) {
                                    for (SearchOpModel model : listitem) {
                                        if (model.isChecked()) {
                                            listAll.get(i).setCheckName(model.getKey());
                                            listAll.get(i).setCheckValue(model.getValue());
                                            break;
                                        }
                                    }
                                } else {
                                    // For multiple choice the checked names are joined inside
                                    // parentheses and the values by commas, for example options
                                    // A|1 and B|3 checked give name "(A,B)" and value "1,3".
                                    StringBuffer sb_name = new StringBuffer();
                                    StringBuffer sb_value = new StringBuffer();
                                    sb_name.append("(");
                                    boolean _tag = false;
                                    // This loop's i shadows the field only inside the loop, so the
                                    // listAll.get(i) calls below use the stored row position.
                                    for (int i = 0; i < listitem.size(); i++) {
                                        SearchOpModel model = listitem.get(i);
                                        if (model.isChecked()) {
                                            _tag = true;
                                            sb_name.append(model.getKey() + ",");
                                            sb_value.append(model.getValue() + ",");
                                        }
                                    }
                                    // When nothing is checked the row keeps its old selection
                                    // rather than being cleared.
                                    if (_tag) {
                                        //重写值
                                        listAll.get(i).setCheckName(sb_name.toString().substring(0, sb_name.toString().length() - 1) + ")");
                                        listAll.get(i).setCheckValue(sb_value.toString().substring(0, sb_value.toString().length() - 1));
                                    }


                                }

                                // Needed for the list to redraw the new check name, since only the
                                // model objects were changed.
                                adapter.notifyDataSetChanged();
                                break;

                            case R.id.btn_no:
                                dialog.cancel();
                                break;
                            default:
                                break;
                        }

                    }
                }

        );

    }

}
