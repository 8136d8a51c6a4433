/*
 * Lists the repair masters and shows one master's details in a dialog. initData requests the whole
 * list with code 0, and the handler refills masters in place. Tapping a row requests that master
 * by ID with code 1, and the dialog opens only when that reply arrives. A failed list load shows
 * the no-data layout, while a failed detail request shows a toast.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/** The repair masters with their skills and ratings; tapping one shows his details. */
public class HouseRepairMasterActivity extends MyBaseActivity {
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.lv_public)
	private ListView lv_master;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout ll_no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;

	/**
	 * Handed to the adapter and indexed by the row click, so it is cleared and refilled rather
	 * than replaced.
	 */
	private List<JSONObject> masters = new ArrayList<JSONObject>();
	private MyBaseAdapter<JSONObject> mAdapter;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.public_listview, null);
	}

	@Override
	public void initData() {
		// The list request carries no parameters.
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/O2OService/GetServiceManInfo", new String[0]);
	}

	@Override
	public void initUI() {
		title.setText("维修师傅");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new MyBaseAdapter<JSONObject>(this, masters) {
			@Override
			public void initViewChild(ViewHolder viewHolder, View converView) {
				viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
				viewHolder.tv2 = convertoTextView(converView, R.id.tv_skill);
				viewHolder.tv3 = convertoTextView(converView, R.id.tv_score);
			}

			@Override
			public View getLayout() {
				return LayoutInflater.from(context).inflate(R.layout.item_house_repair_master, null);
			}

			@Override
			public void configViewData(ViewHolder viewHolder, int position) {
				JSONObject master = datas.get(position);
				viewHolder.tv1.setText(master.optString("Name"));
				viewHolder.tv2.setText("擅长：" + master.optString("Skill"));
				// With Score "4.5" and Count "12", the row reads 评分 4.5（12次评价）. optString leaves a
				// missing value empty instead of failing.
				viewHolder.tv3.setText("评分 " + master.optString("Score") + "（" + master.optString("Count") + "次评价）");
			}
		};
		lv_master.setAdapter(mAdapter);
		lv_master.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Details are fetched anew on every tap, keyed by the row's ID.
				finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/O2OService/GetOneServiceManInfo",
						new String[] { "ID=" + masters.get(position).optString("ID") });
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					// On a failed list load, the previous rows stay in place and only the no-data
					// layout is shown.
					if (msg.what == 0) {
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
					masters.clear();
					for (int i = 0; i < list.length(); i++)
						masters.add(list.getJSONObject(i));
					mAdapter.refresh();
					break;
				case 1:
					// getString throws when any of Name, Skill, Tel, Score, Count or Introduce is
					// missing. The dialog then never opens, and the catch shows the network toast
					// instead.
					JSONObject master = reply.getJSONObject("ResultData");
					createMsgDialog(HouseRepairMasterActivity.this, master.getString("Name"),
							"擅长：" + master.getString("Skill") + "\n电话：" + master.getString("Tel") + "\n评分："
									+ master.getString("Score") + "（" + master.getString("Count") + "次评价）\n"
									+ master.getString("Introduce"), "0", null, null).show();
					break;
				}
			} catch (Exception e) {
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
