/*
 * Shows a two-pane catalogue in which picking a category fetches its services. initData asks for
 * the categories of the user's HouseID. That reply fills types and at once loads the first
 * category's services. Both requests answer through the one handler, told apart by msg.what: 0 for
 * categories and 1 for services.
 */
package com.example.intelligenceUptownBase.otoservices.houseservice.activity;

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
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.otoservices.houserepair.adapter.HouseRepairSortAdapter;
import com.example.intelligenceUptownBase.otoservices.houserepair.bean.HouseRepairSortMainBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The house-service catalogue: the categories on the left, the services of the selected one on
 * the right. A service opens its detail; its provider's name opens the provider's shop.
 */
public class HouseServiceMainActivity extends MyBaseActivity {
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.lv_mainlist)
	private ListView lv_type;
	@ViewInject(id = R.id.lv_service)
	private ListView lv_service;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;

	/**
	 * Backing list of the category pane. The handler refills it in place with clear and addAll,
	 * and the click listener indexes it by row position, so its order must match what typeAdapter
	 * shows.
	 */
	private ArrayList<HouseRepairSortMainBean> types = new ArrayList<HouseRepairSortMainBean>();
	private HouseRepairSortAdapter<HouseRepairSortMainBean> typeAdapter;
	/**
	 * Backing list of the service pane, holding each service as raw JSON. Rows read fields with
	 * optString, so a missing key shows as an empty string rather than throwing.
	 */
	private List<JSONObject> services = new ArrayList<JSONObject>();
	private MyBaseAdapter<JSONObject> serviceAdapter;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_house_service_main, null);
	}

	@Override
	public void initData() {
		// Request 0: the reply lands in the handler's case 0, which fills types.
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/Services/GetFullTypeInfo",
				new String[] { "HouseID=" + MyApplication.user.getHouseID() });
	}

	@Override
	public void initUI() {
		title.setText("家政服务");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		typeAdapter = new HouseRepairSortAdapter<HouseRepairSortMainBean>(this, types, "1");
		lv_type.setAdapter(typeAdapter);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is marked selected before reloading, so the highlight moves at
				// once while the services request is still pending.
				typeAdapter.setSelectedPosition(position);
				typeAdapter.notifyDataSetChanged();
				load(types.get(position).getId());
			}
		});
		serviceAdapter = new MyBaseAdapter<JSONObject>(this, services) {
			@Override
			public void initViewChild(ViewHolder viewHolder, View converView) {
				viewHolder.iv1 = convertoImage(converView, R.id.iv_service);
				viewHolder.tv1 = convertoTextView(converView, R.id.tv_title);
				viewHolder.tv2 = convertoTextView(converView, R.id.tv_price);
				viewHolder.tv3 = convertoTextView(converView, R.id.tv_provider);
			}

			@Override
			public View getLayout() {
				return LayoutInflater.from(context).inflate(R.layout.item_house_service, null);
			}

			@Override
			public void configViewData(ViewHolder viewHolder, int position) {
				// Final so the provider click listener below captures this row's own service
				// object.
				final JSONObject service = datas.get(position);
				MyApplication.Imageload(service.optString("ImgSamll"), viewHolder.iv1);
				viewHolder.tv1.setText(service.optString("Title"));
				viewHolder.tv2.setText("¥" + service.optString("Price"));
				viewHolder.tv3.setText(service.optString("PublicUser") + " >");
				viewHolder.tv3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the provider's shop, passing PublicUserID as company and
						// PublicUser as companyName.
						startActivity(new Intent(HouseServiceMainActivity.this, HouseServiceShopDetail.class)
								.putExtra("company", service.optString("PublicUserID"))
								.putExtra("companyName", service.optString("PublicUser")));
					}
				});
			}
		};
		lv_service.setAdapter(serviceAdapter);
		lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the service's Id as FORUMID and Commons.HOUSESERVICETYPE as itemType to
				// the detail screen.
				startActivity(new Intent(HouseServiceMainActivity.this, HouseServiceDetailActivity.class).putExtra(
						"FORUMID", services.get(position).optString("Id")).putExtra("itemType",
						Commons.HOUSESERVICETYPE));
			}
		});
	}

	/** Lists the services of category typeID. */
	private void load(String typeID) {
		// Request 1 with StartID=0, so only the first batch the server returns is listed; nothing
		// here asks for a later one.
		finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/Services/GetMallItems",
				new String[] { "TypeID=" + typeID, "StartID=0" });
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Any JSON error, missing key or null msg.obj falls to the catch and shows the
				// network-failure toast.
				JSONObject reply = new JSONObject(msg.obj.toString());
				switch (msg.what) {
				case 0:
					// A failed category reply leaves types and the service pane as they were.
					if (!reply.getBoolean("Result")) {
						showShortToast(reply.getString("ErrorMessage"));
						break;
					}
					List<HouseRepairSortMainBean> temp = gson.fromJson(reply.getString("ResultData"),
							new TypeToken<List<HouseRepairSortMainBean>>() {
							}.getType());
					types.clear();
					types.addAll(temp);
					typeAdapter.notifyDataSetChanged();
					// Loads the first category's services without a tap; an empty category list
					// sends no request.
					if (types.size() > 0)
						load(types.get(0).getId());
					break;
				case 1:
					// Cleared before Result is checked, so a failed reply empties the pane and
					// shows the 暂无服务 hint instead of keeping the previous category's services.
					services.clear();
					if (reply.getBoolean("Result")) {
						JSONArray list = reply.getJSONArray("ResultData");
						for (int i = 0; i < list.length(); i++)
							services.add(list.getJSONObject(i));
						tv_no_text.setVisibility(View.GONE);
					} else {
						tv_no_text.setText("暂无服务");
						tv_no_text.setVisibility(View.VISIBLE);
					}
					serviceAdapter.refresh();
					break;
				}
			} catch (Exception e) {
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
