package com.example.intelligenceUptownBase.communityservices.bill.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.communityservices.bill.adapter.BillAdapter;
import com.example.intelligenceUptownBase.communityservices.bill.bean.BillBean;
import com.example.intelligenceUptownBase.communityservices.bill.bean.DetailInfoBean;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import util.ErrorMessageService;
import util.common.Constants;

/**
 * 文件{@link BillActivity}
 * 功能：当前房屋的账单：未缴账单（含滞纳金）可缴费，已缴账单可查看详情
 */
public class BillActivity extends MyBaseActivity {

	/** 房屋是否可在线缴费（HouseCanPlay 返回 "0"） */
	public static boolean isCanCharge = false;
	/** 当前列表：true 未缴账单（缴费），false 已缴账单（账单详情） */
	public static boolean whichlist = true;
	/** 打开的是否为滞纳金 */
	public static boolean demurrageOrNormal = false;
	/** 打开的账单的各项费用，详情与缴费界面读取 */
	public static ArrayList<DetailInfoBean> detail = new ArrayList<DetailInfoBean>();

	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.tv_unpaid)
	private TextView tv_unpaid;
	@ViewInject(id = R.id.tv_paid)
	private TextView tv_paid;
	@ViewInject(id = R.id.lv_bill)
	private ListView lv_bill;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout ll_no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;

	private List<BillBean> unpaidBills = new ArrayList<BillBean>();
	private List<BillBean> lateFees = new ArrayList<BillBean>();
	private List<BillBean> paidBills = new ArrayList<BillBean>();
	private List<BillBean> bills = new ArrayList<BillBean>();
	private BillAdapter<BillBean> adapter;
	private Dialog progressDialog;
	private Dialog msgDialog;
	private int waiting;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (--waiting <= 0)
					progressDialog.dismiss();
				if (msg.arg1 == 1) {// 请求异常
					if (msgDialog == null || !msgDialog.isShowing()) {
						msgDialog = createMsgDialog(BillActivity.this, getResources().getString(R.string.hints),
								"网络请求失败，请检查网络", "0", null, null);
						msgDialog.show();
					}
					return;
				}
				JSONObject o = new JSONObject(msg.obj.toString());
				boolean result = o.getBoolean("Result");
				switch (msg.what) {
				case 0:// 未缴账单
					unpaidBills = result ? parse(o.getJSONArray("ResultData")) : new ArrayList<BillBean>();
					break;
				case 1:// 滞纳金
					lateFees = result ? parse(o.getJSONArray("ResultData")) : new ArrayList<BillBean>();
					break;
				case 2:// 已缴账单
					paidBills = result ? parse(o.getJSONArray("ResultData")) : new ArrayList<BillBean>();
					break;
				case 3:// 是否可缴费
					isCanCharge = result && o.getString("ResultData").equals("0");
					break;
				}
				show();
			} catch (Exception e) {
				startService(new Intent(BillActivity.this, ErrorMessageService.class));
			}
		}
	};

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_bill, null);
	}

	@Override
	public void initData() {
		whichlist = true;
		progressDialog = createLoadingDialog(this, "loading");
	}

	@Override
	public void initUI() {
		title.setText("物业账单");
		adapter = new BillAdapter<BillBean>(this, bills);
		lv_bill.setAdapter(adapter);
		lv_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(bills.get(position));
			}
		});
		back.setOnClickListener(listener);
		tv_unpaid.setOnClickListener(listener);
		tv_paid.setOnClickListener(listener);
	}

	/** 每次回到本界面都重新读取，缴费后账单随之更新 */
	@Override
	protected void onResume() {
		super.onResume();
		String house = "HouseID=" + MyApplication.user.getHouseID();
		String user = "UserID=" + MyApplication.user.getUserID();
		waiting = 4;
		progressDialog.show();
		finalUitl.getResponse(handler, 0, Constants.URL + Constants.GetOwnerChargeNotFinish, house, user);
		finalUitl.getResponse(handler, 1, Constants.URL + Constants.GetHouseLateFeeCharge, house, user);
		finalUitl.getResponse(handler, 2, Constants.URL + Constants.GETCHARGE, house, user);
		finalUitl.getResponse(handler, 3, Constants.URL + Constants.HouseCanPlay, house, user);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.tv_unpaid:
				whichlist = true;
				show();
				break;
			case R.id.tv_paid:
				whichlist = false;
				show();
				break;
			}
		}
	};

	/** 显示当前列表：未缴账单及滞纳金，或已缴账单 */
	private void show() {
		bills.clear();
		if (whichlist) {
			bills.addAll(unpaidBills);
			bills.addAll(lateFees);
		} else {
			bills.addAll(paidBills);
		}
		adapter.refresh();
		tv_unpaid.setTextColor(getResources().getColor(whichlist ? R.color.main_orange : R.color.text_gray80));
		tv_paid.setTextColor(getResources().getColor(whichlist ? R.color.text_gray80 : R.color.main_orange));
		tv_no_text.setText(whichlist ? "暂无未缴账单" : "暂无已缴账单");
		ll_no_data.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 打开账单详情：未缴的可缴费，已缴的只看费用 */
	private void open(BillBean bill) {
		demurrageOrNormal = lateFees.contains(bill);
		detail = bill.getDetail();
		Intent intent = new Intent(this, DetailInfo.class);
		intent.putExtra("unpaid", "100".equals(bill.getState()) ? "0.00" : bill.getATM());
		intent.putExtra("date", bill.getDate());
		intent.putExtra("price", bill.getATM());
		intent.putExtra("billID", bill.getBillID());
		startActivity(intent);
	}

	private List<BillBean> parse(JSONArray array) throws Exception {
		List<BillBean> list = new ArrayList<BillBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			BillBean bill = new BillBean();
			bill.setBillID(o.getString("BillID"));
			bill.setDate(o.getString("Date"));
			bill.setATM(o.getString("ATM"));
			bill.setState(o.getString("State"));
			bill.setDispay(o.getString("Dispay"));
			JSONArray items = o.getJSONArray("Detail");
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				DetailInfoBean d = new DetailInfoBean();
				d.setChargeName(item.getString("ChargeName"));
				d.setPrice(item.getString("Price"));
				d.setQuantity(item.getString("Quantity"));
				d.setATM(item.getString("ATM"));
				bill.getDetail().add(d);
			}
			list.add(bill);
		}
		return list;
	}
}
