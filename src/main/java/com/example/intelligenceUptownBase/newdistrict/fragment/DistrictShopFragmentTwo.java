/*
 * Lists a shop's goods and lets the user switch between the first page, those goods sorted by
 * price, and the goods of one category chosen from a popup. initData sends two requests through
 * FinalUitl whose replies come back to the handler: the goods list under case 0 and the category
 * tree under code 1. Picking a subcategory in the popup sends a third request, answered under code
 * 2. Each reply rebuilds one of page, sortbyprice, sortByType or categories, and whichList records
 * which list goodList shows so that item taps index into that same list. Any exception in the
 * handler is caught and starts ErrorMessageService.
 */
package com.example.intelligenceUptownBase.newdistrict.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.homepage.adapte.DistrictAdapter;
import com.example.intelligenceUptownBase.homepage.bean.DistrictBean;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictGoodsDetilActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShopDetail;
import com.example.intelligenceUptownBase.newdistrict.adapter.MoreGoodsMainAdapter;
import com.example.intelligenceUptownBase.newdistrict.adapter.SeparateGridViewAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.MoreGoodSortBean;
import com.example.intelligenceUptownBase.newdistrict.bean.SeparateAdapterBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.FinalUitl;

public class DistrictShopFragmentTwo extends Fragment {
    View view;
    List<SeparateAdapterBean> beans;
    SeparateGridViewAdapter<MoreGoodSortBean> adapter;
    GridView gridView;
    ListView listView1;
    DistrictAdapter<DistrictBean> mAdapter;
    public FinalUitl finalUitl;
    ArrayList<DistrictBean> page = new ArrayList<>();
    ArrayList<DistrictBean> sortByType = new ArrayList<>();
    ArrayList<DistrictBean> sortbyprice = new ArrayList<>();
    /**
     * "0" means page, "1" sortByType and "2" sortbyprice. It must be set whenever goodList's
     * adapter is replaced, or a tap opens the item at that position in a different list.
     */
    private String whichList = "0";

