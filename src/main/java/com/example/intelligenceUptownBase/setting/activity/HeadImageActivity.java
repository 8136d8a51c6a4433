/*
 * Lets the user pick an avatar from a grid of images listed by the server and hands the choice
 * back to the calling activity. initData requests the list with code 0; the handler parses
 * ResultData with Gson into HeadImageBean objects, appends them to headImgList and builds the grid
 * adapter over that list. Tapping a cell returns that item's URL under the extra "headImage" with
 * RESULT_OK and closes the screen. Errors are swallowed silently in every block.
 */
package com.example.intelligenceUptownBase.setting.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.setting.adapter.HeadImageAdapter;
import com.example.intelligenceUptownBase.setting.bean.HeadImageBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class HeadImageActivity extends MyBaseActivity {
	private final String TAG = "HeadImageActivity";
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.public_gridview)
	private GridView gv_headImage;
	/**
	 * Backs the adapter and is indexed by grid position in onItemClick, so its order must match
	 * the cells shown.
	 */
	private List<HeadImageBean> headImgList = new ArrayList<HeadImageBean>();
	private HeadImageAdapter<HeadImageBean> mAdapter;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.public_gridview, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("选择头像");
			back.setOnClickListener(listener);
			gv_headImage.setOnItemClickListener(onItemClickListener);

		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		try {
			finalUitl.getResponse(handler, 0,
					"http://203.0.113.10:8038/api/User/GetUserAVATAR");
		} catch (Exception e) {
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				boolean result;
				String ErrorMessage;
				switch (msg.what) {
				case 0:
					try {
						result = new JSONObject(msg.obj.toString())
								.getBoolean("Result");
						ErrorMessage = new JSONObject(msg.obj.toString())
								.getString("ErrorMessage");
						if (result) {
							// ResultData is read as a JSON array string and turned into a typed
							// list through the TypeToken, since a plain class literal cannot carry
							// the List element type.
							List<HeadImageBean> temp = gson.fromJson(new JSONObject(msg.obj
									.toString()).getString("ResultData"),
									new TypeToken<List<HeadImageBean>>() {
									}.getType());
							// With an empty list no adapter is created and the grid stays empty.
							if (temp.size() > 0) {
								headImgList.addAll(temp);
								mAdapter = new HeadImageAdapter<HeadImageBean>(
										HeadImageActivity.this, headImgList);
								gv_headImage.setAdapter(mAdapter);
							}
						} else {
							// On failure the server's ErrorMessage is shown as a short toast; it
							// is read before the Result check, so a reply without that key throws
							// even when Result is true and nothing is added.
							showShortToast(ErrorMessage);
						}
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				}
			} catch (Exception e) {

			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				String url = headImgList.get(position).getURL();
				Intent intent = new Intent();
				intent.putExtra("headImage", url);
				setResult(RESULT_OK, intent);
				finish();

			} catch (Exception e) {
			}
		}
	};
}
