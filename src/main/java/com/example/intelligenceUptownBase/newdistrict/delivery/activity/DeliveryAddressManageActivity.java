/*
 * Shows the current user's delivery addresses in a list and opens the edit screen to add or change
 * one. initData and onActivityResult both show a loading dialog and request the list for the
 * user's ID, and the reply comes back through the handler. The handler parses the JSON, refills
 * the shared list and rebuilds the adapter. Tapping the right title action or a row first sets the
 * static isAddOrEdit flag (false to add, true to edit), then starts DeliveryAddressEditActivity
 * with request code 1. Coming back from that screen reloads the list.
 */
package com.example.intelligenceUptownBase.newdistrict.delivery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.newdistrict.delivery.adapter.DeliveryAddressManageAdapter;
import com.example.intelligenceUptownBase.newdistrict.delivery.bean.DeliveryAddressBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 地址选择页面Activity
 */
public class DeliveryAddressManageActivity extends MyBaseActivity {
    @ViewInject(id = R.id.lin_left)
    private LinearLayout back;
    @ViewInject(id = R.id.lin_right)
    private TextView right;
    @ViewInject(id = R.id.title_title)
    private TextView title;
    @ViewInject(id = R.id.btn_address_manage)
    private Button btn_address_manage;
    @ViewInject(id = R.id.lv_address)
    private ListView lv_address;
    private DeliveryAddressManageAdapter<DeliveryAddressBean> mAdapter;
    /**
     * Created anew before each request in initData and onActivityResult, and dismissed by the
     * handler. The handler reads it without a null check, so a request must not be sent before it
     * exists.
     */
    public Dialog progressDialog;
    private Dialog msgDialog;
    private String TAG = "DeliveryAddressManageActivity";
    private List<DeliveryAddressBean> list = new ArrayList<DeliveryAddressBean>();
    /**
     * Passed as the adapter's mode flag. With true, each row shows the arrow icon and hides the
     * default check icon.
     */
    public boolean isChooseOrEdit = true;//列表条目显示方式标志，传给适配器
    /**
     * Static, so its value is shared by every instance. It is rewritten just before each launch of
     * the edit screen.
     */
    public static boolean isAddOrEdit=false;//新增地址或者编辑收货地址：true为编辑地址
    /**
     * msg.what picks the request (0 is the address list, 1 is setting the default) and msg.obj
     * carries the response text. msg.arg1 == 1 marks a failed request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.arg1 == 1) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    msgDialog = createMsgDialog(DeliveryAddressManageActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
                    msgDialog.show();
                }
                // Every message must carry JSON with Result and ErrorMessage fields. A missing
                // field or unparsable text goes to the catch below.
                boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
                String errorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
                switch (msg.what) {
                    case 0://查询收货地址列表
                        Log.i(TAG, "地址：" + msg.obj.toString());
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (result) {
                            String resultData = new JSONObject(msg.obj.toString()).getString("ResultData");
                            List<DeliveryAddressBean> temp = gson.fromJson(resultData, new TypeToken<List<DeliveryAddressBean>>() {
                            }.getType());
                            // Cleared before refilling so a reload after editing replaces the rows
                            // and does not append to them. The adapter holds this same list
                            // object.
                            list.clear();
                            // If the server returns no addresses, no new adapter is built, and any
                            // existing one is refreshed over the now-empty list. For example, 3
                            // rows followed by a reply of 0 leaves the list showing nothing.
                            if (temp.size() > 0) {
                                list.addAll(temp);
                                mAdapter = new DeliveryAddressManageAdapter<DeliveryAddressBean>(DeliveryAddressManageActivity.this, list,isChooseOrEdit);
                                lv_address.setAdapter(mAdapter);
                                mAdapter.refresh();
                            } else if (mAdapter != null) {
                                mAdapter.refresh();
                            }
                        } else {
                            Log.w(TAG, "获取地址：" + errorMessage);
                        }
                        break;
                    case 1://设置默认地址
                        Log.i(TAG, "设置为默认收货地址" + msg.obj.toString());
                        break;
                }
            } catch (Exception e) {
                // The toast appears only if the loading dialog was still open, so a failure after
                // it closed stays silent.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    showShortToast("网络请求失败，请检查网络");
                }
            }
        }
    };
    /**
     * 按钮点击事件监听
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.lin_left:
                        onBackPressed();
                        break;
                    // Adding goes through this title action because the bottom button is hidden in
                    // initUI.
                    case R.id.lin_right://右上角新增按钮
                        //跳转到地址编辑界面
                        isAddOrEdit=false;
                        Intent intent = new Intent(DeliveryAddressManageActivity.this, DeliveryAddressEditActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                }
            } catch (Exception e) {
            }

        }
    };
    /**
     * 地址条目点击事件监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                //跳转到地址编辑界面
                isAddOrEdit=true;
                Intent intent = new Intent(DeliveryAddressManageActivity.this, DeliveryAddressEditActivity.class);
                // position indexes the list that backs the adapter, so the tapped row maps to its
                // bean. Its autoid is handed over as the "addressId" extra.
                String addressID = list.get(position).getAutoid();
                intent.putExtra("addressId", addressID);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_delivery_address_management, null);
    }

    @Override
    public void initUI() {
        try {
            title.setText("选择收货地址");
            btn_address_manage.setText("新增收货地址");
            // The bottom add button is hidden, leaving the right title text "新增" as the only way
            // to add.
            btn_address_manage.setVisibility(View.GONE);
            right.setText("新增");
            back.setOnClickListener(listener);
            right.setOnClickListener(listener);
            btn_address_manage.setOnClickListener(listener);
            lv_address.setOnItemClickListener(onItemClickListener);
        } catch (Exception e) {

        }
    }

    @Override
    public void initData() {
        try {
            progressDialog = createLoadingDialog(this, "loading");
            progressDialog.show();
            // Sends the user's ID as the UserID parameter. The reply reaches the handler with what
            // 0, per the case it handles.
            finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Shippingaddress/GetLists", new String[]{"UserID=" + MyApplication.user.getUserID()});
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so returning from the edit screen reloads the list
        // whatever the result code.
        switch (requestCode) {
            case 1:
                //从编辑界面返回后重新加载地址列表
                progressDialog = createLoadingDialog(this, "loading");
                progressDialog.show();
                finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Shippingaddress/GetLists", new String[]{"UserID=" + MyApplication.user.getUserID()});
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before super.onBackPressed so the calling screen receives it.
        setResult(RESULT_OK);//发送返回指令，销毁界面
        super.onBackPressed();
        finish();
    }
}
