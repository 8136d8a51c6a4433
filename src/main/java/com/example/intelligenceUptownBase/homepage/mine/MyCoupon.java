/*
 * Lists the user's coupons in one of two modes, chosen from the launching Intent. With a
 * "position" extra it fetches the coupons that apply to a bill and returns the tapped one to the
 * caller as a result; otherwise it fetches all the user's coupons and opens CouponDetail for the
 * tapped one. initData sets the mode flag and sends the request, and the reply arrives in handler,
 * which fills the shared list and the adapter. initUI attaches the row listener for the mode, so
 * it relies on initData having run first.
 */
package com.example.intelligenceUptownBase.homepage.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.homepage.adapte.CouponAdapter;
import com.example.intelligenceUptownBase.homepage.bean.CouponBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class MyCoupon extends MyBaseActivity {

	private String TAG = "MyCoupon";

	private CouponAdapter<CouponBean> mAdapter;

	@ViewInject(id = R.id.lv_coupon)
	private ListView lv_coupon;

	@ViewInject(id = R.id.title_title)
	private TextView title;

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;

	private List<CouponBean> list = new ArrayList<CouponBean>();
	/**
	 * Set to true only in initData, when the Intent carries a position; it decides both the
	 * request endpoint and which row listener initUI installs.
	 */
	private boolean chooseCoupon = false;


	/**
	 * Number parsed from the caller's position extra and sent back unchanged in the result.
	 */
	private int positions;
	private String billID;

	public Dialog progressDialog;
	private Dialog msgDialog;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {

				// An arg1 of 1 marks a failed request: the loading dialog is closed and a hint
				// dialog is shown. The JSON parsing below still runs, and any exception it throws
				// is swallowed by the catch.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					msgDialog = createMsgDialog(
							MyCoupon.this,
							getResources().getString(R.string.hints),
							"网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();

				}
				// Each reply is read as a JSON object with Result, ErrorMessage and, on success,
				// ResultData, which gson turns into a list of CouponBean.
				boolean result = new JSONObject(msg.obj.toString())
						.getBoolean("Result");
				String ErrorMessage = new JSONObject(msg.obj.toString())
						.getString("ErrorMessage");
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					Log.i("优惠券", msg.obj.toString());
					if (result) {
						List<CouponBean> temp = gson.fromJson(
								new JSONObject(msg.obj.toString())
										.getString("ResultData"),
								new TypeToken<List<CouponBean>>() {
								}.getType());
						// The list is cleared on every successful reply. A new adapter is built
						// only when coupons came back, so an empty reply leaves any earlier
						// adapter in place.
						list.clear();
						if (temp.size() > 0) {
							list.addAll(temp);
							mAdapter = new CouponAdapter<CouponBean>(
									MyCoupon.this, list);
							lv_coupon.setAdapter(mAdapter);

							mAdapter.refresh();
						}

					} else {
						// On a false Result the error text is shown in a dialog that cannot be
						// cancelled, and its yes button closes the screen.
						msgDialog = createMsgDialog(MyCoupon.this, "温馨提示",
								ErrorMessage, "0", null,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (v.getId() == R.id.btn_yes) {
											finish();
										}
									}
								});
						msgDialog.setCancelable(false);
						msgDialog.show();
					}
					break;
				}

			} catch (Exception e) {

			}
		}
	};
	AdapterView.OnItemClickListener onCouponDetail = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			try {
				Intent intent = new Intent(MyCoupon.this, CouponDetail.class);
				// These extra keys match the ones CouponDetail.initData reads.
				intent.putExtra("content",list.get(position).getDescribe());
				intent.putExtra("date", list.get(position).getValidDate());
				intent.putExtra("state", list.get(position).getState());
				intent.putExtra("image", list.get(position).getImage());
				startActivity(intent);
			} catch (Exception e) {

			}
		};
	};

	OnClickListener listener = new OnClickListener() {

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

	// Returns the chosen coupon to the calling bill screen
	AdapterView.OnItemClickListener onChooseCoupon = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				Intent intent = new Intent();
				intent.putExtra("couponName", list.get(position).getDescribe());
				intent.putExtra("couponAtm", list.get(position).getAtm());

				intent.putExtra("couponId", list.get(position).getAutoid());
				intent.putExtra("position", positions);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {

			}
		}
	};

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_coupon, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("优惠券");

			back.setOnClickListener(listener);

			if (chooseCoupon != false) {
				lv_coupon.setOnItemClickListener(onChooseCoupon);
			} else {
				lv_coupon.setOnItemClickListener(onCouponDetail);
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void initData() {
		try {
			progressDialog = createLoadingDialog(this, "loading");
			progressDialog.show();
			Intent intent = getIntent();
			// A position extra switches to choose mode. For example, "3" gives positions 3 and
			// reads the bill id from billid. A non-numeric value makes parseInt throw, so no
			// request is sent and the loading dialog stays open.
			if (intent.getStringExtra("position") != null) {
				positions = Integer.parseInt(intent.getStringExtra("position"));
				billID = intent.getStringExtra("billid");

				chooseCoupon = true;
			}
			if (chooseCoupon == true) {
				// Choose mode adds BillID to the house and user ids; both requests report back to
				// handler.
				finalUitl.getResponse(handler,
						"http://203.0.113.10:8038/api/Coupon/GetCouponList", new String[] {
						"HouseID=" + MyApplication.user.getHouseID(),
						"UserID=" + MyApplication.user.getUserID(),
						"BillID=" + billID });
			} else {
				finalUitl.getResponse(handler,
						"http://203.0.113.10:8038/api/Coupon/GetMyCouponList", new String[] {
						"HouseID=" + MyApplication.user.getHouseID(),
						"UserID=" + MyApplication.user.getUserID() });
			}
		} catch (Exception e) {

		}
	}

}
