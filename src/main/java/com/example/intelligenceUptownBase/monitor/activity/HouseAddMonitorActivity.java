/*
 * Shows the signed-in user's camera devices in a list and lets the user add a device by scanning a
 * code, open a device, and share it with or unshare it from other users by mobile number. Every
 * server call goes through finalUitl.getResponse with the shared handler, and the integer passed
 * selects the handler branch that parses the reply (1 bind, 2 share, 3 unshare, 4 share list). The
 * device-list request is sent without a code and is parsed in case 0. A single ListView is
 * switched between a device adapter over list and a share-person adapter over sharePersonList. The
 * uuid field ties the flows together, since the share, unshare and share-list calls all act on it.
 */
package com.example.intelligenceUptownBase.monitor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.monitor.adapter.HouseMonitorDeviceAdapter;
import com.example.intelligenceUptownBase.monitor.adapter.HouseMonitorSharePersonAdapter;
import com.example.intelligenceUptownBase.monitor.bean.HouseMonitorSharePersonBean;
import com.example.intelligenceUptownBase.monitor.bean.UserCameraDeviceBean;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class HouseAddMonitorActivity extends MyBaseActivity {

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	@ViewInject(id = R.id.title_title)
	private TextView title;

	@ViewInject(id = R.id.tv_add_share)
	private TextView tv_add_share;

	@ViewInject(id = R.id.et_share_mobile)
	private TextView et_mobile;

	@ViewInject(id = R.id.tv_device_share)
	private TextView tv_share;

	@ViewInject(id = R.id.tv_device_info)
	private TextView tv_device;

	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;

	@ViewInject(id = R.id.lv_device)
	private ListView lv_device;

	private HouseMonitorDeviceAdapter<UserCameraDeviceBean> mAdapter;

	private HouseMonitorSharePersonAdapter<HouseMonitorSharePersonBean> sharePersonAdapter;

	private Dialog msgDialog;

	/**
	 * Raw scan result from the last scan, split on colons into the uid and url shown in the add
	 * dialog.
	 */
	private String videoString;

	// 分享、取消分享的设备：最近查看的设备，默认列表中的第一台
	private String uuid;

	private String TAG = "HouseAddMonitorActivity";

	private Dialog progressDialog;

	/**
	 * Backs the device adapter; it is cleared and refilled in place on every successful
	 * device-list reply, so adapters built over it see the new rows.
	 */
	private List<UserCameraDeviceBean> list = new ArrayList<>();

	/**
	 * Backs the share-person adapter; case 4 refills it and case 3 shrinks it, always in place, so
	 * the adapter's reference stays valid.
	 */
	private List<HouseMonitorSharePersonBean> sharePersonList = new ArrayList<>();

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_house_monitor_add, null);
	}

	@Override
	public void initUI() {
		title.setText("居家安防设备");
		right.setText("添加");

		// 开启加载对话框
		progressDialog = createLoadingDialog(this, "loading");
		// Stays up until the device-list reply reaches case 0, or until a reply with arg1 of 1
		// arrives.
		progressDialog.show();

		// Bound to the still-empty list so the ListView has an adapter before the first reply
		// arrives.
		mAdapter = new HouseMonitorDeviceAdapter<>(HouseAddMonitorActivity.this,
				list, 1, null);
		lv_device.setAdapter(mAdapter);

		right.setOnClickListener(listener);
		back.setOnClickListener(listener);
		tv_share.setOnClickListener(listener);
		tv_device.setOnClickListener(listener);
		tv_add_share.setOnClickListener(listener);

		lv_device.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void initData() {
		finalUitl.getResponse(handler,
				"http://203.0.113.10:8038/api/Vedio/GetUserDeviceInfo",
				"UserID=" + MyApplication.user.getUserID()
				);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// 处理扫描结果
			if (requestCode == 1) {

				// A cancelled scan or a missing result extra throws here, and the catch swallows
				// it, so the screen is left unchanged.
				if (!data.getExtras().getString("result").equals("")) {
					videoString = data.getExtras().getString("result");
					// Only results that contain a colon are taken as device codes; for example,
					// A:B opens the add dialog with uid A and url B.
					if (videoString.contains(":")) {
						String[] array = videoString.split(":");

						Dialog dialog = createAddDeviceDialog(this, array[0],
								array[1]);
						dialog.show();
					} else {
						msgDialog = createMsgDialog(this, "提示",
								"您所扫描的二维码错误\n请扫描指定设备二维码", "0", null, null);
						msgDialog.show();
					}

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Single callback for every request on this screen: what carries the request code, obj carries
	 * the JSON reply text, and each branch reads its Result, ErrorMessage and ResultData fields.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// An arg1 of 1 marks a failed request, which closes the loader and shows a network
				// error dialog.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					msgDialog = createMsgDialog(HouseAddMonitorActivity.this,
							getResources().getString(R.string.hints),
							"网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();
				}
				switch (msg.what) {
				case 0:
					Log.i("设备", msg.obj.toString());
					progressDialog.dismiss();
					boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
					String ErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
					if (result) {
						no_data.setVisibility(View.GONE);
						List<UserCameraDeviceBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),
								new TypeToken<List<UserCameraDeviceBean>>() {}.getType());
						// Cleared even when the server returns an empty array, so a user with no
						// devices left sees an empty list.
						list.clear();
						if (temp.size() > 0) {
							list.addAll(temp);
							// Makes the first device the default for sharing; later row taps in
							// the device view overwrite it.
							uuid = temp.get(0).getUID();
							mAdapter = new HouseMonitorDeviceAdapter<UserCameraDeviceBean>(
									HouseAddMonitorActivity.this, list, 1, null);
							lv_device.setAdapter(mAdapter);
						}
					} else {
						no_data.setVisibility(View.VISIBLE);
						showLongToast(ErrorMessage);
						// On failure the scanner opens on its own half a second later, so the user
						// can add a first device.
						handler.postDelayed(run,500);  
					}
					mAdapter.notifyDataSetChanged();
					break;
				case 1:
					Log.i("分享", msg.obj.toString());
					boolean bindResult = new JSONObject(msg.obj.toString()).getBoolean("Result");
					String bindErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
					if (bindResult) {
						showLongToast("绑定成功");
						// After a successful bind the device list is reloaded; that reply lands in
						// case 0, which refreshes list and uuid.
						finalUitl.getResponse(handler,
								"http://203.0.113.10:8038/api/Vedio/GetUserDeviceInfo",
								"UserID=" + MyApplication.user.getUserID()
								);
					} else {
						showLongToast(bindErrorMessage);
					}
					break;

				case 2:
					Log.i("添加", msg.obj.toString());
					boolean addResult = new JSONObject(msg.obj.toString()).getBoolean("Result");
					String addErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
					if (addResult) {
						showShortToast("添加成功");

						// A successful share reloads the share list for the same uuid, and that
						// reply arrives in case 4.
						finalUitl.getResponse(handler, 4,
								"http://203.0.113.10:8038/api/Vedio/GetShareUserList",
								"UserID="+ MyApplication.user.getUserID()
								,"UUID=" + uuid
							);
						sharePersonAdapter.notifyDataSetChanged();
					}
					break;
				case 3:
					Log.i("删除", msg.obj.toString());
					boolean deleteResult = new JSONObject(msg.obj.toString()).getBoolean("Result");
					String deleteErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
					if (deleteResult) {
						showShortToast("删除成功");
						// position was set by the cancel-button listener just before the request,
						// so it names the row the server just removed.
						sharePersonList.remove(position);
						sharePersonAdapter.notifyDataSetChanged();
					}
					break;
				case 4:
					// The share list is replaced only on success; if Result is false, the old rows
					// stay.
					if (new JSONObject(msg.obj.toString()).getBoolean("Result")) {
						sharePersonList.clear();
						sharePersonList.addAll(gson.<List<HouseMonitorSharePersonBean>>fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),
								new TypeToken<List<HouseMonitorSharePersonBean>>() {}.getType()));
						sharePersonAdapter.notifyDataSetChanged();
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	// 按钮事件监听
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				// 返回
				case R.id.lin_left:
					finish();
					break;
				// 右上角扫一扫
				case R.id.lin_right:
					// Same scanner launch as the delayed run task; request code 1 routes the
					// result to onActivityResult.
					Intent intent = new Intent();
					intent.setClass(HouseAddMonitorActivity.this,
							MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1);
					break;
				case R.id.tv_device_share:
					// Switching to the share view shows the mobile input and the add button, swaps
					// the ListView to the share-person adapter, then loads the shares for the
					// current uuid.
					tv_add_share.setVisibility(View.VISIBLE);
					et_mobile.setVisibility(View.VISIBLE);
					sharePersonAdapter = new HouseMonitorSharePersonAdapter<HouseMonitorSharePersonBean>(
							HouseAddMonitorActivity.this, sharePersonList, 2,
							onClickListener);
					lv_device.setAdapter(sharePersonAdapter);

					sharePersonAdapter.notifyDataSetChanged();
					finalUitl.getResponse(handler, 4,
							"http://203.0.113.10:8038/api/Vedio/GetShareUserList",
							"UserID=" + MyApplication.user.getUserID(), "UUID=" + uuid);
					break;
				case R.id.tv_device_info:
					// Returning to the device view hides the share controls and binds a fresh
					// device adapter to the same list.
					tv_add_share.setVisibility(View.GONE);
					et_mobile.setVisibility(View.GONE);
					mAdapter = new HouseMonitorDeviceAdapter<>(
							HouseAddMonitorActivity.this, list, 1, null);
					lv_device.setAdapter(mAdapter);

					mAdapter.notifyDataSetChanged();
					break;

				case R.id.tv_add_share:
					// Shares the current uuid with the mobile number exactly as typed; the reply
					// goes to case 2.
					finalUitl.getResponse(handler, 2,
							"http://203.0.113.10:8038/api/Vedio/ShareDeviceToUser",
							"UserID="+ MyApplication.user.getUserID()
							,"UUID="+ uuid
							,"ShareUserMobile="+ et_mobile.getText().toString()
						);
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {

			// Reads the tapped row from list and forwards its uid, url, name and device user ID to
			// HouseMonitorActivity.
			String uid = list.get(position).getUID();
			String url = list.get(position).getServerURL();
			String name = list.get(position).getDeviceName();
			String deviceUserID=list.get(position).getDeviceUserID();
			if (lv_device.getAdapter() == mAdapter) uuid = uid; // a row of 我的设备, not of the share list

			Intent intent = new Intent(HouseAddMonitorActivity.this,
					HouseMonitorActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("uid", uid);
			intent.putExtra("name", name);
			intent.putExtra("deviceUserID", deviceUserID);
			startActivity(intent);

		}
	};

	// 分享列表中取消分享按钮的监听
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Finds the row that owns the clicked cancel view by comparing it with each
				// visible child. The child index is the list position minus the first visible
				// position; for example, first visible 5 and child 2 gives position 7.
				for (int i = lv_device.getFirstVisiblePosition(); i <= lv_device
						.getLastVisiblePosition(); i++) {
					if (v == (lv_device.getChildAt(i
							- lv_device.getFirstVisiblePosition())
							.findViewById(R.id.tv_cancel))) {
					
						// Kept in the field so that case 3 can remove the same row once the server
						// confirms.
						position=i;
						
						String id=sharePersonList.get(i).getUserID();
						// Asks the server to drop that share user from the current uuid; the reply
						// goes to case 3.
						finalUitl.getResponse(handler, 3,
								"http://203.0.113.10:8038/api/Vedio/DeleteDeviceShareUser",
								"UserID="+ MyApplication.user.getUserID()
								,"UUID="+ uuid
								,"ShareUserID="+ id
							);
						
					}
				}
			} catch (Exception localException) {
			}
		}
	};
	
	/**
	 * Index into sharePersonList of the last unshare request; the cancel listener writes it and
	 * case 3 reads it.
	 */
	private int position;

	/**
	 * Builds, but does not show, a dialog with the scanned uid and a name field; confirming binds
	 * the device, and either button closes the dialog.
	 */
	private Dialog createAddDeviceDialog(final Context context,
			final String uid, final String url) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_house_monitor_device_add, null);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		final TextView tv_uid = (TextView) v.findViewById(R.id.tv_uid);
		final EditText et_content = (EditText) v.findViewById(R.id.et_content);
		LinearLayout btn_yes = (LinearLayout) v.findViewById(R.id.btn_yes);
		LinearLayout btn_no = (LinearLayout) v.findViewById(R.id.btn_no);

		final Dialog addDeviceDialog = new Dialog(context, R.style.loading_dialog);
		// The back key cannot close it, so only the two buttons dismiss it.
		addDeviceDialog.setCancelable(false);
		addDeviceDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv_uid.setText(uid);
		try {
			// 确定按钮监听
			btn_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						
						Log.i(TAG, et_content.getText().toString());
						
						String name="";					
						// An empty name falls back to 设备1.
						if(et_content.getText().toString().equals("")){
							name=new String("设备1".getBytes(), "UTF-8");
						}else{
						 name = new String(et_content.getText().toString().getBytes(), "UTF-8");
						}

						// Binds uid and url to the user under the chosen name; the reply reaches
						// case 1, which reloads the device list.
						finalUitl.getResponse(handler, 1,
								"http://203.0.113.10:8038/api/Vedio/BindDeviceToUser",
								"UserID="+ MyApplication.user.getUserID()
								,"UUID="+ uid
								,"sURL="+url
								,"DeviceName="+name
							);
						
						
						// Dismissed as soon as the request is sent, before any reply comes back.
						addDeviceDialog.dismiss();
						
					
						
					} catch (Exception localException) {
					}
					
				}
			});
			// 取消按钮监听
			btn_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addDeviceDialog.dismiss();
				}
			});
		} catch (Exception localException) {
		}
		return addDeviceDialog;
	}
	
	/**
	 * Posted from case 0 after a failed device-list reply; it opens the scanner with request code
	 * 1, so the result flows into onActivityResult like a manual scan.
	 */
	Runnable run = new Runnable(){

	     @Override
	     public void run() {
	    	 Intent intent = new Intent();
				intent.setClass(HouseAddMonitorActivity.this,
						MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1);
	     }
	    	 
	    };
}
