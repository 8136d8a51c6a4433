/*
 * Runs two requests on open: the product list (request 0, under the loading dialog) and my orders
 * (request 2, without one). Tapping a product stores its ID and asks for confirmation, and the yes
 * button sends the order (request 1). A successful order reloads the order list. All replies pass
 * through one handler, which parses ResultData into string maps and binds them with SimpleAdapter.
 */
package com.example.intelligenceUptownBase.specialService.chinanet.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.common.Constants;

/**
 * The telecom shop: its products (broadband, phone plans); tapping one orders it after asking,
 * and my orders are listed below.
 */
public class ChinaNetActivity extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lv_goods)
	private ListView lv_goods;
	@ViewInject(id = R.id.lv_orders)
	private ListView lv_orders;
	@ViewInject(id = R.id.tv_no_order)
	private TextView tv_no_order;
	/**
	 * Replaced, not refilled, by each product reply; the item click reads the tapped row's ID and
	 * Name from it by position.
	 */
	private List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
	private Dialog progressdialog;
	private Dialog msgdialog;
	/**
	 * ID of the product last tapped, carried from the item click to orderListener's request.
	 */
	private String itemID;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_china_net, null);
	}

	@Override
	public void initData() {
		progressdialog = createLoadingDialog(this, "loading");
		progressdialog.show();
		finalUitl.getResponse(handler, 0, Constants.URL + Constants.GETCHINANET,
				new String[] { "HouseID=" + MyApplication.user.getHouseID(), "UserID=" + MyApplication.user.getUserID() });
		// Sent right after the product request, so the two replies may arrive in either order.
		loadOrders();
	}

	private void loadOrders() {
		finalUitl.getResponse(handler, 2, Constants.URL + Constants.GETORDERINFO,
				new String[] { "UserID=" + MyApplication.user.getUserID() });
	}

	@Override
	public void initUI() {
		title.setText("电信网购");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemID = goods.get(position).get("ID");
				msgdialog = createMsgDialog(ChinaNetActivity.this, "订购", "确定订购“" + goods.get(position).get("Name") + "”吗？",
						"1", "订购", orderListener);
				msgdialog.show();
			}
		});
	}

	private View.OnClickListener orderListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog closes for any button; only btn_yes sends the order.
			msgdialog.dismiss();
			if (v.getId() == R.id.btn_yes) {
				progressdialog.show();
				finalUitl.getResponse(handler, 1, Constants.URL + Constants.SUBMITORDER,
						new String[] { "UserID=" + MyApplication.user.getUserID(),
								"HouseID=" + MyApplication.user.getHouseID(), "ItemID=" + itemID });
			}
		}
	};

	/**
	 * Parses ResultData as a JSON array of objects with string values; the map keys are the column
	 * names SimpleAdapter binds.
	 */
	private List<Map<String, String>> rows(JSONObject reply) throws Exception {
		return gson.fromJson(reply.getString("ResultData"), new TypeToken<List<Map<String, String>>>() {
		}.getType());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				// Only requests 0 and 1 show the loading dialog, so the order-list reply leaves it
				// alone.
				if (msg.what != 2)
					progressdialog.dismiss();
				if (!reply.getBoolean("Result")) {
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				switch (msg.what) {
					case 0:
						goods = rows(reply);
						lv_goods.setAdapter(new SimpleAdapter(ChinaNetActivity.this, goods, R.layout.item_text3,
								new String[] { "Name", "Price", "Describe" },
								new int[] { R.id.tv_text1, R.id.tv_text2, R.id.tv_text3 }));
						break;
					case 1:
						showShortToast("下单成功，工作人员会尽快与您联系");
						// Reloads the orders so the new one appears.
						loadOrders();
						break;
					case 2:
						List<Map<String, String>> orders = rows(reply);
						// An empty order list shows the no-order hint.
						tv_no_order.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
						lv_orders.setAdapter(new SimpleAdapter(ChinaNetActivity.this, orders, R.layout.item_text3,
								new String[] { "Name", "State", "OrderDate" },
								new int[] { R.id.tv_text1, R.id.tv_text2, R.id.tv_text3 }));
						break;
				}
			} catch (Exception e) {
				// A reply that is not JSON throws before the dismiss above, so the dialog is
				// closed here as well.
				progressdialog.dismiss();
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
