/*
 * Requests the patrol records for the user's house as soon as the screen starts and shows them in
 * a three-line list. initData shows the loading dialog and sends the request. The reply reaches
 * handler, which closes the dialog and then either shows the empty view with the server's message
 * or binds the records. Each record is read as a plain string map, so the server keys PatrolName,
 * PatrolTime and Content go straight into the three text views.
 */
package com.example.intelligenceUptownBase.communityservices.inspection.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.List;
import java.util.Map;

import util.common.Constants;

/**
 * The property company's patrols of the estate: what was checked, when, and what was found.
 */
public class InspectionActivity extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;
	@ViewInject(id = R.id.lv_public)
	private ListView lv_patrol;
	private Dialog progressdialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.public_listview, null);
	}

	@Override
	public void initData() {
		// The dialog is created here, before any reply can arrive, because handler dismisses it
		// unconditionally.
		progressdialog = createLoadingDialog(this, "loading");
		progressdialog.show();
		finalUitl.getResponse(handler, 0, Constants.URL + Constants.GetPatrolInfo,
				new String[] { "HouseID=" + MyApplication.user.getHouseID(), "UserID=" + MyApplication.user.getUserID() });
	}

	@Override
	public void initUI() {
		title.setText("巡检信息");
		tv_no_text.setText("暂无巡检信息");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closing the dialog before parsing means it also closes on replies that cannot be
			// read.
			progressdialog.dismiss();
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					no_data.setVisibility(View.VISIBLE);
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				List<Map<String, String>> patrols = gson.fromJson(reply.getString("ResultData"),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				// An empty result shows the "暂无巡检信息" view set in initUI; otherwise that view is
				// hidden.
				no_data.setVisibility(patrols.isEmpty() ? View.VISIBLE : View.GONE);
				// SimpleAdapter sets a text view to an empty string when a record lacks that key.
				lv_patrol.setAdapter(new SimpleAdapter(InspectionActivity.this, patrols, R.layout.item_text3,
						new String[] { "PatrolName", "PatrolTime", "Content" },
						new int[] { R.id.tv_text1, R.id.tv_text2, R.id.tv_text3 }));
			} catch (Exception e) {
				// Any failure, such as non-JSON text or a null obj, ends here and leaves the empty
				// view as it was.
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
