/*
 * Shows the fee items of one bill. The amount due, date, total price and bill ID come from the
 * launching Intent, while the item list and the mode flags are static fields of BillActivity.
 * Those flags choose between a read-only detail view and a pay view. Tapping pay does one of two
 * things: for the public user type it opens a prompt leading to ChangeCommunityActivity, and for
 * any other user it hands the bill ID, amount and date to BillChoosePay and closes this screen.
 */
package com.example.intelligenceUptownBase.communityservices.bill.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.communityservices.bill.adapter.DetailAdapter;
import com.example.intelligenceUptownBase.communityservices.bill.bean.DetailInfoBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 文件{@link DetailInfo}
 * 功能：  账单详情中具体费用项目列表界面
 */
public class DetailInfo extends MyBaseActivity {

	private final String TAG = "DetilInfo";

	// 标题
	@ViewInject(id = R.id.title_title)
	private TextView title;

	// 返回
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;

	// 日期
	@ViewInject(id = R.id.tv_date)
	private TextView tv_date;

	// 账单应缴费用金额
	@ViewInject(id = R.id.tv_price)
	private TextView tv_price;

	// 账单总费用金额
	@ViewInject(id = R.id.tv_all_price)
	private TextView tv_all_price;

	// 缴费按钮
	@ViewInject(id = R.id.tv_pay)
	private TextView tv_pay;

	// 下半部的账单详情各项费用
	@ViewInject(id = R.id.listView)
	private ListView listview;

	// 控制缴费fram显示问题
	@ViewInject(id = R.id.ll_pay)
	private LinearLayout ll_pay;

	/**
	 * initData replaces this reference with BillActivity.detail, so the rows shown are that shared
	 * static list rather than a private copy.
	 */
	private List<DetailInfoBean> detailBean = new ArrayList<DetailInfoBean>();

	private DetailAdapter<DetailInfoBean> adapter = null;

	// 传到BillChoosePay界面的账单ID
	private String[] billID;
	
	/**
	 * 用户是未验证状态时弹出对话框布局
	 */
	private Dialog msgDialog;

	// 上个界面传入的参数
	private String unpaid, date, Price, billId;
	
	private BillActivity billActivity;

	/**
	 * Inflates with a null parent, so the root's layout params are not resolved against a
	 * container here.
	 */
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_bill_detilinfo, null);
	}

	/**
	 * The pay view appears only when both isCanCharge and whichlist are true; every other
	 * combination shows "账单详情" with the total. The total text is built from Price, which initData
	 * fills from the Intent.
	 */
	@Override
	public void initUI() {
		/*
		 * 如果缴费开启则：
		 * 当whichlist==false时显示账单详情和总费用，不显示缴费按钮
		 * 否则显示缴费界面
		 */
		if (BillActivity.isCanCharge) {
			if (!BillActivity.whichlist) {// 账单
				title.setText("账单详情");
				tv_all_price.setVisibility(View.VISIBLE);
				tv_all_price.setText("总费用：" + Price + "元");
				ll_pay.setVisibility(View.GONE);
			} else {// 缴费
				title.setText("账单缴费");
				tv_all_price.setVisibility(View.GONE);
				ll_pay.setVisibility(View.VISIBLE);
			}
			// 缴费关闭不显示功能
		} else {
			title.setText("账单详情");
			tv_all_price.setVisibility(View.VISIBLE);
			tv_all_price.setText("总费用：" + Price + "元");
			ll_pay.setVisibility(View.GONE);
		}

		adapter = new DetailAdapter<DetailInfoBean>(DetailInfo.this, detailBean);
		adapter.notifyDataSetChanged();
		listview.setAdapter(adapter);

		// Runs after setAdapter so that the helper sees the rows the adapter now supplies.
		MyApplication.setListViewHeightBasedOnChildren(listview);

		back.setOnClickListener(listener);
		tv_pay.setOnClickListener(listener);
	}

	@Override
	public void initData() {
		try {
			// 接收启动该Acticity的Intent中被携带过来的数据
			Intent intent = getIntent();
			unpaid = intent.getStringExtra("unpaid");
			date = intent.getStringExtra("date");
			Price = intent.getStringExtra("price");
			billId = intent.getStringExtra("billID");// 账单ID
			// The single ID goes into a one-element array because BillChoosePay receives bill IDs
			// as a string array.
			billID = new String[1];
			billID[0] = billId;// 传送到缴费界面
			// 日期
			tv_date.setText(date);

			tv_price.setText(unpaid + "元");

			detailBean.clear();
			if (BillActivity.demurrageOrNormal) {
				detailBean = BillActivity.detail;
			
			} else {
				detailBean = BillActivity.detail;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:// 回退按钮
				finish();
				break;

			case R.id.tv_pay:// 缴费
				/*
				 * 游客模式对话框
				 */
				if (MyApplication.user.getUserType().equals(Commons.PublicUserID)) {
					msgDialog = MyBaseActivity.createMsgDialog(DetailInfo.this,
							"温馨提示", getResources()
									.getString(R.string.public_tips), "1", "添加",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.btn_yes:
										// "添加" opens ChangeCommunityActivity with TAG
										// "ActivityService" and auto "1", then closes the prompt.
										startActivity(new Intent(
												DetailInfo.this,
												ChangeCommunityActivity.class)
												.putExtra("TAG",
														"ActivityService")
												.putExtra("auto", "1"));
										msgDialog.dismiss();
										break;

									case R.id.btn_no:
										msgDialog.dismiss();
										break;
									}
								}
							});
					msgDialog.show();
				} else {// 业主缴费，跳入账单缴费界面

					Intent i = new Intent(DetailInfo.this, BillChoosePay.class);
					Bundle bundle = new Bundle();
					bundle.putStringArray("billID", billID);
					i.putExtras(bundle);

					// "ATM" carries the unpaid amount, not the total price.
					i.putExtra("ATM", unpaid);
					i.putExtra("date", date);

					startActivity(i);
					// Finishing here means going back from BillChoosePay skips this screen.
					finish();
				}
				break;
			}
		}
	};
}
