package com.example.intelligenceUptownBase.changeCommunity.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Picks a province, then a city, then a county; returns their ids and names. */
public class ChooseProvinceActivity extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)private LinearLayout back;
	@ViewInject(id = R.id.title_title)private TextView title;
	@ViewInject(id = R.id.lv_area)private ListView lv_area;
	private static final String[] TITLES = { "选择省份", "选择城市", "选择区县" };
	/** The step shown: 0 province, 1 city, 2 county. */
	private int level;
	private final List<String> ids = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private final Intent result = new Intent();

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_choose_province, null);
	}

	@Override
	public void initData() {
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/House/GetProvinceCitys", new String[0]);
	}

	@Override
	public void initUI() {
		title.setText(TITLES[0]);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv_area.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String chosenId = ids.get(position), chosenName = names.get(position);
				if (level == 0) {
					result.putExtra("provinceID", chosenId).putExtra("provinceName", chosenName);
					finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/House/Province",
							new String[] { "ProvinceID=" + chosenId });
				} else if (level == 1) {
					result.putExtra("cityID", chosenId).putExtra("cityName", chosenName);
					finalUitl.getResponse(handler, 2, "http://203.0.113.10:8038/api/House/GetCity",
							new String[] { "CityID=" + chosenId });
				} else {
					result.putExtra("countryID", chosenId).putExtra("countryName", chosenName);
					result.putExtra("allchoosename", result.getStringExtra("provinceName")
							+ result.getStringExtra("cityName") + chosenName);
					setResult(RESULT_OK, result);
					finish();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				JSONArray list = reply.getJSONArray("ResultData");
				ids.clear();
				names.clear();
				for (int i = 0; i < list.length(); i++) {
					ids.add(list.getJSONObject(i).getString("ID"));
					names.add(list.getJSONObject(i).getString("Name"));
				}
				level = msg.what;
				title.setText(TITLES[level]);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				showShortToast("网络请求失败");
			}
		}
	};
}
