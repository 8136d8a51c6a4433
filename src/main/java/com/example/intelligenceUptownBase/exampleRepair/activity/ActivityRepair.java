/*
 * Shows the signed-in user's repair orders in a pull-to-refresh list and opens the add and detail
 * screens. Requests go out through finalUitl with handler as callback. Handler parses replies with
 * what code 0 into RepairBean rows, appends them to relistall, which the adapter shares, and
 * notifies the adapter. A pull refresh, or a return from the detail screen with request code 1,
 * clears relistall and fetches again from StartID 0, while loading more asks for orders after the
 * last loaded OrderID. A reply with arg1 set to 1 shows a network-failure dialog.
 */
package com.example.intelligenceUptownBase.exampleRepair.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.adapter.RepairAdater;
import com.example.intelligenceUptownBase.exampleRepair.bean.RepairBean;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.MResource;

@SuppressLint("保修")
public class ActivityRepair extends MyBaseActivity {
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.btn_to_add_good)
	private Button btn_add;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	/**
	 * Looked up in initUI rather than injected, so it is null until initUI runs.
	 */
	MSListView repairlist;
	public Dialog progressdialog;
	public Dialog msgdialog;
	private RepairAdater adapter;
	/**
	 * All loaded orders in display order; the adapter is built on this same list, so it is cleared
	 * and appended in place rather than replaced.
	 */
	List<RepairBean> relistall = new ArrayList<RepairBean>();
	/**
	 * Set to the newest instance each time setContentView runs and never cleared here.
	 */
	public static ActivityRepair activityRepair = null;

	@Override
	public View setContentView() {
		activityRepair = this;
		return LayoutInflater.from(this).inflate(
				MResource.getIdByName(getApplication(), "layout",
						"activity_repair"), null);
	}

	@Override
	public void initData() {
		try {
			Log.i("ResultData", MyApplication.user.getUserID());
			// 调用 获取订单列表
			finalUitl.getResponse(handler,
					"http://203.0.113.44:8038/api/Repair/GetUserOrderList",
					new String[] { "UserID=" + MyApplication.user.getUserID(),
							"StartID=0",
							"houseId=" + MyApplication.user.getHouseID() });
		} catch (Exception e) {
			// Any failure here, such as having no signed-in user, starts ErrorMessageService
			// instead of loading.
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
		}
	}

	@Override
	public void initUI() {
		try {
			title.setText("报修单");
			right.setText("报修");
			tv_no_text.setText("此处空空如也\n暂无维修历史");
			btn_add.setText("报修");
			btn_add.setVisibility(View.VISIBLE);
			repairlist = (MSListView) findViewById(MResource.getIdByName(
					getApplication(), "id", "listview1"));
			// The loading dialog stays up until handler receives a reply; it is dismissed in both
			// the success case and the no-data case.
			progressdialog = createLoadingDialog(ActivityRepair.this, "loading");
			progressdialog.show();
			back.setOnClickListener(listener);
			right.setOnClickListener(listener);
			btn_add.setOnClickListener(listener);
			Log.i("ResultDatas", relistall.size() + "");
			adapter = new RepairAdater(this, relistall);
			repairlist.setAdapter(adapter);
			repairlist.setPullLoadEnable(true);
			// 设置监听器
			repairlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 获取到点击对象的orderID，然后传递到详情页面去
					Log.i("position", position + "");
					// The clicked position is treated as one greater than the row's index in
					// relistall, so position 1 opens relistall.get(0).
					String OrderID = relistall.get(position - 1).getOrderID();
					Log.i("OrderID", OrderID);
					// Request code 1 makes onActivityResult reload the whole list when the detail
					// screen closes.
					startActivityForResult(
							new Intent(ActivityRepair.this,
									ActivityRepairDetail.class).putExtra(
									"OrderID", OrderID), 1);

				}
			});
			// 设置下拉刷新和上拉加载监听
			repairlist.setOnRefreshListener(new MSRefreshListener() {

				@Override
				public void onRefresh() {
					// Clearing first keeps the fresh first page from being appended after stale
					// rows, since handler only ever appends.
					relistall.clear();
					initData();
					repairlist.stopRefreshData();
					// 重新刷新adapter
					adapter.refresh();
				}

				@Override
				public void onLoadMore() {
					// 加载更多
					loadNextPage();
					repairlist.stopRefreshData();
					// The row count is read before the new rows are handled; with 10 rows loaded,
					// the list selects position 10.
					int count = relistall.size();
					adapter.refresh();
					repairlist.setSelection(count);
				}

				// The next page starts from the OrderID of the last loaded order, or from the first
				// page when none is loaded.
				private void loadNextPage() {
					// 加载更多的方法
					finalUitl.getResponse(handler,
							"http://203.0.113.44:8038/api/Repair/GetUserOrderList",
							new String[] {
									"UserID=" + MyApplication.user.getUserID(),
									"StartID="
											+ (relistall.isEmpty() ? "0" : relistall.get(relistall.size() - 1).getOrderID()),
									"houseId=" + MyApplication.user.getHouseID() });
				}
			});
		} catch (Exception e) {
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
		}
	}

	/**
	 * The title-bar action and the add button both open ActivityAddRepair; exceptions here are
	 * ignored.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					ActivityRepair.this.finish();
					break;
				case R.id.lin_right:
					// 去添加维修单
					startActivity(new Intent(ActivityRepair.this,
							ActivityAddRepair.class));
					break;
				case R.id.btn_to_add_good:
					// 添加维修单按钮
					startActivity(new Intent(ActivityRepair.this,
							ActivityAddRepair.class));
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A failure reply shows the dialog but still falls through to the switch, where
				// its what code decides whether parsing is tried.
				if (msg.arg1 == 1) {
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
					msgdialog = createMsgDialog(ActivityRepair.this,
							getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
					msgdialog.show();
				}
				switch (msg.what) {
				case 0: // 获取订单列表 成功
					// Rows are collected here and added only after the whole array parses, so a
					// missing field adds none of that page's rows.
					List<RepairBean> relist = new ArrayList<RepairBean>();
					Log.i("ResultData", msg.obj.toString());
					boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					if (result) {
						no_data.setVisibility(View.GONE);
						progressdialog.dismiss();
						// 一切正常；返回数据
						JSONArray listrepa = new JSONObject(msg.obj.toString())
								.getJSONArray("ResultData");
						for (int i = 0; i < listrepa.length(); i++) {
							JSONObject repa = listrepa.getJSONObject(i);
							RepairBean bean = new RepairBean();
							String OrderID = repa.getString("OrderID");
							String OrderNO = repa.getString("OrderNO");
							String State = repa.getString("State");
							String OrderDate = repa.getString("OrderDate");
							String OrderBeginTime = repa
									.getString("OrderBeginTime");
							String OrderEndTime = repa
									.getString("OrderEndTime");
							String Title = repa.getString("Title");
							String Contect = repa.getString("Contect");
							String ImageUrl = repa.getString("ImageUrl");
							String BillUserName = repa
									.getString("BillUserName");
							bean.setOrderID(OrderID);
							bean.setOrderNO(OrderNO);
							bean.setState(State);
							bean.setOrderDate(OrderDate);
							bean.setOrderBeginTime(OrderBeginTime);
							bean.setOrderBeginTime(OrderBeginTime);
							bean.setOrderEndTime(OrderEndTime);
							bean.setTitle(Title);
							bean.setContect(Contect);
							bean.setImageUrl(ImageUrl);
							bean.setBillUserName(BillUserName);
							relist.add(bean);
						}
						Log.i("ResultData", relist.size() + "");
						relistall.addAll(relist);
						adapter.notifyDataSetChanged();
					} else {
						// The empty view is shown only when nothing is loaded yet, so an empty
						// load-more leaves the existing rows visible.
						if (relistall.size() == 0) {
							no_data.setVisibility(View.VISIBLE);
						}
						progressdialog.dismiss();
						Toast.makeText(ActivityRepair.this, "没有对应的报修单数据",
								3).show();
					}
					break;
				} // switch end
			} catch (Exception e) {
				// Any parsing error, including a reply whose obj is null, starts
				// ErrorMessageService.
				Intent intent = new Intent(ActivityRepair.this,
						ErrorMessageService.class);
				startService(intent);
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1, from the detail screen, trigger a reload from StartID
		// 0.
		if(requestCode == 1){
			relistall.clear();
			// 重新刷新数据
			initData();
			adapter.refresh();
		}
	}
}
