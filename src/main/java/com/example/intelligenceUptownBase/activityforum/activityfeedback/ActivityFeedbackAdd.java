/*
 * Writes a suggestion. initData asks for the suggestion types under tag 0, and the handler stores
 * them in types and preselects the first. Tapping the type line lists the type names in a dialog,
 * and choosing one sets typeID and the shown text. Send checks the type, title and text and posts
 * under tag 1. On success it refreshes the open Activityfeedback list through its static handle
 * and closes.
 */
package com.example.intelligenceUptownBase.activityforum.activityfeedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshBase;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sends a suggestion about the app or the estate: a type, a title and the text. */
public class ActivityFeedbackAdd extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)private LinearLayout back;
	@ViewInject(id = R.id.title_title)private TextView title;
	@ViewInject(id = R.id.lin_right)private TextView send;
	@ViewInject(id = R.id.tv_type)private TextView tv_type;
	@ViewInject(id = R.id.et_title)private EditText et_title;
	@ViewInject(id = R.id.et_content)private EditText et_content;
	private Dialog progressdialog;
	/**
	 * Starts empty, so the type dialog has no items until the type list arrives.
	 */
	private JSONArray types = new JSONArray();
	/**
	 * Stays null until a type is chosen or preselected; publish refuses to send while it is null.
	 */
	private String typeID;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_feedback_add, null);
	}

	@Override
	public void initData() {
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/Suggest/GetForumsTypeList", new String[0]);
	}

	@Override
	public void initUI() {
		title.setText("意见建议");
		send.setText("发表");
		progressdialog = createLoadingDialog(this, "loading");
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.lin_left:
						finish();
						break;
					case R.id.tv_type:
						chooseType();
						break;
					case R.id.lin_right:
						publish();
						break;
				}
			}
		};
		back.setOnClickListener(listener);
		tv_type.setOnClickListener(listener);
		send.setOnClickListener(listener);
	}

	private void chooseType() {
		// If any entry lacks ForumsTypeName, the dialog does not open at all, and no message is
		// shown.
		try {
			// Names keep the server's order, so the picked index maps back to the same entry of
			// types.
			String[] names = new String[types.length()];
			for (int i = 0; i < names.length; i++)
				names[i] = types.getJSONObject(i).getString("ForumsTypeName");
			new AlertDialog.Builder(this).setTitle("建议类型").setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showType(which);
				}
			}).show();
		} catch (Exception e) {
		}
	}

	private void showType(int index) {
		try {
			// Id is read first, so an entry missing ForumsTypeName still sets typeID while the
			// shown text stays as it was.
			typeID = types.getJSONObject(index).getString("Id");
			tv_type.setText("建议类型：" + types.getJSONObject(index).getString("ForumsTypeName"));
		} catch (Exception e) {
		}
	}

	private void publish() {
		if (typeID == null) {
			showShortToast("请选择建议类型");
		} else if (et_title.getText().toString().trim().equals("")) {
			showShortToast("请输入标题");
		} else if (et_content.getText().toString().trim().equals("")) {
			showShortToast("请输入内容");
		} else {
			progressdialog.show();
			finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/Suggest/PublicForum",
					new String[] { "TypeID=" + typeID, "Title=" + et_title.getText().toString(),
							"Content=" + et_content.getText().toString(), "HouseID=" + MyApplication.user.getHouseID(),
							"UserID=" + MyApplication.user.getUserID() });
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A reply that cannot be parsed lands in the catch, which dismisses the dialog and
				// shows a failure toast.
				JSONObject reply = new JSONObject(msg.obj.toString());
				progressdialog.dismiss();
				if (!reply.getBoolean("Result")) {
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				switch (msg.what) {
					case 0:
						types = reply.getJSONArray("ResultData");
						// An empty type list leaves typeID null, so sending stays blocked.
						if (types.length() > 0)
							showType(0);
						break;
					case 1:
						// The handle is null when the suggestion list is not open; then only the
						// toast and the close happen.
						if (Activityfeedback.forumPage != null)
							((PullToRefreshBase<?>) Activityfeedback.forumPage.findViewById(R.id.pull_refresh_grid)).setRefreshing();
						showShortToast("发表成功");
						finish();
						break;
				}
			} catch (Exception e) {
				progressdialog.dismiss();
				showShortToast("网络请求失败");
			}
		}
	};
}
