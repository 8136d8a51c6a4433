/*
 * Lists the user's community messages page by page. load asks Message/GetForumsByUser under tag 0
 * for messages starting from StartID, and the handler appends them to messages. The pull header
 * clears the list and reloads from 0, while load-more passes the last row's Id. Tapping a row
 * sends two requests: tag 1 shows the message in a dialog, and tag 2 marks the row read when the
 * server agrees. Both carry the row's index and Id, so a late reply can check that it still points
 * at the same row.
 */
package com.example.intelligenceUptownBase.activityforum.information;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community's messages to the user, newest first, the unread ones marked: opening one shows
 * it (Message/GetForumInfoOnUserMessage) and marks it read (Message/ReadMyMessage).
 */
public class ActivityInformation extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.tv_no_data)
	private TextView tv_no_data;
	@ViewInject(id = R.id.lv_information)
	private MSListView listView;
	/**
	 * One map per row with Id, Title, PublicDate and State; SimpleAdapter shows the last three,
	 * and Id is kept for paging and for the row requests.
	 */
	private ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private Dialog progressdialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_information, null);
	}

	@Override
	public void initData() {
		// StartID 0 asks for the first page.
		load("0");
	}

	private void load(String startID) {
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/Message/GetForumsByUser",
				"UserID=" + MyApplication.user.getUserID(), "HouseID=" + MyApplication.user.getHouseID(), "StartID=" + startID);
	}

	@Override
	public void initUI() {
		title.setText("小区消息");
		tv_no_data.setText("暂无消息");
		progressdialog = createLoadingDialog(this, "loading");
		progressdialog.show();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new SimpleAdapter(this, messages, R.layout.item_information, new String[] { "Title", "PublicDate", "State" },
				new int[] { R.id.tv_information_title, R.id.tv_information_date, R.id.tv_information_state });
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setOnRefreshListener(new MSRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing before the reload keeps the fresh first page from being appended after
				// the old rows.
				messages.clear();
				adapter.notifyDataSetChanged();
				load("0");
				// Stops the refresh indicator right after sending, not when the reply arrives.
				listView.stopRefreshData();
			}

			@Override
			public void onLoadMore() {
				// Example: if the last row's Id is 57, the next page is requested with StartID=57;
				// an empty list falls back to 0.
				load(messages.isEmpty() ? "0" : messages.get(messages.size() - 1).get("Id"));
				listView.stopRefreshData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the list's pull header.
				if (position < 1 || position > messages.size())
					return;
				String messageID = messages.get(position - 1).get("Id");
				// The row index and Id travel with both requests and come back as arg2 and the
				// data's id, which case 2 uses to find the row again.
				finalUitl.getResponse2(handler, 1, position - 1, messageID, "http://203.0.113.10:8038/api/Message/GetForumInfoOnUserMessage",
						new String[] { "UserID=" + MyApplication.user.getUserID(), "ForumID=" + messageID });
				finalUitl.getResponse2(handler, 2, position - 1, messageID, "http://203.0.113.10:8038/api/Message/ReadMyMessage",
						new String[] { "UserID=" + MyApplication.user.getUserID(), "ForumID=" + messageID });
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply dismisses the dialog, though only the first load showed it.
			progressdialog.dismiss();
			try {
				if (msg.arg1 == 1) {
					createMsgDialog(ActivityInformation.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null).show();
					return;
				}
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					// A failed page load shows the empty view only when nothing is listed yet; a
					// failed row request shows the server's message instead.
					if (msg.what == 0 && messages.isEmpty())
						no_data.setVisibility(View.VISIBLE);
					else if (msg.what != 0)
						showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				switch (msg.what) {
				case 0:
					JSONArray list = reply.getJSONArray("ResultData");
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						HashMap<String, String> message = new HashMap<String, String>();
						message.put("Id", item.getString("Id"));
						message.put("Title", item.getString("Title"));
						message.put("PublicDate", item.getString("PublicDate"));
						// IsRead 1 shows as read; any other value shows as unread.
						message.put("State", item.getString("IsRead").equals("1") ? "已读" : "未读");
						messages.add(message);
					}
					// Any accepted page hides the empty view, even one that added no rows.
					no_data.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					break;
				case 1:
					JSONObject message = reply.getJSONObject("ResultData");
					// The dialog body is the text, a blank line, then the author and date.
					createMsgDialog(ActivityInformation.this, message.getString("Title"),
							message.getString("Content") + "\n\n" + message.getString("PublicUser") + "  " + message.getString("PublicDate"),
							"0", null, null).show();
					break;
				case 2:
					// The row may have gone with a reload meanwhile.
					if (msg.arg2 < messages.size() && messages.get(msg.arg2).get("Id").equals(msg.getData().getString("id"))) {
						messages.get(msg.arg2).put("State", "已读");
						adapter.notifyDataSetChanged();
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	};
}
