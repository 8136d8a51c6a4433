/*
 * Composes a post in three stages. Picked pictures collect in the shared Bimp.drr list and as
 * thumbnails in ll_pictures. The send button checks the title and text and posts them with the
 * picture names. The handler then reacts to the reply. Only after the server accepts the post does
 * the picture upload start, the open list of the same type refresh and the screen close, so a
 * rejected post starts no upload. Bimp.drr is shared state and must be emptied before picking
 * begins.
 */
package com.example.intelligenceUptownBase.activityforum.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.choiceness.ChoicenessActivity;
import com.example.intelligenceUptownBase.activityforum.circleneighborhood.CircleneighborhoodActivity;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshBase;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.Service.ServiceAddImage;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.Bimp;

/**
 * Writes a post of the forum type of extra typeid (named by extra forumna) with pictures from the
 * gallery: Forum/PublicForum names the pictures, and ServiceAddImage uploads them.
 */
public class ActivityForumPageAdd extends MyBaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_right)
	private TextView send;
	@ViewInject(id = R.id.et_title)
	private EditText et_title;
	@ViewInject(id = R.id.et_content)
	private EditText et_content;
	@ViewInject(id = R.id.ll_pictures)
	private LinearLayout ll_pictures;
	@ViewInject(id = R.id.btn_add_picture)
	private Button btn_add_picture;
	private String typeid;
	private Dialog progressdialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage_add, null);
	}

	@Override
	public void initData() {
		typeid = getIntent().getStringExtra("typeid");
		// Bimp.drr outlives this screen, so it is emptied here; otherwise pictures picked for an
		// earlier post would be named in this one and uploaded again.
		Bimp.drr.clear();
	}

	@Override
	public void initUI() {
		title.setText(getIntent().getStringExtra("forumna"));
		send.setText("发表");
		progressdialog = createLoadingDialog(this, "loading");
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		btn_add_picture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_left:
			finish();
			break;
		case R.id.btn_add_picture:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
			break;
		case R.id.lin_right:
			publish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the reply to gallery request 1 with a picked picture is taken; a cancelled pick is
		// ignored. The thumbnail side is 72 dp in pixels, e.g. 72 × 2.0 = 144 px at density 2.0,
		// with any fraction cut off by the int cast.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
			Bimp.addPicked(this, data.getData(), ll_pictures, (int) (72 * getResources().getDisplayMetrics().density));
	}

	private void publish() {
		// A blank or all-space title or text stops the send with a toast, and nothing is posted.
		if (et_title.getText().toString().trim().equals("")) {
			showShortToast("请输入标题");
		} else if (et_content.getText().toString().trim().equals("")) {
			showShortToast("请输入内容");
		} else {
			// The server keeps each picture under the name ServiceAddImage uploads it with.
			progressdialog.show();
			// Sends the title and text untrimmed, with the signed-in user's user and house IDs and
			// the picked picture names; the reply comes back to handler.
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Forum/PublicForum", "TypeID=" + typeid,
					"Title=" + et_title.getText().toString(), "Content=" + et_content.getText().toString(),
					"UserID=" + MyApplication.user.getUserID(), "HouseID=" + MyApplication.user.getHouseID(),
					"Images=" + Bimp.names());
		}
	}

	/** The open list of the post's type (its handle) reloads as its own pull-down does. */
	private void reloadList() {
		// A handle is null when its list is not open; only the first open list whose title extra
		// equals typeid is refreshed.
		for (Activity list : new Activity[] { CircleneighborhoodActivity.forumPage, ChoicenessActivity.forumPage })
			if (list != null && typeid.equals(list.getIntent().getStringExtra("title"))) {
				// A list screen holds either a pull-to-refresh grid or an MSListView, so the grid
				// is tried first and the list view is used when the grid is absent.
				if (list.findViewById(R.id.pull_refresh_grid) != null)
					((PullToRefreshBase<?>) list.findViewById(R.id.pull_refresh_grid)).setRefreshing();
				else
					((MSListView) list.findViewById(R.id.lv_choiceness)).startRefreshData();
				return;
			}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressdialog.dismiss();
			try {
				if (msg.arg1 == 1) {
					showShortToast("网络请求失败，请检查网络");
					return;
				}
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				// The upload starts only once the post is accepted and only when pictures were
				// picked.
				if (!Bimp.drr.isEmpty())
					startService(new Intent(ActivityForumPageAdd.this, ServiceAddImage.class));
				reloadList();
				showShortToast("发表成功");
				finish();
			} catch (Exception e) {
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
