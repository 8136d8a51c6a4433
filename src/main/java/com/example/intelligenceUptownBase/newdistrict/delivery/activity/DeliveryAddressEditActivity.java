/*
 * Adds a new delivery address, or edits and deletes an existing one. The mode is chosen by the
 * static DeliveryAddressManageActivity.isAddOrEdit flag, which must be set before this screen
 * starts, with true meaning edit. In edit mode initData loads the address by its addressId extra,
 * and handler case 0 fills the fields and area IDs, which the area picker's result can replace.
 * Save posts the form as JSON to Add (what 1) or Update (what 3), delete sends what 2, and each
 * success returns RESULT_OK and finishes.
 */
package com.example.intelligenceUptownBase.newdistrict.delivery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChooseProvinceActivity;
import com.example.intelligenceUptownBase.newdistrict.delivery.bean.DeliveryAddressBean;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 新增，编辑收货地址界面
 */
public class DeliveryAddressEditActivity extends MyBaseActivity {

	private String TAG = "DeliveryAddressEditActivity";


	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;

	@ViewInject(id = R.id.title_title)
	private TextView title;

	@ViewInject(id = R.id.et_name)
	private EditText et_name;
	
	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;
	
	@ViewInject(id = R.id.ll_name)
	private LinearLayout ll_name;

	@ViewInject(id = R.id.et_tel)
	private EditText et_tel;
	
	@ViewInject(id = R.id.tv_tel)
	private TextView tv_tel;
	
	@ViewInject(id = R.id.ll_tel)
	private LinearLayout ll_tel;
	
	@ViewInject(id = R.id.et_code)
	private EditText et_code;
	
	@ViewInject(id = R.id.tv_code)
	private TextView tv_code;
	
	@ViewInject(id = R.id.ll_code)
	private LinearLayout ll_code;

	@ViewInject(id = R.id.tv_area)
	private TextView tv_area;

	@ViewInject(id = R.id.ll_area)
	private LinearLayout ll_area;

	@ViewInject(id = R.id.et_address)
	private EditText et_address;
	
	@ViewInject(id = R.id.tv_address)
	private TextView tv_address;
	
	@ViewInject(id = R.id.ll_address)
	private LinearLayout ll_address;

	@ViewInject(id = R.id.tv_save)
	private TextView tv_save;

	@ViewInject(id = R.id.ll_delete)
	private LinearLayout ll_delete;

