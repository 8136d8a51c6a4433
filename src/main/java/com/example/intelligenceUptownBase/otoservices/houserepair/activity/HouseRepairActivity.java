/*
 * Lists the owner's repair orders and lets a finished one be rated. load asks for the list with
 * message code 0, and the handler refills orders in place. On a failed Result it instead empties
 * the list and shows the no-data layout with the server's message. Tapping a row opens
 * HouseRepairDetail for its OrderID. The rate link opens a star dialog whose choice is sent with
 * code 1, and the fresh load that follows hides the link. Every reply arrives on the one handler
 * and is told apart by msg.what.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The owner's house-repair orders, newest first. An order opens its detail; a finished order not
 * yet rated offers to rate its master.
 */
public class HouseRepairActivity extends MyBaseActivity {
	/** An order's State once it is finished. */
	private static final String FINISHED = "100";

	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.lv_public)
	private ListView lv_order;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout ll_no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;

	/**
	 * Passed to the adapter and indexed by the row click. The handler clears and refills this same
	 * list rather than replacing it, so both keep seeing the current rows.
	 */
	private List<JSONObject> orders = new ArrayList<JSONObject>();
	private MyBaseAdapter<JSONObject> mAdapter;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.public_listview, null);
	}

	@Override
	public void initData() {
		load();
	}

	/**
	 * Used on start and again after every rating; its reply comes back with msg.what 0.
	 */
	private void load() {
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/O2OService/GetOwnerOrderList",
				new String[] { "OwnerID=" + MyApplication.user.getOwnerId() });
	}

	@Override
	public void initUI() {
		title.setText("我的维修");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new MyBaseAdapter<JSONObject>(this, orders) {
			@Override
			public void initViewChild(ViewHolder viewHolder, View converView) {
				viewHolder.tv1 = convertoTextView(converView, R.id.tv_type);
				viewHolder.tv2 = convertoTextView(converView, R.id.tv_state);
				viewHolder.tv3 = convertoTextView(converView, R.id.tv_content);
				viewHolder.tv4 = convertoTextView(converView, R.id.tv_time);
				viewHolder.tv5 = convertoTextView(converView, R.id.tv_evaluate);
			}

			@Override
			public View getLayout() {
				return LayoutInflater.from(context).inflate(R.layout.item_house_repair_order, null);
			}

			@Override
			public void configViewData(ViewHolder viewHolder, int position) {
				final JSONObject order = datas.get(position);
				viewHolder.tv1.setText(order.optString("TypeName"));
				viewHolder.tv2.setText(order.optString("StateName"));
				viewHolder.tv3.setText(order.optString("Contect"));
				viewHolder.tv4.setText(order.optString("OrderDate") + "  " + order.optString("OrderBeginTime") + "-"
						+ order.optString("OrderEndTime"));
				// optString yields "" for a missing key, so an order without Score counts as not
				// yet rated. The link shows only for State "100" with an empty Score.
				boolean rate = FINISHED.equals(order.optString("State")) && order.optString("Score").length() == 0;
				viewHolder.tv5.setVisibility(rate ? View.VISIBLE : View.GONE);
				// The listener is set again on every bind, so it always captures the order now at
				// this position.
				viewHolder.tv5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						evaluate(order.optString("OrderID"));
					}
				});
			}
		};
		lv_order.setAdapter(mAdapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(HouseRepairActivity.this, HouseRepairDetail.class).putExtra("OrderID",
						orders.get(position).optString("OrderID")));
			}
		});
	}

	/** Rates the master of the order, five stars down to one. */
	private void evaluate(final String orderID) {
		// Listed best first, so which 0 means five stars.
		final String[] stars = { "5星 非常满意", "4星 满意", "3星 一般", "2星 不满意", "1星 很不满意" };
		new AlertDialog.Builder(this).setTitle("评价师傅").setItems(stars, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Score is stars.length - which: tapping the first item (which 0) sends 5, and the
				// last (which 4) sends 1.
				finalUitl.getResponse(handler, 1,
						"http://203.0.113.10:8038/api/O2OService/UpdateServiceManEvaluation",
						new String[] { "UserID=" + MyApplication.user.getUserID(),
								"OwnerID=" + MyApplication.user.getOwnerId(), "OrderID=" + orderID,
								"Score=" + (stars.length - which) });
			}
		}).show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				// A failed Result is handled per request. For the list (what 0), the old rows are
				// dropped and the no-data layout shows ErrorMessage. For a rating (what 1), only a
				// toast appears.
				if (!reply.getBoolean("Result")) {
					if (msg.what == 0) {
						orders.clear();
						mAdapter.refresh();
						ll_no_data.setVisibility(View.VISIBLE);
						tv_no_text.setText(reply.getString("ErrorMessage"));
					} else {
						showShortToast(reply.getString("ErrorMessage"));
					}
					return;
				}
				switch (msg.what) {
				case 0:
					JSONArray list = reply.getJSONArray("ResultData");
					orders.clear();
					for (int i = 0; i < list.length(); i++)
						orders.add(list.getJSONObject(i));
					// Hides the no-data layout that an earlier failed load may have shown.
					ll_no_data.setVisibility(View.GONE);
					mAdapter.refresh();
					break;
				case 1:
					showShortToast("评价成功");
					// Reloads so the rated order comes back with its Score, which hides its rate
					// link.
					load();
					break;
				}
			} catch (Exception e) {
				// Any exception lands here, such as a reply that is not JSON or lacks Result. The
				// list then keeps its previous rows.
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
