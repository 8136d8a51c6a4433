package com.example.intelligenceUptownBase.activityforum.warmmoment;

import android.app.Dialog;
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
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;
import com.example.intelligenceUptownBase.activityforum.adapter.ForumPageAdapter;
import com.example.intelligenceUptownBase.activityforum.bean.PageBean;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshBase;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshGridView;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.SQLdb;

/**
 * The posts of the warm-moments forum type (extras title = type id, forumna = its name, AllowNew),
 * in a grid pulled down to reload and up for older posts; "发表" writes one where posting is allowed.
 */
public class WarmMomentActivity extends MyBaseActivity implements View.OnClickListener {
	public static WarmMomentActivity forumPage;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	private PullToRefreshGridView grsidview;
	private ForumPageAdapter<PageBean> adapter;
	private ArrayList<PageBean> page = new ArrayList<PageBean>();
	private String tid, forumna, AllowNew;
	private Dialog progressdialog;

	@Override
	public View setContentView() {
		forumPage = this;
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage, null);
	}

	@Override
	public void initData() {
		tid = getIntent().getStringExtra("title");
		forumna = getIntent().getStringExtra("forumna");
		AllowNew = getIntent().getStringExtra("AllowNew");
		load("0");
	}

	private void load(String startID) {
		finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Forum/GetForums", "TypeID=" + tid, "StartID=" + startID,
				"HouseID=" + MyApplication.user.getHouseID());
	}

	@Override
	public void initUI() {
		progressdialog = createLoadingDialog(this, "loading");
		progressdialog.show();
		title.setText(forumna);
		if ("0".equals(AllowNew) || Commons.PublicUserID.equals(MyApplication.user.getUserType()))
			right.setVisibility(View.GONE);
		else
			right.setText("发表");
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		grsidview = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		GridView gridview = grsidview.getRefreshableView();
		adapter = new ForumPageAdapter<PageBean>(this, page);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(WarmMomentActivity.this, ActivityForumpageContent.class)
						.putExtra("FORUMID", page.get(position).getId()).putExtra("forumna", forumna).putExtra("AllowNew", AllowNew));
			}
		});
		grsidview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page.clear();
				adapter.notifyDataSetChanged();
				load("0");
				grsidview.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				load(page.isEmpty() ? "0" : page.get(page.size() - 1).getId());
				grsidview.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_left:
			finish();
			break;
		case R.id.lin_right:
			startActivity(new Intent(this, ActivityForumPageAdd.class).putExtra("typeid", tid).putExtra("forumna", forumna));
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressdialog.dismiss();
			try {
				if (msg.arg1 == 1) {
					createMsgDialog(WarmMomentActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null).show();
					return;
				}
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					if (page.isEmpty())
						no_data.setVisibility(View.VISIBLE);
					return;
				}
				JSONArray list = reply.getJSONArray("ResultData");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					PageBean bean = new PageBean();
					bean.setId(item.getString("Id"));
					bean.setImgSamll(item.getString("ImgSamll"));
					bean.setContent(item.getString("Content"));
					bean.setCommentCount(item.getString("CommentCount"));
					bean.setPublicDate(item.getString("PublicDate"));
					bean.setPublicUser(item.getString("PublicUser"));
					bean.setTitle(item.getString("Title"));
					page.add(bean);
				}
				no_data.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				if (!page.isEmpty())
					SQLdb.updatenWarm(WarmMomentActivity.this, page.get(0).getId());
			} catch (Exception e) {
			}
		}
	};
}
