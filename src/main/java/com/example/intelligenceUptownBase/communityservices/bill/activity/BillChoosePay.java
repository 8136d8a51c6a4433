/*
 * Lists the bills handed in by the caller, takes payment for their total through Alipay or WeChat,
 * then reports each paid bill to the server with one request per bill. Alipay's answer comes back
 * on mHandler from a worker thread, and WeChat's arrives as a broadcast to MyBroadcast; both
 * success paths end in upload. Upload replies reach handler, which counts successes in uploaded
 * and finishes the screen once every bill is recorded. A failed upload sends a rollback request,
 * whose reply returns to the same handler under what 2 and reuses the payType that upload stored.
 */
package com.example.intelligenceUptownBase.communityservices.bill.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.communityservices.bill.adapter.BillPayMainAdapter;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import util.ErrorMessageService;
import util.common.Constants;

/**
 * 文件{@link BillChoosePay}
 * 功能：账单缴费：列出要缴的账单及费用，选择支付宝或微信支付，支付成功后上传缴费信息
 */
public class BillChoosePay extends MyBaseActivity {

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lv_bill)
	private ListView lv_bill;
	@ViewInject(id = R.id.tv_all_price)
	private TextView price;
	@ViewInject(id = R.id.rb_alipay)
	private RadioButton rb_alipay;
	@ViewInject(id = R.id.tv_pay)
	private TextView tv_pay;

	/**
	 * Tags the message posted by the Alipay thread, so mHandler ignores any other message.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Set once in initData from the extra. Its length sets the number of list rows, of upload
	 * requests and of successes needed before the screen closes.
	 */
	private String[] billID;
	/**
	 * ATM is the total as text. It is shown with 元 and sent unchanged as total_fee and as Atm in
	 * every upload and rollback.
	 */
	private String ATM, date;
	private List<String> names = new ArrayList<String>();
	private BillPayMainAdapter<String> mAdapter;
	private Dialog progressDialog;
	private Dialog msgDialog;
	/** 已上传成功的账单数 */
	private int uploaded;
	/**
	 * "1" after Alipay, "2" after WeChat; written by upload and read when a rollback query is
	 * built.
	 */
	private String payType;

	/**
	 * Created with this activity as context at field initialisation, and registered with WX_APP_ID
	 * in initData before wechatPay can send a request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private MyBroadcast mybroadcast;

	/**
	 * 网络请求结果处理：1 上传缴费信息，2 回滚支付
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The dialog is closed first so that it also closes on error replies; with several
				// bills it closes on the first reply.
				progressDialog.dismiss();
				if (msg.arg1 == 1) {// 请求异常
					showMsg("网络请求失败，缴费结果将在24小时之内反馈，敬请留意");
					return;
				}
				JSONObject o = new JSONObject(msg.obj.toString());
				boolean result = o.getBoolean("Result");
				String errormessage = o.getString("ErrorMessage");
				switch (msg.what) {
				case 1:// 上传缴费信息
					if (result) {
						// Example: with three bills the screen closes only on the third successful
						// reply. One failed reply keeps uploaded at 2 or less, so the screen stays
						// open.
						if (++uploaded == billID.length) {
							showShortToast("缴费成功");
							finish();
						}
					} else {
						// 已付款但服务器未能入账：回滚这笔支付
						String query = "?UserID=" + MyApplication.user.getUserID() + "&BillID="
								+ msg.getData().getString("id") + "&Atm=" + ATM + "&PayType=" + payType;
						// The bill ID is read from this message's data bundle, so only the failed
						// bill is rolled back, with the same Atm and payType as its upload.
						finalUitl.postResponse(handler, 2, Constants.URL + Constants.RollbackPay + query, params(""));
						showMsg(errormessage + "，本次支付将退回");
					}
					break;
				case 2:// 回滚支付
					if (!result)
						showMsg(errormessage);
					break;
				}
			} catch (Exception e) {
				// Any parse failure, including a missing Result or ErrorMessage key or a null obj,
				// starts ErrorMessageService instead of showing a message.
				startService(new Intent(BillChoosePay.this, ErrorMessageService.class));
			}
		}
	};

	/** 支付宝支付结果 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = resultStatus((String) msg.obj);
				if ("9000".equals(resultStatus)) {// 支付成功
					// The whole Alipay result string becomes the body of every upload request.
					upload("1", (String) msg.obj);
				} else if ("8000".equals(resultStatus)) {
					Toast.makeText(BillChoosePay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BillChoosePay.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_bill_choose_pay, null);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		billID = intent.getExtras().getStringArray("billID");
		ATM = intent.getStringExtra("ATM");
		date = intent.getStringExtra("date");
		// Adds one row per bill, all with the same date and a suffix chosen by
		// BillActivity.demurrageOrNormal; no row shows a per-bill amount.
		for (int i = 0; i < billID.length; i++)
			names.add(date + (BillActivity.demurrageOrNormal ? " 滞纳金" : " 物业账单"));
		progressDialog = createLoadingDialog(this, "loading");
		msgApi.registerApp(WX_APP_ID);
	}

	@Override
	public void initUI() {
		title.setText("账单缴费");
		price.setText(ATM + "元");
		mAdapter = new BillPayMainAdapter<String>(this, names);
		lv_bill.setAdapter(mAdapter);

		// 注册微信支付结果广播
		mybroadcast = new MyBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wx.successful");
		filter.addAction("com.wx.error");
		filter.addAction("com.wx.cancel");
		// Only senders holding the package's PAY_RESULT permission can deliver these actions; the
		// receiver is unregistered in onDestroy.
		registerReceiver(mybroadcast, filter, getPackageName() + ".permission.PAY_RESULT", null);

		back.setOnClickListener(listener);
		tv_pay.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.tv_pay:
				// WeChat is used whenever the Alipay button is unchecked.
				if (rb_alipay.isChecked())
					Alipay();
				else
					wechatPay();
				break;
			}
		}
	};

	/** 订单号：账单ID以“-”相连 */
	private String orderNo() {
		// Example: bills {"12","34"} give "1-12-34".
		StringBuilder no = new StringBuilder("1");
		for (int i = 0; i < billID.length; i++)
			no.append("-").append(billID[i]);
		return no.toString();
	}

	/** 支付宝：在子线程中调用支付接口 */
	private void Alipay() {
		final String payInfo = "out_trade_no=\"" + orderNo() + "\"&subject=\"物业缴费\"&body=\"" + date
				+ "\"&total_fee=\"" + ATM + "\"";
		// PayTask.pay blocks until the user finishes, so it runs off the main thread and hands its
		// result back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(BillChoosePay.this).pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 微信：发送支付请求，结果由广播返回 */
	private void wechatPay() {
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = "YOUR_MCH_ID";
		req.prepayId = orderNo();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = String.valueOf(System.nanoTime());
		// The timestamp is in seconds; the nonce comes from nanoTime.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		msgApi.sendReq(req);
	}

	/** 支付宝结果 resultStatus={9000};memo={...};result={...} 中的状态码 */
	private static String resultStatus(String result) {
		if (result == null)
			return null;
		// Example: "resultStatus={9000};memo={};result={x}" yields "9000" from its first part.
		// Null input or no matching part gives null, which mHandler treats as a failure.
		for (String part : result.split(";"))
			if (part.startsWith("resultStatus={") && part.endsWith("}"))
				return part.substring("resultStatus={".length(), part.length() - 1);
		return null;
	}

	private AjaxParams params(String body) {
		AjaxParams params = new AjaxParams();
		params.put("Content-Type", "application/json");
		params.put("User-Agent", "Fiddler");
		params.put("", gson.toJson(body));
		return params;
	}

	/** 支付成功后逐个账单上传缴费信息：滞纳金与普通账单各有接口 */
	private void upload(String type, String payResult) {
		payType = type;
		// Resets the count for this payment, and disables the pay button so a second payment
		// cannot start while uploads are pending.
		uploaded = 0;
		tv_pay.setEnabled(false);
		progressDialog.show();
		// The endpoint is chosen by the same flag that labelled the rows.
		String url = Constants.URL
				+ (BillActivity.demurrageOrNormal ? Constants.UpLoadPayInfo_HouseLateFeeCharge : Constants.BillUpLoadPayInfo);
		// All requests go out at once. Replies may come back in any order, which a plain count
		// tolerates.
		for (int i = 0; i < billID.length; i++) {
			String query = "?UserID=" + MyApplication.user.getUserID() + "&HouseID=" + MyApplication.user.getHouseID()
					+ "&BillID=" + billID[i] + "&Atm=" + ATM + "&PayType=" + type;
			finalUitl.postResponse(handler, 1, billID[i], url + query, params(payResult));
		}
	}

	private void showMsg(String text) {
		msgDialog = createMsgDialog(this, getResources().getString(R.string.hints), text, "0", null, null);
		msgDialog.show();
	}

	public class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a successful WeChat payment triggers uploads, with payType "2" and an empty
			// body.
			if (action.equals("com.wx.successful")) {
				showLongToast("支付完成");
				upload("2", "");
			} else if (action.equals("com.wx.error")) {
				showLongToast("支付错误");
			} else if (action.equals("com.wx.cancel")) {
				showLongToast("取消支付");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset make sure the receiver is unregistered only once.
		if (mybroadcast != null) {
			unregisterReceiver(mybroadcast);
			mybroadcast = null;
		}
	}
}
