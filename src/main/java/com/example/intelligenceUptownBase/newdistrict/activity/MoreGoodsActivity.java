/*
 * Shows a two-level category browser. initData asks the mall endpoint for the full type tree of
 * the user's house. The handler fills categories with the top level and subCategories with the
 * children of the entry at initPosition. Tapping a top-level row moves the selection and refills
 * subCategories with that row's children. Tapping a child opens DistrictSortMoreActivity, passing
 * the child's id and name as the typeid and name extras that activity reads.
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
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.newdistrict.adapter.MoreGoodsMainAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.MoreGoodSortBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class MoreGoodsActivity extends MyBaseActivity {

    @ViewInject(id = R.id.lin_left)
    private LinearLayout back;
    @ViewInject(id = R.id.lv_mainlist)
    private ListView mainList;
    @ViewInject(id = R.id.lv_assistantlist)
    private ListView assistantList;
    @ViewInject(id = R.id.title_title)
    private TextView title;

    private MoreGoodsMainAdapter<MoreGoodSortBean> mAdapter;
    private MoreGoodsMainAdapter<MoreGoodSortBean.MoreGoodSortChildBean> mAdapter2;//分类的子项
    private String TAG = "MoreGoodsActivity";

    /**
     * categories backs mAdapter and subCategories backs mAdapter2. Both are changed in place and
     * then notified, never replaced.
     */
    private ArrayList<MoreGoodSortBean> categories = new ArrayList<MoreGoodSortBean>();
    private ArrayList<MoreGoodSortBean.MoreGoodSortChildBean> subCategories = new ArrayList<MoreGoodSortBean.MoreGoodSortChildBean>();
    /**
     * Index of the category selected when the first reply arrives. It is set from the intent in
     * initData.
     */
    private int initPosition;
    private Dialog msgDialog;
    private Dialog progressDialog;

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_district_more, null);
    }

    @Override
    public void initUI() {
        title.setText("分类");
        mAdapter = new MoreGoodsMainAdapter<MoreGoodSortBean>(this, categories,"1");
        mainList.setAdapter(mAdapter);
        mAdapter2 = new MoreGoodsMainAdapter<MoreGoodSortBean.MoreGoodSortChildBean>(this, subCategories,"2");
        assistantList.setAdapter(mAdapter2);
        progressDialog = createLoadingDialog(this, "loading");
        // The loading dialog stays up until the handler gets a reply or a failure.
        progressDialog.show();
        back.setOnClickListener(listener);
        mainList.setOnItemClickListener(onMainItemClick);
        assistantList.setOnItemClickListener(onAssistantItemClick);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.lin_left:
                        MoreGoodsActivity.this.finish();
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void initData() {
        // Defaults to 0, the first category. An index past the returned list makes categories.get
        // throw. The catch then swallows it before either adapter is notified.
        initPosition = getIntent().getIntExtra("initPosition",0);
        finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Mall/GetFullTypeInfo",new String[]{"HouseID="+ MyApplication.user.getHouseID()});

    }

    /**
     * 接收处理handler返回的数据
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // An arg1 of 1 marks a failed request. The dialog is closed and a network-failure
                // notice is shown.
                if ((msg.arg1 == 1)) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    msgDialog = createMsgDialog(MoreGoodsActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
                    msgDialog.show();
                }
                switch (msg.what) {// 根据执行的不同操作,解析服务器返回的数据
                    case 0:
                        Log.i(TAG,msg.obj.toString());
                        progressDialog.dismiss();
                        boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
                        if(result){
                            // Gson turns the ResultData array into beans, and each bean carries
                            // its child categories, returned by getNextLevel.
                            List<MoreGoodSortBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<MoreGoodSortBean>>(){}.getType());
                            // Both lists are cleared before refilling, so a repeated reply does
                            // not append duplicates. An empty reply leaves both lists empty.
                            categories.clear();
                            subCategories.clear();
                            if(temp.size()>0){
                            categories.addAll(temp);
                            mAdapter.setSelectedPosition(initPosition);
                            subCategories.addAll(categories.get(initPosition).getNextLevel());
                            }
                        }
                        // Both adapters are refreshed on every reply, whether or not Result was
                        // true.
                        mAdapter.notifyDataSetChanged();
                        mAdapter2.notifyDataSetChanged();
                        break;
                }// end switch
            } catch (Exception e) {
            }
        }

        ;
    };// end handler

    AdapterView.OnItemClickListener onMainItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The child list is cleared before the new children are added, otherwise children of
            // the previously selected row would stay. position indexes categories directly.
            subCategories.clear();
            mAdapter.setSelectedPosition(position);
            subCategories.addAll(categories.get(position).getNextLevel());
            mAdapter.notifyDataSetChanged();
            mAdapter2.notifyDataSetChanged();
        }
    };
    AdapterView.OnItemClickListener onAssistantItemClick=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent startIntent = new Intent(MoreGoodsActivity.this,DistrictSortMoreActivity.class);
            // Example: tapping the third child sends that child's ID and Name, and
            // DistrictSortMoreActivity then requests the items of that type.
            String typeid = subCategories.get(position).getID();
            String typename = subCategories.get(position).getName();
            startIntent.putExtra("typeid",typeid);
            startIntent.putExtra("name",typename);
            startActivity(startIntent);
        }
    };
}
