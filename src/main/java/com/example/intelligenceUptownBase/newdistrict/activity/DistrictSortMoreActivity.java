/*
 * Shows the goods of one category in a pull-to-refresh list, either in server order or sorted by
 * price. The category comes from the typeid and name extras. initData asks the mall endpoint for
 * the first batch with StartID=0. The handler parses each reply into DistrictBean items, appends
 * them to page, and rebuilds sortbyprice as a copy sorted by ascending price. Load-more asks for
 * the next batch, using the id of the last item in page as StartID. The two sort tabs swap the
 * adapter between the two lists and set whichList, so item clicks read from the list that is on
 * screen.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSRefreshListener;
import com.example.intelligenceUptownBase.homepage.adapte.DistrictAdapter;
import com.example.intelligenceUptownBase.homepage.bean.DistrictBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;

public class DistrictSortMoreActivity extends MyBaseActivity {

    private String TAG = "DistrictSortMoreActivity";
    @ViewInject(id = R.id.lin_left)
    private LinearLayout back;
    @ViewInject(id = R.id.ll_sort_by_hort)
    private LinearLayout sortByHort;
    @ViewInject(id = R.id.ll_sort_by_mony)
    private LinearLayout sortByMoney;
    @ViewInject(id = R.id.v_line_hort)
    private View line_hort;
    @ViewInject(id = R.id.v_line_money)
    private View line_money;
    @ViewInject(id = R.id.title_title)
    private TextView title;
    @ViewInject(id = R.id.ll_no_data)
    private LinearLayout no_data;

    private MSListView mListView;
    DistrictAdapter<DistrictBean> mAdapter;
    private Dialog msgDialog;
    private Dialog progressDialog;
    /**
     * Every batch the server returns is appended here in the order it arrives. This list backs the
     * adapter on the default tab and supplies the StartID for the next page.
     */
    ArrayList<DistrictBean> page = new ArrayList<DistrictBean>();
    /**
     * Rebuilt from page after each reply and then sorted by price, so it holds the same beans as
     * page in a different order. It backs the adapter on the price tab.
     */
    ArrayList<DistrictBean> sortbyprice = new ArrayList<DistrictBean>();
    String typeid;
    String typename;
    /**
     * Holds 1 while the list shows page and 2 while it shows sortbyprice. The item click listener
     * uses it to pick which list to index, so it must change together with the adapter.
     */
    private int whichList=1;
    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_district_sort, null);
    }

    @Override
    public void initUI() {

        try {
            title.setText(typename);
            // The loading dialog shown here is closed by the handler when a reply or a failure
            // arrives.
            progressDialog = createLoadingDialog(this, "loading");
            progressDialog.show();
            mListView=(MSListView)findViewById(R.id.district_listView);
            mAdapter = new DistrictAdapter<DistrictBean>(this, page);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new ListItemClickListener());

            mListView.setPullLoadEnable(true);
            back.setOnClickListener(listener);
            sortByHort.setOnClickListener(listener);
            sortByMoney.setOnClickListener(listener);

            mListView.setOnRefreshListener(new MSRefreshListener() {
                @Override
                public void onRefresh() {
                    // Both lists are emptied before initData resends the StartID=0 request, so the
                    // first reply rebuilds them from scratch instead of appending a second copy.
                    page.clear();
                    sortbyprice.clear();
                    initData();
                    mListView.stopRefreshData();
                    mAdapter.refresh();
                }

                @Override
                public void onLoadMore() {
                    loadNextPage();
                    mListView.stopRefreshData();
                    // count is read right after the request is sent and before its reply is
                    // handled, so the selection lands at the row count held at that moment.
                    int count = page.size();
                    mAdapter.refresh();
                    mListView.setSelection(count);
                }

                private void loadNextPage() {
                    // With nothing loaded there is no last id to continue from, so no request is
                    // sent. Example: if page ends with an item of id 57, the request carries
                    // StartID=57.
                    if (page.size() > 0) {
                        finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Mall/GetMallItems",
                                new String[]{"TypeID=" + typeid,
                                        "StartID=" + page.get(page.size() - 1).getId(),
                                        "HouseID=" + MyApplication.user.getHouseID()});
                    }
                }
            });


        }catch (Exception e) {
        }

    }



    @Override
    public void initData() {

        try{
            // The extras are read here and reused by load-more, which sends the same typeid.
            typeid = getIntent().getStringExtra("typeid");
            typename = getIntent().getStringExtra("name");
            finalUitl.getResponse(handler,"http://203.0.113.10:8038/api/Mall/GetMallItems",
                    new String[]{"TypeID="+typeid,"StartID=0","HouseID="+MyApplication.user.getHouseID()});
        }catch(Exception e){

        }
    }

    /**
     * 接收处理handler返回的数据
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                // An arg1 of 1 marks a failed request. The loading dialog is closed and a
                // network-failure notice is shown.
                if (msg.arg1 == 1) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    msgDialog = createMsgDialog(DistrictSortMoreActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
                    msgDialog.show();
                }
                switch (msg.what) {// 根据执行的不同操作,解析服务器返回的数据
                    case 0:
                        progressDialog.dismiss();
                        // Items of this reply are collected here first and then appended to page
                        // as one block.
                        ArrayList<DistrictBean> pagelist = new ArrayList<DistrictBean>();

                        boolean result = new JSONObject(msg.obj.toString())
                                .getBoolean("Result");
                        Log.i("hanler", msg.obj.toString() + "");
                        String resultData = new JSONObject(msg.obj.toString()).getString("ResultData");
                        // A ResultData of JSON null reads back as the text null. The empty-state
                        // view and the notice appear only when nothing has been loaded yet, so an
                        // empty later page leaves the list as it is.
                        if(resultData.equals("null")){
                            if(page.size()==0){
                                no_data.setVisibility(View.VISIBLE);
                                msgDialog = createMsgDialog(DistrictSortMoreActivity.this, getResources().getString(R.string.hints), "该类商品正在审核，无法显示该类商品", "0", null, null);
                                msgDialog.show();
                            }
                        }else{
                            no_data.setVisibility(View.GONE);
                        }


                        if (result) {
                            JSONArray items = new JSONObject(msg.obj.toString())
                                    .getJSONArray("ResultData");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject reader = items.getJSONObject(i);
                                DistrictBean bean = new DistrictBean();
                                String id = reader.getString("Id");
                                String imgsamll = reader.getString("ImgSamll");
                                String content = reader.getString("Content");
                                String commentCount = reader.getString("CommentCount");
                                String publicDate = reader.getString("PublicDate");
                                String publicUser = reader.getString("PublicUser");
                                String publicUserID = reader.getString("PublicUserID");
                                String publicUserImage = reader.getString("PublicUserImage");
                                String title =reader.getString("Title");
                                String price = reader.getString("Price");

                                bean.setId(id);
                                bean.setImgSamll(imgsamll);
                                bean.setContent(content);
                                bean.setCommentCount(commentCount);
                                bean.setPublicDate(publicDate);
                                bean.setPublicUser(publicUser);
                                bean.setPublicUserID(publicUserID);
                                bean.setPublicUserImage(publicUserImage);
                                bean.setTitle(title);
                                bean.setPrice(price);
                                pagelist.add(bean);
                            }
                            // page keeps growing across load-more replies. sortbyprice is cleared
                            // and refilled from all of page, so no bean appears in it twice.
                            page.addAll(pagelist);
                            sortbyprice.clear();
                            sortbyprice.addAll(page);

                            mAdapter.notifyDataSetChanged();

                            //对价格排序
                            Collections.sort(sortbyprice, new Comparator<DistrictBean>() {
                                @Override
                                public int compare(DistrictBean lhs, DistrictBean rhs) {
                                    // Prices are parsed as doubles, so the sort is numeric and
                                    // ascending: prices 12.5, 3 and 100 end up as 3, 12.5, 100. A
                                    // price that does not parse throws, and the outer catch
                                    // handles it.
                                    return new Double(lhs.getPrice()).compareTo(new Double(rhs.getPrice()));
                                }
                            });

                        }

                }// end switch
            } catch (Exception e) {
                // Any failure while parsing or updating the views ends here and starts
                // ErrorMessageService instead of letting the exception escape the handler.
                Intent intent = new Intent(DistrictSortMoreActivity.this, ErrorMessageService.class);
                startService(intent);
            }
        };
    };// end handler

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.lin_left:
                        DistrictSortMoreActivity.this.finish();
                        break;

                    case R.id.ll_sort_by_hort:
                        line_hort.setVisibility(View.VISIBLE);
                        line_money.setVisibility(View.INVISIBLE);
                        // A new adapter is bound to page, so the list shows server order again,
                        // and whichList is set to match.
                        mAdapter = new DistrictAdapter<DistrictBean>(DistrictSortMoreActivity.this, page);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        whichList=1;
                        break;

                    case R.id.ll_sort_by_mony:
                        line_hort.setVisibility(View.INVISIBLE);
                        line_money.setVisibility(View.VISIBLE);
                        // The price tab binds a new adapter to sortbyprice, the copy that was
                        // sorted when the last reply arrived.
                        mAdapter = new DistrictAdapter<DistrictBean>(DistrictSortMoreActivity.this, sortbyprice);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        whichList=2;
                        break;

                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 列表项点击事件监听器
     */

    private final class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if(whichList==1){
                    // position is reduced by one before indexing, so row position 1 opens element
                    // 0 of the chosen list. The item id is passed to the detail screen as FORUMID.
                    startActivity(new Intent(DistrictSortMoreActivity.this,DistrictGoodsDetilActivity.class).putExtra("FORUMID", page.get(position-1).getId()));
                }else if(whichList==2){
                    startActivity(new Intent(DistrictSortMoreActivity.this,DistrictGoodsDetilActivity.class).putExtra("FORUMID", sortbyprice.get(position-1).getId()));
                }

                Log.i(TAG,(position)+"");
            } catch (Exception e) {
                // An out-of-range position or any other failure is only logged, and no screen
                // opens.
                Log.i(TAG, e.toString());
            }
        }
    }



}
