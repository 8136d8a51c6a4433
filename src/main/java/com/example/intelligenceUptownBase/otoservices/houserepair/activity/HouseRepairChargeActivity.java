/*
 * Fetches the repair price list once, builds a row of tab labels from its top-level categories,
 * and shows the sub-items of the selected category in lv_charge. The handler parses the JSON reply
 * into mainList and copies the first category's sub-items into AssList, which backs the adapter.
 * Tapping a tab refills AssList from the matching mainList entry. Each tab is matched to its
 * category by view id, which is set to the category's index.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.adapter.HouseRepairChargeAdapter;
import com.example.intelligenceUptownBase.otoservices.houserepair.bean.HouseRepairChargeBean;
import com.example.intelligenceUptownBase.otoservices.houserepair.bean.HouseRepairChargeBean.NextLevelBean2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class HouseRepairChargeActivity extends MyBaseActivity{

	private String TAG = "HouseRepairChargeActivity";
	
	@ViewInject(id=R.id.title_title)
	private TextView title;
	@ViewInject(id=R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id=R.id.lv_charge)
	private ListView lv_charge;
	@ViewInject(id=R.id.ll_group)
	private ViewGroup ll_group;
	
	private Dialog progressDialog;
	/**
	 * Top-level categories in response order; index i here is tab i and view id i.
	 */
	private List<HouseRepairChargeBean> mainList=new ArrayList<HouseRepairChargeBean>();
	/**
	 * Sub-items of the currently selected category. It is cleared and refilled in place on every
	 * selection, before a new adapter is built on it.
	 */
	private List<NextLevelBean2> AssList=new ArrayList<NextLevelBean2>();
	
	private HouseRepairChargeAdapter<NextLevelBean2> mAdapter;
	private Dialog msgDialog;
	/**
	 * One label per category, created in the handler; it stays null until a non-empty response
	 * arrives.
	 */
	private TextView[] textviews;
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_house_repair_charge, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("收费标准");
			back.setOnClickListener(listener);
			
		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		try {
			// Sends the request with no query parameters; the reply is handled in handler under
			// what 0.
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/MaintenanceQuote/GetMaintenanceQuoteList", new String[0]);
		} catch (Exception e) {
		}
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				// An arg1 of 1 is handled as a failed request: any loading dialog is closed and a
				// message dialog is shown.
				if (msg.arg1 == 1) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}    
					msgDialog = MyBaseActivity.createMsgDialog(HouseRepairChargeActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();
				}
				// Any parse error, including one on a failed request, falls into the empty catch
				// and leaves the screen unchanged.
				boolean result=new JSONObject(msg.obj.toString()).getBoolean("Result");
				new JSONObject(msg.obj.toString()).getString("ErrorMessage");
				switch (msg.what) {
				case 0:
					Log.i("维修报价", msg.obj.toString());
					if (result) {
						List<HouseRepairChargeBean> temp=gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),new TypeToken<List<HouseRepairChargeBean>>(){}.getType());
						mainList.clear();
						AssList.clear();
						// An empty list leaves both lists cleared and creates no tabs and no
						// adapter.
						if (temp.size()>0) {
							mainList.addAll(temp);
							AssList.addAll(temp.get(0).getNextLevel());
							mAdapter=new HouseRepairChargeAdapter<NextLevelBean2>(HouseRepairChargeActivity.this, AssList);
							lv_charge.setAdapter(mAdapter);
							mAdapter.refresh();
							// One tab per top-level category; the first one starts selected
							textviews=new TextView[temp.size()];
							for (int i = 0; i < textviews.length; i++) {
								TextView textView=new TextView(HouseRepairChargeActivity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(20, 0, 0, 0);
								// Each tab is a third of the value getWidth returns, minus 40,
								// with a 20 left margin. For 1080 that gives tabs 320 wide, so
								// three tabs with margins take 1020.
								params.width=getWidth(HouseRepairChargeActivity.this)/3-40;
								params.height=60;
								textView.setLayoutParams(params);
								textView.setTextColor(getResources().getColor(R.color.repair_orange));
								// The id equals the index, so textviewClick can map a tap back to
								// mainList.get(i).
								textView.setId(i);
								textView.setBackgroundResource(R.drawable.celphonelayout_style);
								textView.setGravity(Gravity.CENTER);
								textView.setText(temp.get(i).getTitle());
								textView.setOnClickListener(textviewClick);
								textviews[i]=textView;
								ll_group.addView(textView);
							}
							// Marks the first tab as selected, to match AssList, which was filled
							// from temp.get(0).
							textviews[0].setTextColor(getResources().getColor(R.color.white));
							textviews[0].setBackgroundResource(R.drawable.bg_orange);
						}
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
			}
		};
	};
	View.OnClickListener textviewClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// Walks every tab. The one whose id matches is styled as selected and its
				// category's sub-items are loaded; all others get the unselected style. If this
				// runs before any tabs exist, textviews is null and the exception is dropped by
				// the catch.
				for (int i = 0; i < textviews.length; i++) {
					if (v.getId()==i) {
						textviews[i].setTextColor(getResources().getColor(R.color.white));
						textviews[i].setBackgroundResource(R.drawable.bg_orange);
						AssList.clear();
						AssList.addAll(mainList.get(i).getNextLevel());
						mAdapter=new HouseRepairChargeAdapter<NextLevelBean2>(HouseRepairChargeActivity.this, AssList);
						lv_charge.setAdapter(mAdapter);
						mAdapter.refresh();
					}else {
						textviews[i].setTextColor(getResources().getColor(R.color.repair_orange));
						textviews[i].setBackgroundResource(R.drawable.celphonelayout_style);
					}
				}
			}catch (Exception e) {
			}
		}
	}; 
	
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					// The back control closes the screen.
					finish();
					break;

				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
}
