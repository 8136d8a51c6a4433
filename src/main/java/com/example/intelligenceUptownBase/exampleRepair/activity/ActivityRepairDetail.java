/*
 * Loads one repair order by OrderID and the user's UserID, fills the detail views from the reply,
 * and offers only the action its state allows. initData sends request 0 behind the loading dialog.
 * The cancel button goes through a confirm dialog to request 1, and the comment button sends
 * request 2. All three replies reach the one handler, which closes the shared progress dialog
 * first, stops at a false Result with the server's ErrorMessage, and otherwise branches on
 * msg.what. Requests 1 and 2 finish the activity when they succeed.
 */
package com.example.intelligenceUptownBase.exampleRepair.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.adapter.RepairAdater;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.common.Constants;

/**
 * One repair order (extra OrderID): while it waits it can be cancelled, once done it can be
 * commented on.
 */
public class ActivityRepairDetail extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	@ViewInject(id = R.id.tv_state)
	private TextView tv_state;
	@ViewInject(id = R.id.tv_info)
	private TextView tv_info;
	@ViewInject(id = R.id.tv_content)
	private TextView tv_content;
	@ViewInject(id = R.id.iv_image)
	private ImageView iv_image;
	@ViewInject(id = R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(id = R.id.ll_comment)
	private LinearLayout ll_comment;
	@ViewInject(id = R.id.et_comment)
	private EditText et_comment;
	@ViewInject(id = R.id.btn_comment)
	private Button btn_comment;
	/**
	 * Created in initData and reused by every request; the handler dismisses it on each reply, so
	 * it has to exist before any button can send one.
	 */
	private Dialog progressdialog;
	private Dialog msgdialog;
	/**
	 * Kept from the intent so the cancel and comment requests name the same order that was loaded.
	 */
	private String orderID;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_repair_detail, null);
	}

	@Override
	public void initData() {
		orderID = getIntent().getStringExtra("OrderID");
		progressdialog = createLoadingDialog(this, "loading");
		progressdialog.show();
		// The reply comes back to handler as what 0, which passes ResultData to show().
		finalUitl.getResponse(handler, 0, Constants.URL + Constants.ONEORDER,
				new String[] { "OrderID=" + orderID, "UserID=" + MyApplication.user.getUserID() });
	}

	@Override
	public void initUI() {
		title.setText("报修详情");
		back.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
		btn_comment.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				case R.id.btn_cancel:
					msgdialog = createMsgDialog(ActivityRepairDetail.this, "取消报修", "确定取消这张报修单吗？", "1", null, cancelListener);
					msgdialog.show();
					break;
				case R.id.btn_comment:
					// Blank or whitespace-only text is refused before the dialog or any request.
					// The check trims, but the Content sent is the untrimmed text, so surrounding
					// spaces reach the server.
					if (et_comment.getText().toString().trim().equals("")) {
						showShortToast("请填写评价内容");
						break;
					}
					progressdialog.show();
					finalUitl.getResponse(handler, 2, Constants.URL + Constants.RepairContent,
							new String[] { "OrderID=" + orderID, "UserID=" + MyApplication.user.getUserID(),
									"Content=" + et_comment.getText().toString() });
					break;
			}
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any button of the message dialog closes it; only btn_yes goes on to send request 1.
			msgdialog.dismiss();
			if (v.getId() == R.id.btn_yes) {
				progressdialog.show();
				finalUitl.getResponse(handler, 1, Constants.URL + Constants.UpdateRepairOrder,
						new String[] { "OrderID=" + orderID, "UserID=" + MyApplication.user.getUserID() });
			}
		}
	};

	/**
	 * Every getString here throws on a missing key, and the handler's catch turns that into the
	 * network-failure toast, leaving the views partly filled.
	 */
	private void show(JSONObject order) throws Exception {
		String state = order.getString("State");
		tv_title.setText(order.getString("Title"));
		tv_state.setText("状态：" + RepairAdater.stateName(state));
		StringBuilder info = new StringBuilder("单号：" + order.getString("OrderNO") + "\n报修时间：" + order.getString("OrderDate"));
		// Optional lines are added only when their field is non-empty; an order with empty
		// BillUserName, OrderBeginTime and Comment shows just its number and order date.
		if (!order.getString("BillUserName").equals(""))
			info.append("\n维修人员：").append(order.getString("BillUserName"));
		if (!order.getString("OrderBeginTime").equals(""))
			info.append("\n维修时间：").append(order.getString("OrderBeginTime")).append(" ~ ").append(order.getString("OrderEndTime"));
		if (!order.getString("Comment").equals(""))
			info.append("\n我的评价：").append(order.getString("Comment"));
		tv_info.setText(info);
		tv_content.setText(order.getString("Contect"));
		// ImageUrl may hold several comma-separated URLs and only the first is shown; an empty
		// ImageUrl splits to "" and the image view is left as the layout set it.
		String image = order.getString("ImageUrl").split(",")[0];
		if (!image.equals("")) {
			iv_image.setVisibility(View.VISIBLE);
			MyApplication.Imageload(image, iv_image);
		}
		// State "0" shows the cancel button and "2" shows the comment box; every other state hides
		// both.
		btn_cancel.setVisibility("0".equals(state) ? View.VISIBLE : View.GONE);
		ll_comment.setVisibility("2".equals(state) ? View.VISIBLE : View.GONE);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before parsing so it never stays up, even when the reply cannot be read.
			progressdialog.dismiss();
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (!reply.getBoolean("Result")) {
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				switch (msg.what) {
					case 0:
						show(reply.getJSONObject("ResultData"));
						break;
					case 1:
						showShortToast("已取消报修");
						finish();
						break;
					case 2:
						showShortToast("评价成功");
						finish();
						break;
				}
			} catch (Exception e) {
				// Any parse error, missing key or null msg.obj lands here.
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
