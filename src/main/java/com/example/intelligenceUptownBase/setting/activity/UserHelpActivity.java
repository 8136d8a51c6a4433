/*
 * Shows the help topics as a two-column grid and opens a topic's pictures in a full-screen pager.
 * initData requests the help list with no parameters. The handler decodes ResultData with the base
 * gson into UserHelpBean items, pads the list to an even count and builds a new adapter. A tapped
 * cell gathers its Infos URLs into img and passes them to ImagePagerActivity. Exceptions are
 * swallowed throughout, so failures leave the screen as it was.
 */
package com.example.intelligenceUptownBase.setting.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.imageview.ImagePagerActivity;
import com.example.intelligenceUptownBase.setting.adapter.UserHelpAdapter;
import com.example.intelligenceUptownBase.setting.bean.UserHelpBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class UserHelpActivity extends MyBaseActivity {

	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id= R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id=R.id.public_gridview)
	private GridView gv_userhelp;
	
	private String TAG ="UserHelpActivity";
	
	
	private UserHelpAdapter<UserHelpBean> mAdapter;
	/**
	 * Backing list shared by the adapter and the item-click handler; it is cleared only when a
	 * reply has a true Result.
	 */
	private List<UserHelpBean> list = new ArrayList<UserHelpBean>();
	@Override
	public View setContentView() {
		
		return LayoutInflater.from(this).inflate(R.layout.public_gridview, null);
	}

	@Override
	public void initUI() {

		try {
			title.setText("使用帮助");
			back.setOnClickListener(listener);
			gv_userhelp.setOnItemClickListener(onItemClickListener);
		} catch (Exception e) {
		}
		
	}

	@Override
	public void initData() {

		try {
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/UserHelp/GetUserHelpPage",
						new String[] { });
			
		} catch (Exception e) {
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				boolean result = new JSONObject(msg.obj
						.toString()).getBoolean("Result");
				new JSONObject(msg.obj
						.toString()).getString("ErrorMessage");
				switch (msg.what) {
				case 0:
					Log.d("使用帮助", msg.obj.toString());
					
					if (result) {
						List<UserHelpBean> temp = gson.fromJson(new JSONObject(msg.obj
								.toString()).getString("ResultData"), new TypeToken<List<UserHelpBean>>() {
						}.getType());
						list.clear();
						// An empty ResultData leaves the list cleared and installs no new adapter.
						if (temp.size() > 0) {
							gv_userhelp.setNumColumns(2);
							gv_userhelp.setHorizontalSpacing(2);
							gv_userhelp.setVerticalSpacing(2);
							list.addAll(temp);
							// 补齐为偶数项，两列显示
							if(list.size()%2 !=0){
								UserHelpBean bean = new  UserHelpBean();
								list.add(bean);
							}
						
							// A fresh adapter is built over the same list on every successful
							// reply rather than reusing the previous one.
							mAdapter = new  UserHelpAdapter<UserHelpBean>(UserHelpActivity.this, list);
							
							gv_userhelp.setAdapter(mAdapter);
						}
					}
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		};
	};
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
         try {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			default:
				break;
			}
         } catch (Exception e) {
		 }
		
		}
	};
	//记录查看的图片信息
	String[] img;
	AdapterView.OnItemClickListener  onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				img = new String[list.get(position).getInfos().size()];
				for (int i = 0; i < list.get(position).getInfos().size(); i++) {
					img[i] = list.get(position).getInfos().get(i).getUrl();
				}
				Intent intent = new Intent(UserHelpActivity.this,
						ImagePagerActivity.class);
				intent.putExtra("image_urls", img);
				// Index 0 opens the pager at the first URL, and the picture name is passed empty.
				intent.putExtra("image_index", 0);
				intent.putExtra("image_name", "");
				startActivity(intent);
				
			} catch (Exception e) {
			}
		}
	};
	

}
