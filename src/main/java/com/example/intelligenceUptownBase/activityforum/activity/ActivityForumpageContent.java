/*
 * Shows one item and its comments. initData fires the item request, the comments request and, for
 * social items, the collection-state request all at once. Each gets a number tag that the single
 * handler switches on as msg.what. Like, collect and comment-send clicks use tags 3 to 5, and a
 * sent comment triggers a fresh comments request under tag 1. Subclasses set controller,
 * infoAction and social in an instance initializer, which runs at construction before initData and
 * initUI, so every URL and the hidden buttons follow their values.
 */
package com.example.intelligenceUptownBase.activityforum.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A post (extra FORUMID) with its comments, under the title of extra forumna: the reader likes
 * it, collects it or takes it out of the collection, and writes comments. The suggestion and
 * notice screens show their items the same way, through their own controller's endpoints.
 */
public class ActivityForumpageContent extends MyBaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.iv_user)
	private ImageView iv_user;
	@ViewInject(id = R.id.tv_user)
	private TextView tv_user;
	@ViewInject(id = R.id.tv_date)
	private TextView tv_date;
	@ViewInject(id = R.id.tv_post_title)
	private TextView tv_post_title;
	@ViewInject(id = R.id.tv_post_content)
	private TextView tv_post_content;
	@ViewInject(id = R.id.iv_post_img)
	private ImageView iv_post_img;
	@ViewInject(id = R.id.tv_like)
	private TextView tv_like;
	@ViewInject(id = R.id.tv_collect)
	private TextView tv_collect;
	@ViewInject(id = R.id.tv_comment_count)
	private TextView tv_comment_count;
	@ViewInject(id = R.id.lv_comments)
	private ListView lv_comments;
	@ViewInject(id = R.id.et_comment)
	private EditText et_comment;
	@ViewInject(id = R.id.btn_send)
	private Button btn_send;

	/** The controller of the item's endpoints and the action that reads the item. */
	protected String controller = "Forum", infoAction = "GetForumInfo";
	/** Whether the item can be liked and collected (posts only). */
	protected boolean social = true;
	private String forumID;
	private Dialog progressdialog;
	/**
	 * One map per comment, keyed by the adapter's from-names; the handler refills this same list
	 * in place, so the adapter keeps pointing at it.
	 */
	private ArrayList<HashMap<String, String>> comments = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage_content, null);
	}

	@Override
	public void initData() {
		forumID = getIntent().getStringExtra("FORUMID");
		// The item and comment replies may arrive in any order; the loading dialog shown in initUI
		// is dismissed by the item reply or by an error, not by the comments reply.
		finalUitl.getResponse(handler, 0, url(infoAction), "ForumID=" + forumID, "UserID=" + MyApplication.user.getUserID());
		finalUitl.getResponse(handler, 1, url("GetComments"), "ForumID=" + forumID);
		// The collection-state request is skipped for non-social items, whose collect button is
		// hidden.
		if (social)
			finalUitl.getResponse(handler, 2, url("CheckForumsHaveCollection"), "ForumID=" + forumID,
					"UserID=" + MyApplication.user.getUserID());
	}

	@Override
	public void initUI() {
		title.setText(getIntent().getStringExtra("forumna"));
		progressdialog = createLoadingDialog(this, "loading");
		progressdialog.show();
		adapter = new SimpleAdapter(this, comments, R.layout.item_forum_comment, new String[] { "PublicUser", "PublicDate",
				"Content" }, new int[] { R.id.tv_comment_user, R.id.tv_comment_date, R.id.tv_comment_content });
		lv_comments.setAdapter(adapter);
		if (!social) {
			tv_like.setVisibility(View.GONE);
			tv_collect.setVisibility(View.GONE);
		}
		back.setOnClickListener(this);
		tv_like.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	private String url(String action) {
		// Example: with controller Suggest and action GetComments, the URL ends in
		// api/Suggest/GetComments.
		return "http://203.0.113.10:8038/api/" + controller + "/" + action;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_left:
			finish();
			break;
		case R.id.tv_like:
			// Like and collect requests show no loading dialog; their replies only update the
			// button text.
			finalUitl.getResponse(handler, 3, url("ClickALike"), "ForumID=" + forumID, "UserID=" + MyApplication.user.getUserID());
			break;
		case R.id.tv_collect:
			// The same CollectionForums call both collects and uncollects; the reply's ResultData
			// tells which state the item is in now.
			finalUitl.getResponse(handler, 4, url("CollectionForums"), "ForumID=" + forumID, "UserID=" + MyApplication.user.getUserID());
			break;
		case R.id.btn_send:
			// A blank comment is refused locally; the typed text is sent untrimmed.
			if (et_comment.getText().toString().trim().equals("")) {
				showShortToast("请输入评论内容");
			} else {
				progressdialog.show();
				finalUitl.getResponse(handler, 5, url("PublicComment"), "ForumID=" + forumID,
						"UserID=" + MyApplication.user.getUserID(), "Content=" + et_comment.getText().toString());
			}
			break;
		}
	}

	private void showCollected(boolean collected) {
		tv_collect.setText(collected ? "已收藏" : "收藏");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// arg1 of 1 marks a failed request. The dialog is dismissed here because the
				// failed request may be the one that showed it.
				if (msg.arg1 == 1) {
					progressdialog.dismiss();
					showShortToast("网络请求失败，请检查网络");
					return;
				}
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					progressdialog.dismiss();
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				switch (msg.what) {
				case 0:
					progressdialog.dismiss();
					JSONObject post = reply.getJSONObject("ResultData");
					tv_user.setText(post.getString("PublicUser"));
					tv_date.setText(post.getString("PublicDate"));
					tv_post_title.setText(post.getString("Title"));
					tv_post_content.setText(post.getString("Content"));
					MyApplication.Imageload(post.getString("PublicUserImage"), iv_user);
					String image = post.getString("ImgSamll");
					// An empty ImgSamll hides the picture view, but Imageload is still called with
					// the empty string.
					iv_post_img.setVisibility(image.equals("") ? View.GONE : View.VISIBLE);
					MyApplication.Imageload(image, iv_post_img);
					if (social)
						tv_like.setText("赞 " + post.getString("ClickALike"));
					break;
				case 1:
					// The comment list is replaced, not appended to, so the reload after a new
					// comment shows each comment once.
					JSONArray list = reply.getJSONArray("ResultData");
					comments.clear();
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						HashMap<String, String> comment = new HashMap<String, String>();
						comment.put("PublicUser", item.getString("PublicUser"));
						comment.put("PublicDate", item.getString("PublicDate"));
						comment.put("Content", item.getString("Content"));
						comments.add(comment);
					}
					adapter.notifyDataSetChanged();
					// Resized only after the adapter is notified, so the height is taken from the
					// new rows.
					MyApplication.setListViewHeightBasedOnChildren(lv_comments);
					tv_comment_count.setText("评论 " + comments.size());
					break;
				case 2:
					// ResultData "1" means collected; any other value shows the uncollected text.
					showCollected(reply.getString("ResultData").equals("1"));
					break;
				case 3:
					// The like reply carries the new count, which replaces the button text.
					tv_like.setText("赞 " + reply.getString("ResultData"));
					showShortToast("点赞成功");
					break;
				case 4:
					showCollected(reply.getString("ResultData").equals("1"));
					showShortToast(reply.getString("ResultData").equals("1") ? "收藏成功" : "已取消收藏");
					break;
				case 5:
					progressdialog.dismiss();
					et_comment.setText("");
					showShortToast("评论成功");
					// Reloads the comments under tag 1 so the new comment appears.
					finalUitl.getResponse(handler, 1, url("GetComments"), "ForumID=" + forumID);
					break;
				}
			} catch (Exception e) {
				// A reply that is not JSON, or lacks an expected field, only closes the dialog,
				// with no toast.
				progressdialog.dismiss();
			}
		}
	};
}
