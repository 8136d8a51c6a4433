/*
 * Drives checkout for one or more mall bills passed in as the "billID" extra. It attaches a
 * shipping address to every bill, loads each bill's items and the combined total into a list, and
 * lets the user apply one coupon per shop. Payment goes through Alipay or WeChat Pay. Server
 * replies all arrive in one Handler and are told apart by message code, and each reply starts the
 * next request: default address (0), then new address (1), then mark it default (2), then update
 * each bill (3), then load bills (4) and the total (5). After a successful payment, the payment of
 * each bill is uploaded (6) and written to a local SQLite table, and coupon use is reported (7).
 * The confirm button then offers in-store pickup (8).
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.view.GifView;
import com.example.intelligenceUptownBase.changeCommunity.DBHelper;
import com.example.intelligenceUptownBase.homepage.mine.MyCoupon;
import com.example.intelligenceUptownBase.newdistrict.adapter.ChoosePayShopAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.AliPayResult;
import com.example.intelligenceUptownBase.newdistrict.bean.MyOrderChildBean;
import com.example.intelligenceUptownBase.newdistrict.bean.MyOrderMainBean;
import com.example.intelligenceUptownBase.newdistrict.commons.PayInformation;
import com.example.intelligenceUptownBase.newdistrict.delivery.activity.DeliveryAddressChooseActivity;
import com.example.intelligenceUptownBase.newdistrict.delivery.bean.DeliveryAddressBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import util.ErrorMessageService;
import util.MD5;
import util.SQLdb;
import util.Util;

public class ActivityDistrictChoosePay extends MyBaseActivity{
	
	@ViewInject(id=R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id=R.id.title_title)
	private TextView title;
	
	@ViewInject(id=R.id.ll_choose_address)
	private LinearLayout ll_choose_address;
	@ViewInject(id=R.id.tv_link_name)
	private TextView tv_link_name;
	@ViewInject(id=R.id.tv_link_tel)
	private TextView tv_link_tel;
	@ViewInject(id=R.id.tv_link_address)
	private TextView tv_link_address;
	
	
	@ViewInject(id=R.id.tv_price)
	private TextView price;
	@ViewInject(id=R.id.tv_unit)
	private TextView unit;
	
	@ViewInject(id=R.id.tv_pay)
	private TextView tv_pay;
	
	/**
	 * Bottom sheet with the two payment choices; created in initUI and shown from the pay button.
	 */
	private ChoosPayPopupWindow popupWindow;
	
	private String TAG="NewDistrictChoosePay";
	
	@ViewInject(id=R.id.ll_alert_business)
	private LinearLayout ll_alert_business;
	@ViewInject(id=R.id.btn_confirm)
	private Button btn_confirm;
	@ViewInject(id=R.id.v_gif)
	private GifView gif1;
	@ViewInject(id=R.id.iv_error)
	private ImageView iv_error;
	@ViewInject(id=R.id.tv_text)
	private TextView tv_text;
	
	/**
	 * Rebuilt each time a bill's items arrive in case 4; the coupon click listener and
	 * onActivityResult also refresh it.
	 */
	private ChoosePayShopAdapter<MyOrderMainBean> mAdapter;
	private Dialog msgDialog;
	/**
	 * Opens the SQLite database that holds the local bill2 and myselfgood1 tables.
	 */
	private DBHelper databasehelper = new DBHelper(ActivityDistrictChoosePay.this);
	/**
	 * Bill IDs sent to the total-price and in-store pickup endpoints; refilled in case 3 in billID
	 * order.
	 */
	private List<String> billIdList = new ArrayList<String>();
	/**
	 * One entry per loaded bill, holding its items and coupon state; payment code indexes it with
	 * the same i as billID.
	 */
	private List<MyOrderMainBean> shoplist = new ArrayList<MyOrderMainBean>();
	/**
	 * Server total before coupons, as formatted by Commons.getPriceSum; getLastPrice parses it
	 * back, so it must parse as a double.
	 */
	private String priceSum;
	/**
	 * Server total in fen, the smallest currency unit, as a decimal string.
	 */
	private String wxpriceSum;
	/**
	 * Total after coupons in yuan; Alipay is charged this amount.
	 */
	private String lastPriceSum;
	/**
	 * Total after coupons in fen; WeChat Pay's total_fee takes this value.
	 */
	private String lastwxPriceSum;
	/**
	 * Numeric copy of the displayed total; reset by case 5 and by getLastPrice.
	 */
	private double ATM = 0;
	SQLiteDatabase db;
	@ViewInject(id=R.id.sc_order)
	private ScrollView sc_order;
	@ViewInject(id=R.id.lv_order)
	private ListView lv_order;
	 public Dialog progressDialog;
	
	/**
	 * Bills being checked out, read from the launching intent in initData; most steps loop over it
	 * or wait for the reply to its last entry.
	 */
	private String[] billID;
	/**
	 * Autoid returned when case 1 creates a home address; case 2 attaches it to every bill.
	 */
	private String defaultAddressId;
	/**
	 * WeChat SDK entry point; it is registered with the app ID in initData and again before each
	 * payment request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Payment request that genPayReq fills and sendPayReq sends.
     */
    PayReq req;
    
    /**
     * Debug text built up over the WeChat prepay and signing steps and only logged.
     */
    StringBuffer sb;
    /**
     * Parsed unified-order reply; genPayReq reads prepay_id from it.
     */
    Map<String,String> resultunifiedorder;
    MyBroadcast mybroadcast;
    
    /**
     * Set once a payment succeeds; later network errors then show in the status panel instead of
     * in a dialog.
     */
    private boolean isShowingBussiness = false;
    
    //支付宝支付
 	String orderName;
 	/**
 	 * Joined bill IDs from getOrderNo; both payment providers use it behind a "0-" prefix as the
 	 * merchant trade number.
 	 */
 	String orderNo;
 	/**
 	 * What value on mHandler for the Alipay pay result, sent by the worker thread in Alipay().
 	 */
 	private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
   
    /**
     * 网络请求结果处理
     */
	private Handler handler = new Handler() {
		// Every server reply is a JSON object with Result, ErrorMessage and ResultData; Result and
		// ErrorMessage are read up front, before branching on the request code in msg.what.
		@Override
		public void handleMessage(Message msg) {
			try {
				// arg1 == 1 marks a failed request: before payment it shows a retry hint, after
				// payment it puts a delayed status message in the panel.
				if (msg.arg1 == 1)// 请求异常
				{
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (isShowingBussiness) {
						// The 2-second delay leaves the "processing" animation visible before it
						// is replaced with the failure notice.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								btn_confirm.setEnabled(true);
								btn_confirm.setBackgroundResource(R.drawable.bg_orange);
								gif1.setVisibility(View.GONE);
								iv_error.setVisibility(View.VISIBLE);
								tv_text.setText("由于当前网络不稳定，商品订单状态将在24小时之内反馈当前的支付状态，敬请留意");
							}
						}, 2000);
						return;
					} else {
						msgDialog = createMsgDialog(
								ActivityDistrictChoosePay.this,
								getResources().getString(R.string.hints),
								"网络请求失败，请检查网络", "0", null, null);
						msgDialog.show();
					}
				}
				JSONObject o=new JSONObject(msg.obj.toString());
				boolean result=new JSONObject(msg.obj.toString()).getBoolean("Result");
				String errormessage= new JSONObject(msg.obj.toString()).getString("ErrorMessage");
				switch (msg.what) {
				case 0://默认收货地址
					Log.i(TAG, "默认收货地址："+msg.obj.toString());
					// If a default address exists, show it and attach its autoid to every bill; if
					// not, build one from the user's home details and create it on the server
					// (case 1).
					if (result) {
						DeliveryAddressBean deliverybean=gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),new TypeToken<DeliveryAddressBean>(){}.getType());
						tv_link_name.setText(deliverybean.getName());
						tv_link_tel.setText(deliverybean.getMobile());
						tv_link_address.setText(deliverybean.getProvincename()+deliverybean.getCityname()+deliverybean.getAreaname()+deliverybean.getAddress());
						
						//更新订单的收货地址
						for (int i = 0; i < billID.length; i++) {
							// The bill ID goes with each request so case 3 can tell which bill's
							// update came back.
							finalUitl.getResponse2(
									handler,
									3,
									i,billID[i],
									"http://203.0.113.10:8038/api/Mall/UpdateUserSubmitBillNew",
									new String[] {
											"UserID=" + MyApplication.user.getUserID(),
											"HouseID=" + MyApplication.user.getHouseID(),
											"BillID=" + billID[i],
											"ShippingAddressID=" + deliverybean.getAutoid() });
						}
						
					}else {
						//服务器添加收货地址 (使用家庭地址)
						DeliveryAddressBean adddeliverybean=new DeliveryAddressBean();
						// An empty autoid and empty isdefault make this a new record; the server
						// returns its autoid in case 1.
						adddeliverybean.setAutoid("");
						adddeliverybean.setName(MyApplication.user.getName());
						adddeliverybean.setMobile(MyApplication.user.getLoginTel());
						adddeliverybean.setCode("000000");
						adddeliverybean.setProvinceid(MyApplication.user.getProvince());
						adddeliverybean.setProvincename(MyApplication.user.getProvinceName());
						adddeliverybean.setCityid(MyApplication.user.getCity());
						adddeliverybean.setCityname(MyApplication.user.getCityName());
						adddeliverybean.setAreaid(MyApplication.user.getAreaID());
						adddeliverybean.setAreaname(MyApplication.user.getAreaName());
						adddeliverybean.setIsdefault("");
						adddeliverybean.setUserid(MyApplication.user.getUserID());
						adddeliverybean.setState("1");
						adddeliverybean.setAddress(MyApplication.user.getCommunityName()+MyApplication.user.getBuildingName()+MyApplication.user.getHouseName());
						
						//转换成json
						String reString = gson.toJson(adddeliverybean);
						Log.i("restring", reString);
						AjaxParams params = new AjaxParams();
						params.put("Content-Type","application/json");
		                params.put("User-Agent", "Fiddler");
		                 
						// The JSON body goes under an empty parameter name, the same pattern every
						// POST in this class uses.
						params.put("", reString);
						finalUitl.postResponse(handler, 1, "http://203.0.113.10:8038/api/Shippingaddress/Add", params);
					}
					break;
				case 1://新增收货地址
					Log.i(TAG,"新增收货地址:"+msg.obj.toString());
					if (result) {
						//新增收货地址成功(设置为默认收货地址)
						defaultAddressId=new JSONObject(msg.obj.toString()).getString("ResultData");
						// Mark the new address as the user's default, then case 2 attaches it to
						// the bills.
						finalUitl.getResponse(
								handler,
								2,
								"http://203.0.113.10:8038/api/Shippingaddress/UpdateDefaultAddress",
								new String[]{
										"autoid="+defaultAddressId,
										"userid="+MyApplication.user.getUserID()}
								);
					}else {
						Log.w(TAG, "新增收货地址错误:"+errormessage);
					}
					break;
				case 2://设置默认收货地址
					Log.i(TAG,"设置为默认收货地址"+msg.obj.toString());
					if (result) {
						//成功
						//填充
						tv_link_name.setText(MyApplication.user.getName());
						tv_link_tel.setText(MyApplication.user.getLoginTel());
						String addresss=MyApplication.user.getProvinceName()+MyApplication.user.getCityName()+MyApplication.user.getAreaName()+MyApplication.user.getCommunityName()+MyApplication.user.getBuildingName()+MyApplication.user.getHouseName();
						tv_link_address.setText(addresss);
						//然后更新订单
						for (int i = 0; i < billID.length; i++) {
							finalUitl.getResponse2(
									handler,
									3,
									i,billID[i],
									"http://203.0.113.10:8038/api/Mall/UpdateUserSubmitBillNew",
									new String[] {
											"UserID=" + MyApplication.user.getUserID(),
											"HouseID=" + MyApplication.user.getHouseID(),
											"BillID=" +billID[i],
											"ShippingAddressID=" + defaultAddressId });
						}
					}else {
						Log.w(TAG, "设置为默认收货地址错误:"+errormessage);
					}
					break;
				case 3://更新订单收货地址
					Log.i(TAG,"设置为默认收货地址："+msg.obj.toString());
					if (result) {
                        // The bill ID sent with the request comes back in the message bundle under
                        // "id".
                        Bundle b = msg.getData();
						String billid = b.getString("id");
						shoplist.clear();
						// Loading starts only when the reply for the last bill ID comes in;
						// replies for earlier bills just clear shoplist.
						if (billid.equals(billID[billID.length-1])) {
							billIdList.clear();
							for (int i = 0; i < billID.length; i++) {
								// Fetch each bill's items (case 4) and add its ID to billIdList.
								finalUitl.getResponse2(
										handler,
										4,
										i,billID[i],
										"http://203.0.113.10:8038/api/Mall/GetOneBillNew",
										new String[] {
												"UserID=" + MyApplication.user.getUserID(),
												"BillID=" +billID [i ]});
								billIdList.add(billID[i]);
								String reString = gson.toJson(billIdList);
								Log.i("restring", reString);
								
								AjaxParams params = new AjaxParams();
								params.put("Content-Type","application/json");
				                params.put("User-Agent", "Fiddler");
								params.put("", reString);
								// The total endpoint is called once per loop pass with the list
								// built so far. For bills [A, B] it posts ["A"] and then
								// ["A","B"], and case 5 shows whichever reply is handled last.
								finalUitl.postResponse(handler, 5,"0", "http://203.0.113.10:8038/api/Mall/GetBillAtm?UserID="
												+ MyApplication.user.getUserID(), params);
							}
						}
					}
					break;
				case 4://获取订单信息
					Log.i(TAG, "订单信息："+msg.obj.toString());
					if (result) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Each non-empty bill becomes one shop entry; a bill with no items adds
						// nothing.
						MyOrderMainBean mainBean=new MyOrderMainBean();
						List<MyOrderChildBean> temp=gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),new TypeToken<List<MyOrderChildBean>>(){}.getType());
						if (temp.size()>0) {
							mainBean.setItems(temp);
							shoplist.add(mainBean);
							Bundle b = msg.getData();
							String billid = b.getString("id");
							// msg.arg2 is the position sent with the request, and the bill ID from
							// the bundle is stored on the entry at that index.
							shoplist.get(msg.arg2).setBillID(billid);
							mAdapter = new ChoosePayShopAdapter<MyOrderMainBean>(ActivityDistrictChoosePay.this, shoplist,onCouponlistenr);
							lv_order.setAdapter(mAdapter);
							MyApplication.setListViewHeightBasedOnChildren(lv_order);
							// The order number and name are rebuilt on every arrival, so they
							// cover whichever bills have loaded by the time payment starts.
							orderNo=getOrderNo();
							orderName=getOrderName();
						}
						
					}else {
						msgDialog = createMsgDialog(
								ActivityDistrictChoosePay.this,
								getResources().getString(R.string.hints),
								errormessage, "0", null, null);
						msgDialog.show();
					}
					mAdapter.notifyDataSetChanged();
					break;
				case 5://总价
					Log.i(TAG, "总价："+msg.obj.toString());
					if (result) {
						String pc=new JSONObject(msg.obj.toString()).getString("ResultData");
						// ATM is set from the raw server value; coupons are subtracted later by
						// getLastPrice.
						ATM=Double.parseDouble(pc);
						priceSum = Commons.getPriceSum(ATM);
						price.setText(priceSum);
						unit.setVisibility(View.VISIBLE);
						// Rounding guards against binary drift: 12.34 * 100 evaluates to
						// 1233.9999999999998, and Math.round makes it 1234 fen.
						long fen=Math.round(Double.parseDouble(pc)*100);
						wxpriceSum=String.valueOf(fen);
						Log.i(TAG, wxpriceSum);
						// With no coupon applied yet, the amount to pay equals the server total.
						lastPriceSum=priceSum;
						lastwxPriceSum=wxpriceSum;
					}else {
						msgDialog = createMsgDialog(ActivityDistrictChoosePay.this,
								getResources().getString(R.string.hints),
								errormessage, "0", null, null);
						msgDialog.show();
					}
					break;
				case 6://上传数据
					Log.i(TAG, "上传数据:"+msg.obj.toString());
					boolean result2= new JSONObject(msg.obj.toString()).getBoolean("Result");
					Bundle b = msg.getData();
					String cancelId = b.getString("id");
					if (result2) {
						//服务器上传成功
						Log.i("删除id", cancelId);
						// Upload results come back one per bill, and only the reply for the last
						// bill flips the panel to "payment complete".
						if (cancelId.equals(billID[billID.length - 1])) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									btn_confirm.setEnabled(true);
									btn_confirm.setBackgroundResource(R.drawable.bg_orange);
									gif1.setMovieResource(R.raw.bussinessfinish);
									tv_text.setText("订单支付已完成");
								}
							}, 2000);
						}
					}else {
						// A failed upload after payment shows the delayed "status within 24 hours"
						// notice in the panel.
						if (isShowingBussiness) {
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									btn_confirm.setEnabled(true);
									btn_confirm.setBackgroundResource(R.drawable.bg_orange);
									gif1.setVisibility(View.GONE);
									iv_error.setVisibility(View.VISIBLE);
									tv_text.setText("由于当前网络不稳定，商品订单状态将在24小时之内反馈当前的支付状态，敬请留意");
								}
							}, 2000);
						}
					}
					break;
				case 7:
					Log.i("优惠券提交", msg.obj.toString());
					boolean res=o.getBoolean("Result");
					if(res){
						Log.i("优惠券提交", "优惠券提交成功");
					}
					break;
				case 8://现场取货
					// Pickup accepted: close this screen and open the order list with whichList
					// "1", the same target as back navigation.
					if (result) {
						showShortToast("已选择现场取货，请凭订单号到店取货");
						finish();
						startActivity(new Intent(ActivityDistrictChoosePay.this, DistrictOrderActivity.class).putExtra("whichList", "1"));
					} else {
						showShortToast(errormessage);
					}
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or UI exception in reply handling starts ErrorMessageService instead
				// of crashing.
				Intent intent=new Intent(ActivityDistrictChoosePay.this,ErrorMessageService.class);
				startService(intent);
			}
		}
	};
	
	/**
	 * Runs on the main thread and receives the Alipay result string from the worker thread started
	 * in Alipay().
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				
				// AliPayResult splits the raw result string into its status and result parts.
				AliPayResult payResult = new AliPayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ActivityDistrictChoosePay.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Show the processing panel; isShowingBussiness sends later upload failures to
					// this panel.
					ll_alert_business.setVisibility(View.VISIBLE);
					gif1.setMovieResource(R.raw.alertbussiness);
					isShowingBussiness = true;
					// For each bill, upload the payment (PayType 1 for Alipay) and record it
					// locally. shoplist.get(i) must line up with billID[i], and each bill needs at
					// least one item.
					for (int i = 0; i < billID.length; i++) {
						// The raw Alipay result is serialized as a JSON string and sent as the
						// body.
						String reString = gson.toJson(msg.obj.toString());
						AjaxParams params = new AjaxParams();
						params.put("Content-Type","application/json");
						params.put("User-Agent", "Fiddler");
						params.put("", reString);
						//上传支付信息  
						String payQuery="?UserID="
								+ MyApplication.user.getUserID()+ "&CardNo="+ "&PayNO="
								+ "&BillID=" + billID[i] + "&BillNO="
								+ shoplist.get(i).getItems().get(0).getBillNO() +"&Atm="
								+ shoplist.get(i).getItems().get(shoplist.get(i).getItems().size()-1 ).getBillAtm() + "&CompayID="
								+ shoplist.get(i).getItems().get(0).getItemInfo().getCompanyID() + "&CompayName="+ "0"
								+ "&State="+"100" + "&PayType=" + "1";
								// The amount uploaded is the BillAtm of the bill's last item, and
								// the bill number and company come from its first item.
								finalUitl.postResponse(
										handler,
										6,
										billID[i],
										"http://203.0.113.10:8038/api/Mall/UpLoadPayInfo"+payQuery,
										params);
								//本地记录支付信息
								
								String sql="insert into bill2(msg,billid,billno,Atm,CompayID,CompayName,PayType,isupload,address) values(?,?,?,?,?,?,?,?,?)";
								// The local bill2 row stores the raw result, bill and shop
								// details, pay type, the upload query and the endpoint path.
								db.execSQL(sql, new Object[] {
										msg.obj.toString(),
										billID[i],
										shoplist.get(i).getItems().get(0).getBillNO(),
										shoplist.get(i).getItems().get(shoplist.get(i).getItems().size()-1 ).getBillAtm(),
										shoplist.get(i).getItems().get(0).getItemInfo().getCompanyID(),
										shoplist.get(i).getItems().get(0).getItemInfo().getCompanyName(),
										"1",
										payQuery,
										"api/Mall/UpLoadPayInfo" });
								
								//优惠券提交
								if (shoplist.get(i).getIsCheck()!=null && shoplist.get(i).getIsCheck().equals("1")) {
									//使用优惠券
									String couponUrl="api/Coupon/UseOneCoupon"+
											"?HouseID="+MyApplication.user.getHouseID()+"&UserID="+MyApplication.user.getUserID()+
											"&BillID="+shoplist.get(i).getBillID()+"&ConponID="+shoplist.get(i).getCouponId();
									// Coupon use is reported only for shops with IsCheck "1". The
									// body is an empty JSON string, and the coupon URL is also
									// saved locally through SQLdb.InsertCoupon.
									String reString2 = gson.toJson("");
									AjaxParams couponparams = new AjaxParams();
									couponparams.put("Content-Type","application/json");
									couponparams.put("User-Agent", "Fiddler");
									couponparams.put("", reString2);
									finalUitl.postResponse(handler, 7,"http://203.0.113.10:8038/"+couponUrl, couponparams);
									SQLdb.InsertCoupon(ActivityDistrictChoosePay.this, shoplist.get(i).getBillID(), couponUrl);
								}
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status 8000 only shows a "confirming" toast; nothing is uploaded or
					// recorded.
					Toast.makeText(ActivityDistrictChoosePay.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					// Every other status is shown as a failure, and the bills stay unpaid here.
					Toast.makeText(ActivityDistrictChoosePay.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// SDK_CHECK_FLAG only toasts whatever object it carries.
			case SDK_CHECK_FLAG: {
				Toast.makeText(ActivityDistrictChoosePay.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
			
			} catch (Exception e) {
				// An exception while handling the Alipay result starts ErrorMessageService.
				Intent intent=new Intent(ActivityDistrictChoosePay.this,ErrorMessageService.class);
				startService(intent);
			}
		};
	};

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_district_choose_pay, null);
	}

	@Override
	public void initUI() {
		// Exceptions during setup are swallowed, so a failure here leaves the listeners unset.
		try {
		title.setText("确认订单");
//		注册微信支付结果广播
		mybroadcast = new MyBroadcast();
		// WeChat Pay results arrive as these three broadcast actions and are handled in
		// MyBroadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wx.successful");
		filter.addAction("com.wx.error");
		filter.addAction("com.wx.cancel");
		// Passing a permission string means only senders that hold that permission can deliver
		// these actions.
		registerReceiver(mybroadcast, filter, getPackageName() + ".permission.PAY_RESULT", null);
		
		// The popup is built once and reused each time the pay button is tapped.
		popupWindow = new ChoosPayPopupWindow(this);
		
		back.setOnClickListener(listener);
		tv_pay.setOnClickListener(listener);
		ll_choose_address.setOnClickListener(listener);
		btn_confirm.setOnClickListener(listener);

		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		try {
		// The loading dialog stays up until the first bill's items load in case 4, or until a
		// request fails.
		progressDialog = MyBaseActivity.createLoadingDialog(
				ActivityDistrictChoosePay.this, "loading");
		progressDialog.show();
		Intent intent=getIntent();
		// billID is required; without the extra, the exception is swallowed and no request is
		// made.
		billID=intent.getExtras().getStringArray("billID");
		// Starts the address chain; its reply is handled as case 0 in handler.
		finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Shippingaddress/GetUserDefaultAddres", new String[]{
				"UserID="+MyApplication.user.getUserID()});
		//建表
		db=databasehelper.getReadableDatabase();
		// bill2 holds one row per paid bill, written by both payment paths.
		String str="create table if not exists bill2(_id integer primary key autoincrement,"+
		"msg varchar(1000),"+//返回值
		"billid varchar(1000),"+//订单id
		"billno varchar(1000),"+//订单编号
		"Atm varchar(1000),"+//订单金额
		"CompayID varchar(1000),"+//店铺id
		"CompayName varchar(1000),"+//店铺名字
		"PayType varchar(1000),"+//支付类型
		"isupload varchar(1000),"+//是否服务器上传成功
		"address varchar(1000))";//上传的源地址
		db.execSQL(str);
		// myselfgood1 is the table that SQLdb.InsertMyselfGood writes pickup requests to.
		String str3="create table if not exists myselfgood1(_id integer primary key autoincrement,billID varchar(1000),userID varchar(1000),jsons varchar(1000) )";
		db.execSQL(str3);
		
		// Creates the local table that SQLdb.InsertCoupon uses for coupon-use URLs.
		SQLdb.CreateCoupon(this);
		
		//wx
		req =new PayReq();
		sb = new StringBuffer();
		// The SDK must be registered with the app ID before any request is sent.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		} catch (Exception e) {
		}
	}
	
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
			switch (v.getId()) {
			// Shows the payment popup over the page root and dims the page to 0.6 alpha; the popup
			// restores it to 1 when dismissed.
			case R.id.tv_pay:
				// 显示窗口   
				popupWindow.showAtLocation((View) findViewById(R.id.setlayout), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置 
				Commons.backgroundAlpha(0.6f,ActivityDistrictChoosePay.this);
				break;
			// Back returns to the order list instead of the previous screen, the same as
			// onBackPressed.
			case R.id.lin_left:
				finish();
				Intent intent=new Intent(ActivityDistrictChoosePay.this, DistrictOrderActivity.class);
				intent.putExtra("whichList", "1");
				startActivity(intent);
				break;
			case R.id.ll_choose_address:
				//转换到收货地址页面
				Intent chooseaddress=new Intent(ActivityDistrictChoosePay.this, DeliveryAddressChooseActivity.class);
				// Request code 2: onActivityResult reloads the default address and runs the
				// bill-update chain again.
				startActivityForResult(chooseaddress, 2);
				break;
			case R.id.btn_confirm:
				// The confirm button hides the status panel and offers in-store pickup.
				Commons.setHideAnimation(ll_alert_business, 500);
				ll_alert_business.setVisibility(View.GONE);
				// The "1" style and onGetGoodClickListener give the dialog yes and no buttons.
				msgDialog = createMsgDialog(ActivityDistrictChoosePay.this, "现场取货", "是否为现场取货?", "1", null, onGetGoodClickListener);
				msgDialog.show();
				break;
			default:
				break;
			}
			
			} catch (Exception e) {
			}
		}
	};
	
	
	//优惠券监听
	View.OnClickListener onCouponlistenr=new View.OnClickListener() {
		
		// Finds which visible row's coupon area was tapped by comparing views, then toggles that
		// shop's coupon.
		@Override
		public void onClick(View v) {
			try {
				//选择优惠券
				for (int i = lv_order.getFirstVisiblePosition(); i <= lv_order
						.getLastVisiblePosition(); i++) {
					// getChildAt needs an offset from the first visible row, because ListView
					// children hold only the rows on screen.
					View v2 = lv_order.getChildAt(i
							- lv_order.getFirstVisiblePosition());
					if (v == v2.findViewById(R.id.ll_choose_coupon)) {
						// A shop that already has a coupon clears it and recomputes the total;
						// otherwise MyCoupon opens with request code 1.
						if (shoplist.get(i).getIsCheck()!=null&& shoplist.get(i).getIsCheck().equals("1")) {
							//已使用优惠券,再次点击消除使用优惠券
							shoplist.get(i).setCouponName("");
							shoplist.get(i).setCouponAtm("");
							shoplist.get(i).setCouponId("");
							shoplist.get(i).setIsCheck("0");
							mAdapter.refresh();
							//重新计算总价
							getLastPrice();
						}else {
							// Position and bill ID are passed so the picked coupon can be matched
							// to its row on return.
							Intent intent = new Intent(
									ActivityDistrictChoosePay.this,
									MyCoupon.class);
							intent.putExtra("position", i + "");
							intent.putExtra("billid",shoplist.get(i).getBillID());
							startActivityForResult(intent, 1);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};
	
	//现场取货点击事件
	View.OnClickListener onGetGoodClickListener=new View.OnClickListener() {
		
		// Handles the two buttons of the in-store pickup dialog.
		@Override
		public void onClick(View v) {
			try {
			switch (v.getId()) {
			// Yes posts the bill list to the pickup endpoint (case 8) and saves the same request
			// in myselfgood1.
			case R.id.btn_yes:
		Gson gson=new Gson();		
					String reString1 = gson.toJson(billIdList);
					AjaxParams params = new AjaxParams();
					params.put("Content-Type", "application/json");
					params.put("User-Agent", "Fiddler");
					params.put("", reString1);
					// Pickup uses billIdList, which is filled only after case 3 runs; before that,
					// the list sent is empty.
					finalUitl.postResponse(handler, 8,
							"http://203.0.113.10:8038/api/Mall/GetItemByMySelfByTotal" + "?UserID="
									+ MyApplication.user.getUserID(), params);
					
					HashMap<String, Object> json=new HashMap<String, Object>();
					json.put("userid", MyApplication.user.getUserID());
					json.put("billids", billIdList);
					String jsons=gson.toJson(json);
					// Stored as JSON {userid, billids} with "0" as the billID column.
					SQLdb.InsertMyselfGood(ActivityDistrictChoosePay.this, "0", MyApplication.user.getUserID(),jsons);
					
				msgDialog.dismiss();
				break;
			// No leaves checkout for the order list without choosing pickup.
			case R.id.btn_no:
				finish();
				Intent intent=new Intent(ActivityDistrictChoosePay.this, DistrictOrderActivity.class);
				intent.putExtra("whichList", "1");
				startActivity(intent);
				msgDialog.dismiss();
				break;
			default:
				break;
			}
			
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * 支付宝
	 */
	private void Alipay() {
		// Needs orderName and orderNo from case 4; if no bill has loaded they are still null and
		// Log.i throws.
		Log.i(TAG, orderName);
		Log.i(TAG, orderNo);
		// 订单信息
		String orderInfo = PayInformation.getOrderInfo(orderName, "详细描述", lastPriceSum, "0-"+orderNo);

		// 对订单签名
		String sign = PayInformation.sign(orderInfo);
		// If UTF-8 encoding throws, the signature is sent unencoded; UTF-8 is always supported, so
		// in practice this never happens.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ PayInformation.getSignType();

		// PayTask.pay waits for the Alipay flow to finish, so it runs on its own thread and sends
		// its result to mHandler for main-thread handling.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ActivityDistrictChoosePay.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 显示订单的名字
	 */
	private String getOrderName() {
		// Joins item names with "-" after each, skipping names that contain "运费". A single shop
		// with a single item gets no dash, so [["Tea"]] gives "Tea" and [["Tea","Cup"]] gives
		// "Tea-Cup-".
		String orderName = "";
		for (int i = 0; i < shoplist.size(); i++) {
			MyOrderMainBean mainBean = shoplist.get(i);
			for (int j = 0; j < mainBean.getItems().size(); j++) {
				// The skip applies to each item, so a bill of only skipped items adds nothing.
				if (!mainBean.getItems().get(j).getItemInfo().getItemName()
						.contains("运费")) {
					if (shoplist.size() == 1 && mainBean.getItems().size() == 1) {
						orderName = orderName
								+ mainBean.getItems().get(j).getItemInfo()
										.getItemName();
					} else {
						orderName = orderName
								+ mainBean.getItems().get(j).getItemInfo()
										.getItemName() + "-";
					}
				}
			}
		}
		return orderName;
	}

	/**
	 * 显示订单的号码
	 */
	private String getOrderNo() {
		String orderNo = "";
		// Reads the BillID of each shop's first item, adding "-" after each: one shop gives "A-",
		// two give "A-B-". Both branches produce the same result for one shop.
		if (shoplist.size() == 1) {
			orderNo = orderNo
					+ shoplist.get(0).getItems().get(0).getBillID() + "-";
		} else {
			for (int i = 0; i < shoplist.size(); i++) {
				orderNo = orderNo + shoplist.get(i).getItems().get(0).getBillID() + "-";
			}
		}
		return orderNo;
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Shows the Alipay SDK version in a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/*
	 * 微信支付
	 */
	private String genPackageSign(List<NameValuePair> params) {
		// Joins the pairs as name=value& in list order, adds the key, and upper-cases the MD5 hex.
		// Callers must add the keys in sorted order for the signature to match.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		// The key is added last and is never part of the params list, so it does not appear in the
		// XML body.
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY"); // 商户密钥

		String packageSign = MD5.getMD5(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", packageSign);
		return packageSign;
	}

	/**
	 * Same digest as genPackageSign, used for the client-side pay request fields.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY"); // 商户密钥

		String appSign = MD5.getMD5(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * Writes each pair as a child element of <xml> with no escaping, so values must not contain
	 * XML special characters.
	 */
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");

			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");

		Log.e("orion", sb.toString());
		return sb.toString();
	}

	/**
	 * Flattens a one-level XML reply into a tag-to-text map, skipping the root <xml> element. On a
	 * parse error it starts ErrorMessageService and returns an empty map.
	 */
	public Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// nextText moves the parser to the end tag, so the next call to next() goes to
					// the following element.
					if ("xml".equals(nodeName) == false) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			Log.e("orion", e.toString());
			Intent intent=new Intent(ActivityDistrictChoosePay.this,ErrorMessageService.class);
			startService(intent);
		}
		return new HashMap<String, String>();
	}

	/**
	 * Nonce is the MD5 hex of a random integer from 0 to 9999.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMD5(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Timestamp in whole seconds since the Unix epoch.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * MD5 hex of a random integer below 10000.
	 */
	private String genOutTradNo() {
		Random random = new Random();
		return MD5.getMD5(String.valueOf(random.nextInt(10000)).getBytes());
	}
	/**
	 * MD5 hex of the given string's default-charset bytes.
	 */
	private String genOutTradNo(String out_trade_no) {
		return MD5.getMD5(out_trade_no.getBytes());
	}

	/**
	 * Builds the signed unified-order XML. The body is cut to 20 characters, the trade number is
	 * "0-" plus orderNo, and total_fee is lastwxPriceSum in fen.
	 */
	private String genProductArgs() {
		StringBuffer xml = new StringBuffer();

		try {
			String nonceStr = genNonceStr();

			String ordername;
			// Truncation example: a 25-character order name keeps its first 20 characters; shorter
			// names are used whole.
			if (orderName.length()>20) {
				ordername=orderName.substring(0, 20);
			}else {
				ordername=orderName;
			}
			xml.append("</xml>");
			// Parameters go in ascending key order because genPackageSign signs them in list
			// order.
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams
					.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
			packageParams
					.add(new BasicNameValuePair("body", ordername));
			packageParams
					.add(new BasicNameValuePair("input_charset", "UTF-8"));
			packageParams
					.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url",
					"http://203.0.113.10:8038/PayCallBack/ZhiFuBao.aspx"));
			packageParams
					.add(new BasicNameValuePair("out_trade_no", "0-"+orderNo));
			packageParams.add(new BasicNameValuePair("spbill_create_ip",
					"127.0.0.1"));
			packageParams.add(new BasicNameValuePair("total_fee", lastwxPriceSum));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));
			// The signature is computed before the sign pair is added, so sign never signs itself.
			String sign = genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			
			String xmlstring = toXml(packageParams);
			// The XML is re-read from the platform's default-charset bytes as ISO-8859-1 before
			// Util.httpPost sends it.
			return new String(xmlstring.toString().getBytes(), "ISO8859-1");

		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			Intent intent=new Intent(ActivityDistrictChoosePay.this,ErrorMessageService.class);
			startService(intent);
			// Returns null on failure, and doInBackground then logs and posts that null inside its
			// catch-all.
			return null;
			
		}
	}

	/**
	 * Calls WeChat Pay's unified-order API off the main thread, then builds and sends the client
	 * pay request on the main thread.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs on the main thread with the parsed reply; prepay_id is null if the reply had none.
		 */
		@Override
		protected void onPostExecute(Map<String, String> result) {
			sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
			Log.i(TAG, sb.toString());
			resultunifiedorder = result;
			// genPayReq must come before sendPayReq, because it fills req from resultunifiedorder.
			genPayReq();
			progressDialog.dismiss();
			sendPayReq();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Any network or parse failure returns an empty map.
		 */
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Map<String, String> xml = new HashMap<String, String>();
			try {

				String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
				String entity = genProductArgs();

				Log.e("orion", entity);

				// The body is the XML from genProductArgs; the reply bytes are decoded with the
				// default charset.
				byte[] buf = Util.httpPost(url, entity);
				String content = new String(buf);
				Log.e("orion", content);
				xml = decodeXml(content);
			} catch (Exception e) {
			}

			return xml;
		}
	}

	/**
	 * Fills req from the prepay reply with a fresh nonce and a timestamp in seconds, then signs
	 * the six client fields in ascending key order.
	 */
	private void genPayReq() {
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_MCH_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		// The sign is set last, after every signed field has its final value.
		req.sign = genAppSign(signParams);
		sb.append("sign\n" + req.sign + "\n\n");
		Log.i(TAG, sb.toString());
		Log.i("orion", signParams.toString());
	}

	/**
	 * Hands req to the WeChat app; the outcome comes back as one of the broadcasts MyBroadcast
	 * handles.
	 */
	private void sendPayReq() {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}
	

	
	/**
	 * Bottom sheet offering WeChat Pay and Alipay; it closes itself and restores page alpha on a
	 * choice or on a tap above its panel.
	 */
	public class ChoosPayPopupWindow extends PopupWindow {

		private View vPopWindow;
		private LinearLayout ll_wechat_pay;
		private LinearLayout ll_alipay_pay;

		public ChoosPayPopupWindow(final Activity context) {
			super(context);
			try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件 
			vPopWindow = inflater.inflate(R.layout.popop_choosepay, null);
			ll_wechat_pay = (LinearLayout) vPopWindow
					.findViewById(R.id.ll_wechat_pay);
			ll_alipay_pay = (LinearLayout) vPopWindow
					.findViewById(R.id.ll_alipay_pay);
			
			// A focusable popup with a non-null background takes touches and the back key.
			setContentView(vPopWindow);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 点击外面消失 
			setFocusable(true);
			// 设置动画 
			setAnimationStyle(R.style.AnimBottom);
			// 实例化一个透明的ColorDrawable 
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// 设置弹出窗口的背景 
			setBackgroundDrawable(dw);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 设置输入法的状态

			//点击外面关闭
			vPopWindow.setOnTouchListener(new View.OnTouchListener() {
				// A tap above the top of pop_layout counts as outside and closes the popup; every
				// touch is consumed.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = vPopWindow.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (y < height) {
							Commons.backgroundAlpha(1,ActivityDistrictChoosePay.this);
							popupWindow.dismiss();
						}
					}
					// Returning true keeps touches from reaching the page underneath.
					return true;
				}
			});

			// 微信
			ll_wechat_pay.setOnClickListener(new View.OnClickListener() {

				// Shows the loading dialog, starts the prepay task and closes the popup; the task
				// hides the dialog when done.
				@Override
				public void onClick(View v) {
					progressDialog.show();
					GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
					getPrepayId.execute();
					popupWindow.dismiss();
					Commons.backgroundAlpha(1,ActivityDistrictChoosePay.this);
				}
			});

			// 支付宝
			ll_alipay_pay.setOnClickListener(new View.OnClickListener() {
				// Starts the Alipay flow on its worker thread and closes the popup.
				@Override
				public void onClick(View v) {
					Alipay();
					popupWindow.dismiss();
					Commons.backgroundAlpha(1,ActivityDistrictChoosePay.this);
				}
			});

			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Subtracts the CouponAtm of every shop with IsCheck "1" from priceSum and shows the result
	 * with two decimals. For example, 20.00 minus coupons 5 and 2.5 gives "12.50" and 1250 fen.
	 */
	private void getLastPrice() {
		double coupon = 0;
		// Coupons are summed across all shops on every call, so toggling one coupon always
		// recomputes the whole total.
		for (int i = 0; i < shoplist.size(); i++) {
			//优惠券价格
			if ( shoplist.get(i).getIsCheck()!=null && shoplist.get(i).getIsCheck().equals("1")) {
				coupon+=Double.parseDouble(shoplist.get(i).getCouponAtm());
			}
		}
		// No floor is applied, so coupons larger than the total give a negative amount.
		lastPriceSum = String.valueOf(Double.parseDouble(priceSum)- coupon);
		// "#####0.00" always shows two decimals and at least one integer digit, so 0.5 shows as
		// "0.50".
		DecimalFormat df = new DecimalFormat("#####0.00");
		ATM = Double.parseDouble(lastPriceSum);
		lastPriceSum = df.format(ATM);
		price.setText(lastPriceSum);
		
		// Fen comes from the rounded display string, so the WeChat amount matches the shown price.
		long fen=Math.round(Double.parseDouble(lastPriceSum)*100);
		lastwxPriceSum=String.valueOf(fen);
		Log.i("价格", lastPriceSum+","+lastwxPriceSum);
	}
	

	/**
	 * Handles WeChat Pay outcome broadcasts; on success it repeats the Alipay success work with
	 * PayType 2 and an empty raw result.
	 */
	public class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			String action = intent.getAction();
			// Success shows the processing panel and uploads each bill, so it has the same
			// precondition that shoplist lines up with billID.
			if (action.equals("com.wx.successful")) {
				ll_alert_business.setVisibility(View.VISIBLE);
				gif1.setMovieResource(R.raw.alertbussiness);
				isShowingBussiness = true;
				showLongToast("支付完成");
				for (int i = 0; i < billID.length; i++) {
					String reString = gson.toJson("");
					AjaxParams params = new AjaxParams();
					params.put("Content-Type","application/json");
					params.put("User-Agent", "Fiddler");
					params.put("", reString);
					//上传支付信息  
					String payQuery="?UserID="
							+ MyApplication.user.getUserID()+ "&CardNo="+ "&PayNO="
							+ "&BillID=" + billID[i] + "&BillNO="
							+ shoplist.get(i).getItems().get(0).getBillNO() +"&Atm="
							+ shoplist.get(i).getItems().get(shoplist.get(i).getItems().size()-1 ).getBillAtm() + "&CompayID="
							+ shoplist.get(i).getItems().get(0).getItemInfo().getCompanyID() + "&CompayName="+ "0"
							+ "&State="+"100" + "&PayType=" + "2";
							// Each upload replies as case 6, which turns the panel to done when
							// the last bill's reply arrives.
							finalUitl.postResponse(
									handler,
									6,
									billID[i],
									"http://203.0.113.10:8038/api/Mall/UpLoadPayInfo"+payQuery,
									params);
							//本地记录支付信息
							String sql="insert into bill2(msg,billid,billno,Atm,CompayID,CompayName,PayType,isupload,address) values(?,?,?,?,?,?,?,?,?)";
							// The raw-result column is empty here because the broadcast carries no
							// result payload.
							db.execSQL(sql, new Object[] {
									"",
									billID[i],
									shoplist.get(i).getItems().get(0).getBillNO(),
									shoplist.get(i).getItems().get(shoplist.get(i).getItems().size()-1 ).getBillAtm(),
									shoplist.get(i).getItems().get(0).getItemInfo().getCompanyID(),
									shoplist.get(i).getItems().get(0).getItemInfo().getCompanyName(),
									"2",
									payQuery,
									"api/Mall/UpLoadPayInfo" });
							
							
							//优惠券提交
							if (shoplist.get(i).getIsCheck()!=null && shoplist.get(i).getIsCheck().equals("1")) {
								//使用优惠券
								String couponUrl="api/Coupon/UseOneCoupon"+
										"?HouseID="+MyApplication.user.getHouseID()+"&UserID="+MyApplication.user.getUserID()+
										"&BillID="+shoplist.get(i).getBillID()+"&ConponID="+shoplist.get(i).getCouponId();
								
								// Coupon use is reported the same way as in the Alipay path (case
								// 7) and also saved through SQLdb.InsertCoupon.
								String reString2 = gson.toJson("");
								AjaxParams couponparams = new AjaxParams();
								couponparams.put("Content-Type","application/json");
								couponparams.put("User-Agent", "Fiddler");
								couponparams.put("", reString2);
								finalUitl.postResponse(handler, 7,"http://203.0.113.10:8038/"+couponUrl, couponparams);
								SQLdb.InsertCoupon(ActivityDistrictChoosePay.this, shoplist.get(i).getBillID(), couponUrl);
							}
				}
				} else if (action.equals("com.wx.error")) {
					showLongToast("支付错误");
				} else if (action.equals("com.wx.cancel")) {
					showLongToast("取消支付");
				}
			} catch (Exception e) {
			}
		}
	}

	//返回
	@Override
	public void onBackPressed() {
		// Back opens the order list with whichList "1" instead of returning to the previous
		// screen.
		try {
		finish();
		Intent intent=new Intent(ActivityDistrictChoosePay.this, DistrictOrderActivity.class);
		intent.putExtra("whichList", "1");
		startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Request 1 brings back a picked coupon for one shop row; request 2 follows an address change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 1, a null result, such as when the user backs out, leaves the coupon state
		// unchanged.
		if (requestCode == 1) {
			if (data != null) {
				
				String couponName = data.getExtras().getString("couponName");
				String couponAtm=data.getExtras().getString("couponAtm");
				String couponId=data.getExtras().getString("couponId");
				// The position comes back as an int, while this screen sent it out as a string; it
				// must index an existing shoplist entry.
				int positon=data.getExtras().getInt("position");
				shoplist.get(positon).setCouponName(couponName);
				shoplist.get(positon).setCouponAtm(couponAtm);
				shoplist.get(positon).setCouponId(couponId);
				// IsCheck "1" marks the coupon as applied for getLastPrice and for the payment
				// uploads.
				shoplist.get(positon).setIsCheck("1");
				mAdapter.refresh();
				//重新计算总价
				getLastPrice();
				//刷新
				MyApplication.setListViewHeightBasedOnChildren(lv_order);
			}
		}else if (requestCode==2) {
			//收货地址回调
			progressDialog = MyBaseActivity.createLoadingDialog(
					ActivityDistrictChoosePay.this, "loading");
			// Shows a new loading dialog, then fetches the default address again, which updates
			// every bill and reloads the items and total.
			progressDialog.show();
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Shippingaddress/GetUserDefaultAddres",
					new String[] { "UserID=" + MyApplication.user.getUserID() });
		}
	}
	
	/**
	 * Unregisters the payment receiver registered in initUI.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep the receiver from being unregistered twice.
		if (mybroadcast != null) {
			unregisterReceiver(mybroadcast);
			mybroadcast = null;
		}
	}
}