    private Context context;
    private DistrictGoodsDetilActivity districtGoodsDetilActivity;
    private ListView goodList;
    private LinearLayout fenlei;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedinstanceState){
        view=inflater.inflate(R.layout.activity_district_shop_fragment_two,container,false);
        //初始化
        context = getActivity();
        // initData sends the requests before initUI finds goodList. handleMessage uses goodList,
        // so no reply may be handled before initUI has run.
        initData();
        initUI();
        return view;
    }

    private void initUI() {
        linearLayout = (LinearLayout)view.findViewById(R.id.popupwindow);
        fenlei = (LinearLayout) view.findViewById(R.id.FenLei);
        ll_new = (LinearLayout) view.findViewById(R.id.ll_new);
        ll_sort_by_price = (LinearLayout) view.findViewById(R.id.ll_sort_by_price);
        goodList = (ListView)view.findViewById(R.id.lv_goods);//显示商品列表
        line_sort = view.findViewById(R.id.v_sort1);

        // One listener serves all three tabs and tells them apart by view id.
        goodList.setOnItemClickListener(onItemClickListener);
        fenlei.setOnClickListener(listener);
        ll_new.setOnClickListener(listener);
        ll_sort_by_price.setOnClickListener(listener);
    }

    private void initData() {

        finalUitl = FinalUitl.getInstance(getActivity());
        // Asks for the shop's goods from StartID 0 using the host's CompanyId. The second request
        // passes code 1 and the current user's HouseID.
        finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Mall/getGoodListByCompany",
                new String[]{"CompanyID=" + ((DistrictShopDetail)getActivity()).CompanyId, "StartID=" + "0"});

        //商品分类
        finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/Mall/GetFullTypeInfo",
                new String[]{"HouseID=" + MyApplication.user.getHouseID()});
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Gson is used only by case 1. Cases 0 and 2 read fields with org.json.
                Gson gson = new Gson();
                switch (msg.what) {
                    case 0:
                        ArrayList<DistrictBean> pagelist = new ArrayList<DistrictBean>();
                        JSONObject jsonObject2 = new JSONObject(
                                msg.obj.toString());
                        // getBoolean throws when Result is missing, and that goes to the catch.
                        boolean result = jsonObject2.getBoolean("Result");
                        Log.i("hanler", msg.obj.toString()+"");
                        String resultData = new JSONObject(msg.obj.toString()).getString("ResultData");
                        // A JSON null ResultData reads as the string "null". The toast is shown,
                        // and if Result is still true, getJSONArray then throws and the catch
                        // starts ErrorMessageService.
                        if(resultData.equals("null")){
                            Toast.makeText(getActivity(),"暂无商品",3).show();
                        }
                        if (result) {
                            JSONArray items = jsonObject2
                                    .getJSONArray("ResultData");
                            // Every field is read with getString, so an item missing any key
                            // throws and abandons the whole reply. In that case page, sortbyprice
                            // and the adapter keep their old state, because they are only touched
                            // after the loop.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jsonObject = items
                                        .getJSONObject(i);
                                DistrictBean bean = new DistrictBean();
                                String id = jsonObject.getString("Id");
                                String imgsamll = jsonObject
                                        .getString("ImgSamll");
                                String content = jsonObject
                                        .getString("Content");
                                String commentCount = jsonObject
                                        .getString("CommentCount");
                                String publicDate = jsonObject
                                        .getString("PublicDate");
                                String publicUser = jsonObject
                                        .getString("PublicUser");
                                String publicUserID = jsonObject
                                        .getString("PublicUserID");
                                String publicUserImage = jsonObject
                                        .getString("PublicUserImage");
                                String title = jsonObject.getString("Title");
                                String price = jsonObject.getString("Price");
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
                            // Each case 0 reply is the first page, asked again whenever the view is
                            // made, so it replaces page. sortbyprice is rebuilt from page each time.
                            page.clear();
                            page.addAll(pagelist);
                            sortbyprice.clear();
                            sortbyprice.addAll(page);
                            // Sorts ascending by Price parsed as a double: "12.5", "3" and "8"
                            // come out as 3, 8, 12.5. A non-numeric price throws
                            // NumberFormatException inside the sort, which lands in the catch
                            // after page has already been replaced.
                            Collections.sort(sortbyprice,new Comparator<DistrictBean>() {
                                @Override
                                public int compare(DistrictBean lhs, DistrictBean rhs) {
                                    return new Double(lhs.getPrice()).compareTo(new Double(rhs.getPrice()));
                                }
                            });
                            // A fresh adapter over page is set and whichList is reset to "0", so
                            // this reply switches the list back to the first page even if another
                            // tab was chosen.
                            mAdapter = new DistrictAdapter<DistrictBean>(context, page);
                            whichList = "0";
                            goodList.setAdapter(mAdapter);
                            MyApplication.setListViewHeightBasedOnChildren(goodList);
                            mAdapter.notifyDataSetChanged();
                        }

                        break;
                    case 1:
                        boolean result1 = new JSONObject(msg.obj.toString())
                                .getBoolean("Result");
                        // categories and subCategories are only replaced in this branch. Otherwise
                        // they keep their previous contents.
                        if (result1) {
                            // ResultData is parsed again from msg.obj into MoreGoodSortBean
                            // objects, together with the children returned by getNextLevel.
                            List<MoreGoodSortBean> temp = gson.fromJson(
                                    new JSONObject(msg.obj.toString())
                                            .getString("ResultData"),
                                    new TypeToken<List<MoreGoodSortBean>>() {
                                    }.getType());
                            categories.clear();
                            subCategories.clear();
                            // The size check avoids categories.get on an empty category set. A null
                            // parse result throws and goes to the catch.
                            if(temp.size()>0){
                                categories.addAll(temp);
                                // initPosition is never reassigned in this class, so this loads
                                // the first category's children. A null getNextLevel list makes
                                // addAll throw into the catch after categories is already filled.
                                subCategories.addAll(categories.get(initPosition).getNextLevel());
                            }
                        }
                        break;
                    case 2:
                        // Parsed the same way as case 0 but for one category's goods. The result
                        // goes only into sortByType, so the price tab still sorts the first page.
                        ArrayList<DistrictBean> pagelist2 = new ArrayList<DistrictBean>();
                        JSONObject jsonObject22 = new JSONObject(
                                msg.obj.toString());
                        boolean result2 = jsonObject22.getBoolean("Result");
                        Log.i("hanler", msg.obj.toString()+"");
                        String resultData2 = new JSONObject(msg.obj.toString()).getString("ResultData");
                        if(resultData2.equals("null")){
                            Toast.makeText(getActivity(),"暂无商品",3).show();
                        }
                        if (result2) {
                            JSONArray items = jsonObject22
                                    .getJSONArray("ResultData");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject jsonObject = items
                                        .getJSONObject(i);
                                DistrictBean bean = new DistrictBean();
                                String id = jsonObject.getString("Id");
                                String imgsamll = jsonObject
                                        .getString("ImgSamll");
                                String content = jsonObject
                                        .getString("Content");
                                String commentCount = jsonObject
                                        .getString("CommentCount");
                                String publicDate = jsonObject
                                        .getString("PublicDate");
                                String publicUser = jsonObject
                                        .getString("PublicUser");
                                String publicUserID = jsonObject
                                        .getString("PublicUserID");
                                String publicUserImage = jsonObject
                                        .getString("PublicUserImage");
                                String title = jsonObject.getString("Title");
                                String price = jsonObject.getString("Price");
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
                                pagelist2.add(bean);
                            }
                            sortByType.clear();
                            sortByType.addAll(pagelist2);
                            // Shows the filtered goods and sets whichList to "1" so that taps
                            // index into sortByType.
                            mAdapter = new DistrictAdapter<DistrictBean>(context, sortByType);
                            whichList = "1";
                            goodList.setAdapter(mAdapter);
                            MyApplication.setListViewHeightBasedOnChildren(goodList);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            } catch (Exception e) {
                // Exceptions from JSON, Gson or number parsing all end here. The exception itself
                // is dropped and only the service is started.
                Intent intent = new Intent(context, ErrorMessageService.class);
                context.startService(intent);
            }
        }
    };

    /**
     * 点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // position indexes the list behind the current adapter, and the chosen bean's Id goes
            // to DistrictGoodsDetilActivity under "FORUMID". A whichList value other than these
            // three opens nothing.
            if(whichList.equals("0")) {
                startActivity(new Intent(getActivity(),
                        DistrictGoodsDetilActivity.class).putExtra("FORUMID",
                        page.get(position).getId()));
            }else if(whichList.equals("1")){
                startActivity(new Intent(getActivity(),
                        DistrictGoodsDetilActivity.class).putExtra("FORUMID",
                        sortByType.get(position).getId()));
            }else if(whichList.equals("2")){
                startActivity(new Intent(getActivity(),
                        DistrictGoodsDetilActivity.class).putExtra("FORUMID",
                        sortbyprice.get(position).getId()));
            }

        }
    };

    private LinearLayout ll_new;
    private LinearLayout ll_sort_by_price;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_new:
                     mAdapter = new DistrictAdapter<DistrictBean>(context, page);
                    goodList.setAdapter(mAdapter);
                    MyApplication.setListViewHeightBasedOnChildren(goodList);
                        whichList = "0";
                    mAdapter.notifyDataSetChanged();
                    // Each tab turns its own background line_gray and the other two white to mark
                    // the selection.
                    fenlei.setBackgroundResource(R.color.white);
                    ll_new.setBackgroundResource(R.color.line_gray);
                    ll_sort_by_price.setBackgroundResource(R.color.white);
                    break;
                case R.id.ll_sort_by_price:
                    // sortbyprice is built only from the first-page reply, never from a category
                    // result.
                    mAdapter = new DistrictAdapter<DistrictBean>(context, sortbyprice);
                    goodList.setAdapter(mAdapter);
                    MyApplication.setListViewHeightBasedOnChildren(goodList);
                    mAdapter.notifyDataSetChanged();
                    whichList = "2";
                    fenlei.setBackgroundResource(R.color.white);
                    ll_new.setBackgroundResource(R.color.white);
                    ll_sort_by_price.setBackgroundResource(R.color.line_gray);
                    break;
                case R.id.FenLei:
                    // This tab only opens the popup. goodList and whichList stay unchanged until a
                    // subcategory is picked and its case 2 reply is handled.
                    showPopupWindow(v);
                    fenlei.setBackgroundResource(R.color.line_gray);
                    ll_new.setBackgroundResource(R.color.white);
                    ll_sort_by_price.setBackgroundResource(R.color.white);
                    break;
            }
        }
    };

    //商品分类
    private LinearLayout linearLayout;
    private ListView mainList;
    private ListView assistantList;
    private LinearLayout bg;
    private MoreGoodsMainAdapter<MoreGoodSortBean> mAdapter1;
    private MoreGoodsMainAdapter<MoreGoodSortBean.MoreGoodSortChildBean> mAdapter2;
    /**
     * categories holds the top-level categories and subCategories the children of the selected
     * one. Both are shared with the popup adapters by reference.
     */
    private ArrayList<MoreGoodSortBean> categories = new ArrayList<MoreGoodSortBean>();
    private ArrayList<MoreGoodSortBean.MoreGoodSortChildBean> subCategories = new ArrayList<MoreGoodSortBean.MoreGoodSortChildBean>();
    /**
     * Index of the category whose children fill subCategories after the category reply, and the
     * initial mark in the popup. It stays 0.
     */
    private int initPosition = 0;
    private LinearLayout include_layout;
    private View line_sort;

    /**
     * A new popup is built on every tap of the category tab. Its adapters wrap the shared
     * categories and subCategories.
     */
    public void showPopupWindow(View v) {
        View popView = LayoutInflater.from(context).inflate(R.layout.activity_district_more, null);
        // The fourth argument makes the popup focusable, so it takes focus while shown.
        final PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.mine_diliver));
        // Replaces the MATCH_PARENT height given to the constructor with 400 pixels.
        popupWindow.setHeight(400);
        mainList = (ListView) popView.findViewById(R.id.lv_mainlist);
        assistantList = (ListView) popView.findViewById(R.id.lv_assistantlist);
        bg = (LinearLayout) popView.findViewById(R.id.ll_bg);
        include_layout = (LinearLayout) popView.findViewById(R.id.include_layout);
        include_layout.setVisibility(View.GONE);
        bg.setBackgroundResource(R.drawable.bg_white_dian9);
        mAdapter1 = new MoreGoodsMainAdapter<MoreGoodSortBean>(context, categories,"1");
        mainList.setAdapter(mAdapter1);
        // Each opening resets the children to those of the first category, which matches the mark
        // set from initPosition, which is 0. With no categories loaded, both lists open empty.
        subCategories.clear();
        if(categories.size()>0) {
            subCategories.addAll(categories.get(0).getNextLevel());
        }
        mAdapter2 = new MoreGoodsMainAdapter<MoreGoodSortBean.MoreGoodSortChildBean>(context, subCategories,"2");
        assistantList.setAdapter(mAdapter2);
        mAdapter1.setSelectedPosition(initPosition);
        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // subCategories is refilled in place so that mAdapter2, which wraps it, shows the
                // new children.
                subCategories.clear();
                // Marks the tapped category and swaps its children into the shared list.
                mAdapter1.setSelectedPosition(position);
                subCategories.addAll(categories.get(position).getNextLevel());
                mAdapter1.notifyDataSetChanged();
                mAdapter2.notifyDataSetChanged();
            }
        });

        assistantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Asks for the chosen type's goods from StartID 0 with code 2, so the reply is
                // handled in case 2. The popup closes at once, without waiting for that reply.
                String typeid = subCategories.get(position).getID();
                String companyid = ((DistrictShopDetail)getActivity()).CompanyId;
                finalUitl.getResponse(handler, 2, "http://203.0.113.10:8038/api/Mall/getGoodListByCompanyAndType",
                        new String[]{"CompanyID=" + companyid, "TypeID=" + typeid, "StartID=" + "0"});
                popupWindow.dismiss();
            }
        });
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press whose y inside popView lies above pop_layout's top closes the popup. For
                // example, with that top at 120, a press at y = 80 dismisses and one at y = 200
                // does not.
                int height = popView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches popView itself, whether or not
                // it dismissed.
                return true;
            }
        });
        popupWindow.showAsDropDown(line_sort);//在父节点的下方显示指定视图
    }
}
