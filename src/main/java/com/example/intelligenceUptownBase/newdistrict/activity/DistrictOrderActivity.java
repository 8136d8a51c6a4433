/*
 * Shows the user's orders under four tabs and acts on them, all through one handler keyed by
 * msg.what. The keys are 0 to reload the list, 1 to show an order's lines in a dialog, 2 to
 * confirm receipt and 3 to delete. whichList, a one-based tab number from the intent or a tab
 * click, picks both the highlighted tab and the State parameter in load(). Row buttons from
 * OrderAdapter call pay, confirm or delete depending on the order's state text. Confirm and delete
 * reload the current tab on success; pay hands off to the checkout and closes this screen. Any
 * exception while handling a reply starts ErrorMessageService.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.homepage.bean.DistrictOrderBean;
import com.example.intelligenceUptownBase.newdistrict.bean.MyOrderChildBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.ErrorMessageService;

/**
 * 我的订单: the user's mall orders by state (whichList "1" all, "2" unpaid, "3" to receive, "4"
 * finished). An order opens its lines; an unpaid one is paid through the checkout, a delivered one
 * confirmed, an unpaid or finished one deleted.
 */
public class DistrictOrderActivity extends MyBaseActivity {
	/** The server's states (Mall/GetUserBill_New_New) of the four lists, and the texts it shows them by. */
	private static final String[] STATES = { "", "1", "2", "3" };
	/**
	 * Compared with equals against the bill's state text. A state worded any other way gets
	 * neither the action button nor the delete button.
	 */
	private static final String UNPAID = "待付款", TO_RECEIVE = "待收货", FINISHED = "已完成";

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lv_order)
	private ListView lv_order;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout ll_no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;
	/**
	 * In the order all, unpaid, to receive, finished. Index i matches whichList i+1 and STATES[i].
	 */
	private TextView[] tabs;

	/**
	 * One-based and parsed as an int in load. An extra that is not a number from 1 to 4 throws
	 * there.
	 */
	private String whichList = "1";
	/**
	 * Handed to the adapter once, then only cleared and refilled. The item click reads it by
	 * position.
	 */
	private List<DistrictOrderBean> orders = new ArrayList<DistrictOrderBean>();
	private OrderAdapter mAdapter;
	/**
	 * msgDialog is reassigned by every message dialog shown. The confirm listener in delete
	 * dismisses this field, so it closes whichever dialog was stored last.
	 */
	private Dialog progressDialog, msgDialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_district_order, null);
	}

	@Override
	public void initData() {
		// Without the extra, the screen opens on the all tab.
		if (getIntent().getStringExtra("whichList") != null)
			whichList = getIntent().getStringExtra("whichList");
		// Created once and reused. Only load shows it, so the handler dismisses it only if it is
		// showing; detail, confirm and delete replies arrive with it hidden.
		progressDialog = createLoadingDialog(this, "loading");
	}

	@Override
	public void initUI() {
		title.setText("我的订单");
		back.setOnClickListener(listener);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_all), (TextView) findViewById(R.id.tv_unpaid),
				(TextView) findViewById(R.id.tv_to_receive), (TextView) findViewById(R.id.tv_finished) };
		for (TextView tab : tabs)
			tab.setOnClickListener(listener);
		mAdapter = new OrderAdapter(this, orders);
		lv_order.setAdapter(mAdapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Request 1. The reply is shown as a dialog listing the order's lines, not as a
				// new screen.
				finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/Mall/GetOneBillNew", new String[] {
						"UserID=" + MyApplication.user.getUserID(), "BillID=" + orders.get(position).getBillID() });
			}
		});
		load();
	}

	/** Loads the list whichList names. */
	private void load() {
		// Example: whichList "3" gives index 2, which highlights tv_to_receive and sends State=2.
		int index = Integer.parseInt(whichList) - 1;
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_orange : R.color.text_dark));
		progressDialog.show();
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/Mall/GetUserBill_New_New", new String[] {
				"UserID=" + MyApplication.user.getUserID(), "State=" + STATES[index] });
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				// arg1 of 1 is handled as a failed request and checked before msg.obj is parsed.
				if (msg.arg1 == 1) {
					msgDialog = createMsgDialog(DistrictOrderActivity.this, getResources().getString(R.string.hints),
							"网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();
					return;
				}
				JSONObject o = new JSONObject(msg.obj.toString());
				boolean result = o.getBoolean("Result");
				// getString throws when the key is absent, so every reply, successful ones
				// included, must carry ErrorMessage.
				String errorMessage = o.getString("ErrorMessage");
				switch (msg.what) {
				case 0:// 订单列表
					// Cleared even when Result is false. A failed load therefore empties the list
					// and shows the server's text in the empty view.
					orders.clear();
					if (result)
						orders.addAll((List<DistrictOrderBean>) gson.fromJson(o.getString("ResultData"),
								new TypeToken<List<DistrictOrderBean>>() {
								}.getType()));
					else
						tv_no_text.setText(errorMessage);
					ll_no_data.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
					mAdapter.refresh();
					break;
				case 1:// 订单详情
					if (!result) {
						showShortToast(errorMessage);
						break;
					}
					List<MyOrderChildBean> lines = gson.fromJson(o.getString("ResultData"),
							new TypeToken<List<MyOrderChildBean>>() {
							}.getType());
					StringBuilder text = new StringBuilder();
					// One text line per order line, for example name  ¥12 x2.
					for (MyOrderChildBean line : lines)
						text.append(line.getItemInfo().getItemName()).append("  ¥").append(line.getItemInfo().getPrice())
								.append(" x").append(line.getItemInfo().getQuity()).append("\n");
					// The total, order number and shop come from the first line, so an empty list
					// throws here and ends in the catch.
					text.append("合计：¥").append(lines.get(0).getBillAtm());
					msgDialog = createMsgDialog(DistrictOrderActivity.this,
							"订单号：" + lines.get(0).getBillNO() + "\n" + lines.get(0).getItemInfo().getCompanyName(),
							text.toString(), "0", null, null);
					msgDialog.show();
					break;
				case 2:// 确认收货
				case 3:// 删除订单
					// Confirm and delete share this handling: a success toast chosen by what, or
					// the server's message on failure. Only success reloads the current tab.
					showShortToast(result ? (msg.what == 2 ? "已确认收货" : "删除成功") : errorMessage);
					if (result)
						load();
					break;
				}
			} catch (Exception e) {
				// Any exception, from parsing or from the views, ends here.
				startService(new Intent(DistrictOrderActivity.this, ErrorMessageService.class));
			}
		}
	};

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.tv_all:
			case R.id.tv_unpaid:
			case R.id.tv_to_receive:
			case R.id.tv_finished:
				// Finds the clicked tab by identity; whichList becomes its one-based position.
				for (int i = 0; i < tabs.length; i++)
					if (tabs[i] == v)
						whichList = String.valueOf(i + 1);
				load();
				break;
			}
		}
	};

	/** Pays the unpaid order again through the checkout. */
	private void pay(DistrictOrderBean order) {
		Bundle b = new Bundle();
		// The single bill is passed as a one-element array under billID.
		b.putStringArray("billID", new String[] { order.getBillID() });
		startActivity(new Intent(this, ActivityDistrictChoosePay.class).putExtras(b));
		// Closes this screen, so it is not on the back stack behind the checkout.
		finish();
	}

	private void confirm(DistrictOrderBean order) {
		// Request 2. On success the handler reloads the current tab.
		finalUitl.getResponse(handler, 2, "http://203.0.113.10:8038/api/Mall/UserConfirmBill", new String[] {
				"UserID=" + MyApplication.user.getUserID(), "BillID=" + order.getBillID() });
	}

	private void delete(final DistrictOrderBean order) {
		msgDialog = createMsgDialog(this, getResources().getString(R.string.hints), "是否删除该订单？", "1", null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
						// Only the yes button sends the delete (request 3); any other button just
						// closes the dialog.
						if (v.getId() == R.id.btn_yes)
							finalUitl.getResponse(handler, 3, "http://203.0.113.10:8038/api/Mall/UserDelOrder", new String[] {
									"UserID=" + MyApplication.user.getUserID(), "BillID=" + order.getBillID() });
					}
				});
		msgDialog.show();
	}

	/** An order: number, date, state, amount and the actions its state allows. */
	private class OrderAdapter extends MyBaseAdapter<DistrictOrderBean> {

		OrderAdapter(android.content.Context context, List<DistrictOrderBean> datas) {
			super(context, datas);
		}

		@Override
		public void initViewChild(ViewHolder viewHolder, View converView) {
			viewHolder.tv1 = convertoTextView(converView, R.id.tv_bill_no);
			viewHolder.tv2 = convertoTextView(converView, R.id.tv_bill_state);
			viewHolder.tv3 = convertoTextView(converView, R.id.tv_bill_date);
			viewHolder.tv4 = convertoTextView(converView, R.id.tv_bill_atm);
			viewHolder.tv5 = convertoTextView(converView, R.id.tv_action);
			viewHolder.ll1 = convertoLinearLayout(converView, R.id.ll_delete);
		}

		@Override
		public View getLayout() {
			return LayoutInflater.from(context).inflate(R.layout.item_district_order, null);
		}

		@Override
		public void configViewData(ViewHolder viewHolder, int position) {
			// state and order are final, so the click listeners keep this row's order even after
			// the view is recycled.
			final DistrictOrderBean order = datas.get(position);
			final String state = order.getBillState();
			viewHolder.tv1.setText("订单号：" + order.getBillNO());
			viewHolder.tv2.setText(state);
			viewHolder.tv3.setText(order.getBillDate());
			viewHolder.tv4.setText("¥" + order.getBillAtm());
			// The action text is visible for unpaid and to-receive orders. Its label and click
			// choose pay for unpaid, and confirm otherwise, which here can only be to receive.
			viewHolder.tv5.setVisibility(UNPAID.equals(state) || TO_RECEIVE.equals(state) ? View.VISIBLE : View.GONE);
			viewHolder.tv5.setText(UNPAID.equals(state) ? "去支付" : "确认收货");
			viewHolder.tv5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UNPAID.equals(state))
						pay(order);
					else
						confirm(order);
				}
			});
			// Delete is offered only for unpaid and finished orders; a to-receive order cannot be
			// deleted from this screen.
			viewHolder.ll1.setVisibility(UNPAID.equals(state) || FINISHED.equals(state) ? View.VISIBLE : View.GONE);
			viewHolder.ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(order);
				}
			});
		}
	}
}