	private Dialog msgDialog;
	public Dialog progressDialog;
	private String  chooseArea;
	private DeliveryAddressManageActivity deliveryAddressManageActivity;
	private int editwhat;
	/**
	 * The area IDs and names sent on save come only from the loaded address or from the area
	 * picker's result, and stay null otherwise.
	 */
	private String provinceID,provinceName,countryID,countryName,cityID,cityName;
	private String addressid;
	/**
	 * The loaded address's default flag, where "1" blocks deletion; it stays null until the detail
	 * reply arrives, so a delete tapped earlier is not blocked.
	 */
	private String isDefault;
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_delivery_address_edit, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("");
			if(DeliveryAddressManageActivity.isAddOrEdit){
				// Delete exists only for a saved address; INVISIBLE in add mode still keeps its
				// space in the layout, and an invisible view receives no clicks.
				ll_delete.setVisibility(View.VISIBLE);	
			} else{
				ll_delete.setVisibility(View.INVISIBLE);	
			}
			back.setOnClickListener(listener);
			ll_area.setOnClickListener(listener);
			tv_save.setOnClickListener(listener);
			ll_delete.setOnClickListener(listener);
		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		try {
			// The dialog is only created here, and the detail fetch below runs without showing it,
			// which is why handler case 0 never dismisses it.
			progressDialog = createLoadingDialog(
					DeliveryAddressEditActivity.this, "loading");
			Intent intent = getIntent();
			if (DeliveryAddressManageActivity.isAddOrEdit) { //编辑
				// 编辑时只传入id，再查询一次地址详情
				addressid = intent.getStringExtra("addressId");
				// Edit mode receives just the id, and the full record is fetched again here.
				finalUitl.getResponse(handler,"http://203.0.113.10:8038/api/Shippingaddress/GetModule", new String[] {"autoid="+addressid});		
			}
		} catch (Exception e) {
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;

				case R.id.tv_save:
					addAddress();
					break;

				case R.id.ll_area:
					Intent area = new Intent(
							DeliveryAddressEditActivity.this,
							ChooseProvinceActivity.class);
					startActivityForResult(area, 1);
					break;
				
				
				case R.id.ll_delete:
					if ("1".equals(isDefault)) {
						msgDialog = createMsgDialog(
								DeliveryAddressEditActivity.this,
								getResources().getString(R.string.FriendlyReminder),
								"默认地址不可删除,建议修改", "0",
								null, null);
						msgDialog.show();
					} else {
						deleteAddress();
					}
					
					break;
				}
			} catch (Exception e) {
			}
		}

	};

	private void addAddress() {
		// Only the phone number is checked; name, code, area and street address are sent as typed,
		// even when empty.
		if(!Commons.isPhoneNumberValid(et_tel.getText().toString()) ) {
			showLongToast(getResources().getString(R.string.entertruenumber));
		}else{
			progressDialog.show();
			DeliveryAddressBean adddeliverybean = new DeliveryAddressBean();
			if(DeliveryAddressManageActivity.isAddOrEdit){
				adddeliverybean.setAutoid(addressid);
			}else{
				// An empty autoid marks a new record for Add, while edit mode sends the id read in
				// initData so Update targets that row.
				adddeliverybean.setAutoid("");
			}
			adddeliverybean.setName(et_name.getText().toString());
			adddeliverybean.setMobile(et_tel.getText().toString());
			adddeliverybean.setCode(et_code.getText().toString());
			adddeliverybean.setProvinceid(provinceID);
			adddeliverybean.setProvincename(provinceName);
			adddeliverybean.setCityid(cityID);
			adddeliverybean.setCityname(cityName);
			adddeliverybean.setAreaid(countryID);
			adddeliverybean.setAreaname(countryName);
			// This form never sets the default status, and state is always "1".
			adddeliverybean.setIsdefault("");
			adddeliverybean.setUserid(MyApplication.user.getUserID());
			adddeliverybean.setState("1");
			adddeliverybean.setAddress(et_address.getText().toString());
			String reString = gson.toJson(adddeliverybean);
			Log.i("restring", reString);
			AjaxParams params = new AjaxParams();
			params.put("Content-Type", "application/json");
			params.put("User-Agent", "Fiddler");
			// The whole bean travels as one JSON string under an empty key, next to the
			// Content-Type and User-Agent entries.
			params.put("", reString);
			// The what code chosen here picks the handler branch: 3 for Update, 1 for Add.
			if (DeliveryAddressManageActivity.isAddOrEdit) { //编辑
				finalUitl.postResponse(handler,3,"http://203.0.113.10:8038/api/Shippingaddress/Update",params);
			} else { //添加
				finalUitl.postResponse(handler,1,"http://203.0.113.10:8038/api/Shippingaddress/Add",params);
			}
		}
	}
	
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				// An arg1 of 1 marks a failed request: the dialog closes and a failure message
				// shows before the parse below is still tried.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					msgDialog = createMsgDialog(
							DeliveryAddressEditActivity.this, getResources()
									.getString(R.string.hints), "网络请求失败，请检查网络",
							"0", null, null);
					msgDialog.show();
				}
				boolean result = new JSONObject(msg.obj.toString())
						.getBoolean("Result");
				String errorMessage = new JSONObject(msg.obj.toString())
						.getString("ErrorMessage");
				switch (msg.what) {
				case 0://获取收货地址实体
					// A false Result leaves the form empty and logs nothing.
					if(result){
						DeliveryAddressBean deliverybean = gson.fromJson(new JSONObject(msg.obj
								.toString())
								.getString("ResultData"),new TypeToken<DeliveryAddressBean>() {}.getType()) ;
						//加载已有地址数据
						et_name.setText(deliverybean.getName());
						et_tel.setText(deliverybean.getMobile());
						et_code.setText(deliverybean.getCode());
						tv_area.setText(deliverybean.getProvincename()
								+ deliverybean.getCityname()
								+ deliverybean.getAreaname());
						et_address.setText(deliverybean.getAddress());
						
						// Keeping these IDs lets an edit be saved unchanged without reopening the
						// area picker.
						provinceID = deliverybean.getProvinceid();
						provinceName = deliverybean.getProvincename();
						cityID = deliverybean.getCityid();
						cityName = deliverybean.getCityname();
						countryID = deliverybean.getAreaid();
						countryName = deliverybean.getAreaname();
						isDefault = deliverybean.getIsdefault();
					}
					break;
				case 1://添加收货地址
					// Cases 1 to 3 follow a save or delete, when the loading dialog was shown, so
					// each closes it first.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Log.i(TAG, "新增收货地址:" + msg.obj.toString());
					if (result) {
						showShortToast("添加成功");
						DeliveryAddressEditActivity.this.setResult(RESULT_OK);
						finish();
					} else {
						Log.w(TAG, "新增收货地址错误:" + errorMessage);
					}
					break;

				case 2://删除收货地址
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Log.i(TAG, "删除收货地址:" + msg.obj.toString());
					if (result) {
						showShortToast("删除成功");
						DeliveryAddressEditActivity.this.setResult(RESULT_OK);
						finish();
					} else {
						Log.w(TAG, "删除收货地址错误:" + errorMessage);

					}
					break;

				case 3://编辑收货地址
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Log.i(TAG, "修改收货地址:" + msg.obj.toString());
					if (result) {
						showShortToast("修改成功");
						DeliveryAddressEditActivity.this.setResult(RESULT_OK);
						finish();
					} else {
						Log.w(TAG, "新增收货地址错误:" + errorMessage);
					}
					break;

				}
			} catch (Exception e) {
				// The toast shows only while the loading dialog is up, so a failed detail load in
				// case 0, where it is never shown, fails silently.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					showShortToast("网络请求失败，请检查网络");
				}
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 1:
			// data is null when the picker closes without setting a result, and then the earlier
			// area stays.
			if (data != null) {
				// allchoosename is the combined label shown in tv_area, while the separate IDs and
				// names go into the saved bean.
				chooseArea = data.getExtras().getString("allchoosename");
				provinceID = data.getExtras().getString("provinceID");
				provinceName = data.getExtras().getString("provinceName");
				countryID = data.getExtras().getString("countryID");
				countryName = data.getExtras().getString("countryName");
				cityID = data.getExtras().getString("cityID");
				cityName = data.getExtras().getString("cityName");
				tv_area.setText(chooseArea);
			}
			break;
		}
	}

	private void deleteAddress() {
		// A type "1" dialog with a click listener: btn_yes shows the loading dialog and sends
		// Delete as what 2, and either button closes the dialog.
		msgDialog = createMsgDialog(DeliveryAddressEditActivity.this, "温馨提示",
				"是否删除该地址?", "1", null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_yes:
							progressDialog.show();
							// addressid is set only in edit mode, which is also the only mode
							// where the delete row is visible.
							finalUitl.getResponse(handler,2,"http://203.0.113.10:8038/api/Shippingaddress/Delete", new String[] {"autoid="+addressid});
							msgDialog.dismiss();
							break;
						case R.id.btn_no:
							msgDialog.dismiss();
							break;
						}
					}
				});
		msgDialog.show();
	}
}
