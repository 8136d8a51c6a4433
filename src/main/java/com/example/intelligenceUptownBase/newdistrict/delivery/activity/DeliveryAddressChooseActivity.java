/*
 * Lists the current user's delivery addresses so one can be picked. initData fetches the list
 * behind a loading dialog, and the shared handler fills the ListView under what 0. Tapping a row
 * sends a set-default request, and a successful reply under what 1 returns RESULT_OK and closes
 * the screen. The manage button opens DeliveryAddressManageActivity for a result, and on return
 * the list is fetched again so changes made there show here.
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
 * 挑选收货地址界面
 */
public class DeliveryAddressChooseActivity extends MyBaseActivity{
	
	
	private String TAG = "DeliveryAddressChooseActivity";
	
	
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	
	@ViewInject(id = R.id.title_title)
	private TextView title;
	
	@ViewInject(id = R.id.lv_address)
	private ListView lv_address;
	
	@ViewInject(id = R.id.btn_address_manage)
	private Button btn_address_manage;
	
	private Dialog msgDialog;
	
	public Dialog progressDialog;
	
	private List<DeliveryAddressBean> list = new ArrayList<DeliveryAddressBean>(); 
	
	private DeliveryAddressManageAdapter<DeliveryAddressBean> mAdapter;

	
	/**
	 * Passed to DeliveryAddressManageAdapter when it is built; nothing in this class changes it,
	 * so this screen always passes false.
	 */
	public  boolean isChooseOrEdit = false;
	
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
			R.layout.activity_delivery_address_management, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("管理收货地址");
			back.setOnClickListener(listener);
			btn_address_manage.setOnClickListener(listener);
			
			lv_address.setOnItemClickListener(onItemClickListener);
		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		try {
			progressDialog = createLoadingDialog(
					DeliveryAddressChooseActivity.this, "loading");
			progressDialog.show();
			// The reply is parsed by the handler's list branch, and the loading dialog shown above
			// stays up until that branch or the catch block closes it.
			finalUitl.getResponse(handler,"http://203.0.113.10:8038/api/Shippingaddress/GetLists", new String[] {
					"UserID=" + MyApplication.user.getUserID() 
					});
		} catch (Exception e) {
		}
	}
	
	private Handler handler = new Handler() {


		public void handleMessage(Message msg) {
			try {
				// An arg1 of 1 marks a failed request: the loading dialog is closed and a failure
				// dialog shown, then the JSON parse below is still tried.
				if(msg.arg1 == 1){
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					msgDialog = createMsgDialog(DeliveryAddressChooseActivity.this,
							getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0",
							null, null);
					msgDialog.show();
				}
				// Every reply must be a JSON object with Result and ErrorMessage; a missing key or
				// a body that is not JSON throws, skipping the switch and landing in the catch.
				boolean result = new JSONObject(msg.obj.toString())
						.getBoolean("Result");
				String errorMessage = new JSONObject(msg.obj.toString())
						.getString("ErrorMessage");
				switch (msg.what) {
				case 0:// 获取地址列表
					Log.i(TAG, "地址：" + msg.obj.toString());
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (result) {
						List<DeliveryAddressBean> temp = gson.fromJson(new JSONObject(msg.obj
								.toString())
								.getString("ResultData"),new TypeToken<List<DeliveryAddressBean>>() {}.getType()) ;
						// Clearing first means an empty ResultData leaves no rows rather than the
						// previous ones.
						list.clear();
						if(temp.size()>0){
							list.addAll(temp);
							mAdapter = new DeliveryAddressManageAdapter<DeliveryAddressBean>(
									DeliveryAddressChooseActivity.this, list,isChooseOrEdit);
							lv_address.setAdapter(mAdapter);
							mAdapter.refresh();
						} else if (mAdapter != null) {
							mAdapter.refresh();
						}
					} else {
						Log.w(TAG, "获取地址：" + errorMessage);
					}
					break;
					
					
				case 1:// 设置为默认地址
					Log.i(TAG, "设置为默认收货地址" + msg.obj.toString());
					// Picking a row means making it the default address; a false Result keeps the
					// screen open with no message.
					if (result) {
						DeliveryAddressChooseActivity.this.setResult(RESULT_OK);
						finish();
					}
					break;
				}
			} catch (Exception e) {
				// The toast appears only while the loading dialog is still up, so a failure after
				// it was dismissed, such as a bad set-default reply, is silent.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					showShortToast("网络请求失败，请检查网络");
				}
			}
		};
	};
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				
				
				case R.id.btn_address_manage:
					Intent intent = new Intent(DeliveryAddressChooseActivity.this,DeliveryAddressManageActivity.class);
					startActivityForResult(intent, 1);
					break;
				}
			} catch (Exception e) {
			}
		}

	};
	
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// The tap position indexes straight into list, so the row order must match the
				// list the adapter was given.
				String defaultAddressId = list.get(position).getAutoid();
				finalUitl.getResponse(handler, 1,"http://203.0.113.10:8038/api/Shippingaddress/UpdateDefaultAddress",new String[]{"autoid="+defaultAddressId,"userid="+MyApplication.user.getUserID()});
				
			} catch (Exception e) {
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Request code 1 comes from the manage button; the list reloads whatever the result code,
		// since addresses may have changed even if the user left with back.
		case 1:
			progressDialog = createLoadingDialog(
					DeliveryAddressChooseActivity.this, "loading");
			progressDialog.show();
			finalUitl.getResponse(handler,"http://203.0.113.10:8038/api/Shippingaddress/GetLists", new String[] {
					"UserID=" + MyApplication.user.getUserID() 
					});
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	
}
