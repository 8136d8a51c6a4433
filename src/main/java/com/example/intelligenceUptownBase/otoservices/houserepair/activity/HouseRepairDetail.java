/*
 * Loads one repair order by owner and order id, then fills the detail screen with its content,
 * order number, requested visit time, address, a progress image chosen from the numeric state, and
 * up to three photo thumbnails. initUI opens a loading dialog that the handler closes when a reply
 * or an error arrives. Exceptions during setup or parsing start ErrorMessageService instead of
 * showing data. Tapping a thumbnail opens ImagePagerActivity with the image URLs and the tapped
 * index, both read from the mris field at the moment of the tap.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.imageview.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;

public class HouseRepairDetail extends MyBaseActivity {
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;

	@ViewInject(id = R.id.iv_process_bg)
	private ImageView iv_process_bg;
	@ViewInject(id = R.id.tv_state)
	private TextView tv_state;

	@ViewInject(id = R.id.tv_content)
	private TextView tv_content;
	@ViewInject(id = R.id.tv_orderno)
	private TextView tv_otderNo;
	@ViewInject(id = R.id.tv_time)
	private TextView tv_time;
	@ViewInject(id = R.id.tv_address)
	private TextView tv_address;
	LinearLayout process;

	/**
	 * Photo URLs from the last response, kept as a field so the thumbnail click listeners read
	 * them when tapped.
	 */
	String[] mris;
	@ViewInject(id = R.id.imageView1)
	ImageView imageView1;
	@ViewInject(id = R.id.imageView2)
	ImageView imageView2;
	@ViewInject(id = R.id.imageView3)
	ImageView imageView3;

	@ViewInject(id = R.id.biaoti)
	private TextView biaoti;
	@ViewInject(id = R.id.contentd)
	private TextView contentd;
	TextView name;
	TextView tel;
	TextView orderno;
	TextView re_time;
	TextView hen2;
	LinearLayout wc;
	Button assess;

	DisplayImageOptions options;

	@ViewInject(id = R.id.tv_process1)
	private TextView tv_process1;
	@ViewInject(id = R.id.tv_process2)
	private TextView tv_process2;
	@ViewInject(id = R.id.tv_process3)
	private TextView tv_process3;
	@ViewInject(id = R.id.tv_process4)
	private TextView tv_process4;
	public Dialog progressDialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_house_repair_detail, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("修理详情");

			// Created here and closed in handler, on a reply, on a failed request, or in its
			// catch.
			progressDialog = MyBaseActivity.createLoadingDialog(
					HouseRepairDetail.this, "loading");
			progressDialog.show();

			back.setOnClickListener(listener);
		} catch (Exception e) {
			// Any exception during setup starts ErrorMessageService instead of being ignored.
			Intent intent = new Intent(HouseRepairDetail.this,
					ErrorMessageService.class);
			startService(intent);
		}
	}

	@Override
	public void initData() {
		try {
			Intent intent = getIntent();
			// OwnerID comes from MyApplication.user and OrderID from the "OrderID" extra of the
			// starting intent; an exception while building the request goes to the catch below.
			finalUitl.getResponse(handler,
					"http://203.0.113.10:8038/api/O2OService/GetOneOrder",
					new String[] { "OwnerID=" + MyApplication.user.getOwnerId(),
							"OrderID=" + intent.getStringExtra("OrderID") });
		} catch (Exception e) {
			Intent intent = new Intent(HouseRepairDetail.this,
					ErrorMessageService.class);
			startService(intent);
		}

	}

	public Dialog msgDialog;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// An arg1 of 1 is handled as a failed request: the loading dialog is closed and a
				// message dialog is shown.
				if (msg.arg1 == 1) {

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					msgDialog = MyBaseActivity.createMsgDialog(
							HouseRepairDetail.this, getResources().getString(
									R.string.hints), "网络请求失败，请检查网络", "0", null,
							null);
					msgDialog.show();

				}
				switch (msg.what) {
				case 0:

					// The dialog is closed before parsing, so it goes away whether or not Result
					// is true.
					progressDialog.dismiss();
					Log.i("onerede", msg.obj.toString());
					boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					if (result) {
						JSONObject msgo = new JSONObject(msg.obj.toString());

						JSONObject resultdata = msgo
								.getJSONObject("ResultData");
						String OrderNO = resultdata.getString("OrderNO");
						String State = resultdata.getString("State");
						String OrderDate = resultdata.getString("OrderDate");
						String OrderBeginTime = resultdata
								.getString("OrderBeginTime");
						String OrderEndTime = resultdata
								.getString("OrderEndTime");
						resultdata.getString("LinkUserName");
						resultdata.getString("LinkTel");

						String Address = resultdata.getString("Address");

						// The key is read exactly as spelled, "Contect"; it must match the JSON
						// field name.
						tv_content.setText(resultdata.getString("Contect"));
						tv_otderNo.setText("订单号：" + OrderNO);
						tv_time.setText("期望上门时间   " + OrderDate + "  "
								+ OrderBeginTime + "-" + OrderEndTime);
						tv_address.setText("预约上门地址   " + Address);

						// Map the order state to its progress step
						int states = Integer.parseInt(State);
						
						// A non-numeric State throws in parseInt and goes to the catch. The ranges
						// are 0–10, 11–20, 21–30 and exactly 100. For State "15" only the second
						// test passes, which gives repair_process2 and the text of tv_process2.
						// Values such as 50 or -1 leave the background and tv_state as the layout
						// set them.
						if (states >=0 && states<=10) {

							iv_process_bg
									.setBackgroundResource(R.drawable.repair_process1);
							// The state text is copied from the matching step label already in the
							// layout, so the status and the step caption always read the same.
							tv_state.setText(tv_process1.getText().toString());
						}
						if (states > 10 && states < 21) {
							iv_process_bg
									.setBackgroundResource(R.drawable.repair_process2);

							tv_state.setText(tv_process2.getText().toString());
						}
						if (states > 20 && states < 31) {
							iv_process_bg
									.setBackgroundResource(R.drawable.repair_process3);
							tv_state.setText(tv_process3.getText().toString());
						}
						if (states==100) {
							iv_process_bg
									.setBackgroundResource(R.drawable.repair_process4);
							tv_state.setText(tv_process4.getText().toString());
						}

						
						ViewGroup.LayoutParams para1 = imageView1.getLayoutParams();
						ViewGroup.LayoutParams para2 = imageView2.getLayoutParams();
						ViewGroup.LayoutParams para3 = imageView3.getLayoutParams();

						// Each thumbnail is as wide as the value getWidth returns minus 80, for
						// example 1000 for 1080; heights are left as the layout set them.
						para1.width = getWidth(HouseRepairDetail.this) - 80;

						para2.width = getWidth(HouseRepairDetail.this) - 80;
						para3.width = getWidth(HouseRepairDetail.this) - 80;

						imageView1.setLayoutParams(para1);
						imageView2.setLayoutParams(para2);
						imageView3.setLayoutParams(para3);

						// This throws to the catch if OrderBody or its Image array is absent.
						JSONArray IMAGE = resultdata.getJSONObject("OrderBody")
								.getJSONArray("Image");
						// Only three thumbnails exist. With 1 image, imageView2 and imageView3 are
						// hidden. With 2, only imageView3 is hidden. With 3 or more, all are shown,
						// and the pager receives every URL.
						if (IMAGE.length()>0) {
							Log.i("imgs", IMAGE.length() + "");
							mris = new String[IMAGE.length()];
							for (int i = 0; i < IMAGE.length(); i++) {
								// Each entry is stored in its toString form and used as an image
								// URL.
								mris[i]=IMAGE.get(i).toString();
								Log.i("imgs",mris[0]);
							}
							Log.i("imgs", mris[0]);
							MyApplication.Imageload(mris[0], imageView1,options);
							// Both extra thumbnails are hidden first and shown again below only
							// when enough URLs exist.
							imageView2.setVisibility(View.GONE);
							imageView3.setVisibility(View.GONE);
							if (mris.length == 2) {
								imageView2.setVisibility(View.VISIBLE);
								MyApplication.Imageload(mris[1], imageView2,options);
								imageView2
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												HouseRepairDetail.this,
												ImagePagerActivity.class);
										// The whole mris array is passed, so the pager can page
										// past the tapped image; image_index picks the page it
										// starts on.
										intent.putExtra(
												"image_urls",
												mris);
										intent.putExtra(
												"image_index",
												1);
										intent.putExtra(
												"image_name",
												"");
										startActivity(intent);
									}
								});

							}
							if (mris.length >= 3) {
								imageView2.setVisibility(View.VISIBLE);
								imageView3.setVisibility(View.VISIBLE);
								MyApplication.Imageload(mris[1], imageView2,options);
								MyApplication.Imageload(mris[2], imageView3,options);
								imageView2
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												HouseRepairDetail.this,
												ImagePagerActivity.class);
										intent.putExtra(
												"image_urls",
												mris);
										intent.putExtra(
												"image_index",
												1);
										intent.putExtra(
												"image_name",
												"");
										startActivity(intent);
									}
								});

								imageView3
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												HouseRepairDetail.this,
												ImagePagerActivity.class);
										intent.putExtra(
												"image_urls",
												mris);
										intent.putExtra(
												"image_index",
												2);
										intent.putExtra(
												"image_name",
												"");
										startActivity(intent);
									}
								});

							}
							
							// Set in every non-empty case and opens the pager at index 0; the
							// listeners on imageView2 and imageView3 open it at 1 and 2.
							imageView1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											HouseRepairDetail.this,
											ImagePagerActivity.class);
									intent.putExtra(
											"image_urls",
											mris);
									intent.putExtra(
											"image_index",
											0);
									intent.putExtra(
											"image_name",
											"");
									startActivity(intent);
								}
							});
						
						}else {
							// With no images imageView1 is hidden; the layout hides imageView2 and
							// imageView3.
							imageView1.setVisibility(View.GONE);
						}

					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any parse or view error closes the loading dialog and starts
				// ErrorMessageService; fields that were already filled stay on screen.
				progressDialog.dismiss();
				Intent intent = new Intent(HouseRepairDetail.this, ErrorMessageService.class);
				startService(intent);
			}
		};
	};

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					// The back control closes the screen.
					finish();
					break;

				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
}
