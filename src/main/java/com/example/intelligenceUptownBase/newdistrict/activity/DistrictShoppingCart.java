/*
 * Shows the user's shopping cart as expandable groups of items and lets them select items, delete
 * them, or submit them as bills before moving on to payment. initData requests the cart, and every
 * server reply comes back through the handler, keyed by msg.what: 0 is the cart list, 2 is bill
 * creation, 5 is the submit reply for one bill, and 4 is the removal of one item. Selection state
 * is shared through static arrays and ShoppingcarAdapter.checklist1, which holds the selected item
 * IDs. Submitting runs in order: reply 2 sends one request per bill, and the last bill's reply 5
 * removes the ordered items and opens ActivityDistrictChoosePay.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.newdistrict.adapter.ShoppingcarAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.MyOrderChildBean;
import com.example.intelligenceUptownBase.newdistrict.bean.MyOrderMainBean;
import com.example.intelligenceUptownBase.newdistrict.bean.OrderBean;
import com.example.intelligenceUptownBase.newdistrict.bean.ShoppingCarMainBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车界面
 */
public class DistrictShoppingCart extends MyBaseActivity {

	private static String TAG = "DistrictShoppingCart";
	public List<ShoppingCarMainBean> mainlist = new ArrayList<ShoppingCarMainBean>();
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back; // 返回按钮
	@ViewInject(id = R.id.elv_main_list)
	private ExpandableListView lv_shoppingCar; // 订单列表
	@ViewInject(id = R.id.title_title)
	private TextView title; // 标题
	@ViewInject(id = R.id.tv_price)
	private TextView sumPrice; // 选中清单总价
	@ViewInject(id = R.id.checkBox1)
	private CheckBox select_all; // 全选
	@ViewInject(id = R.id.lin_right)
	private TextView cancel; // 删除
	@ViewInject(id = R.id.tv_commit_order)
	private TextView commit_order; // 提交订单
	@ViewInject(id = R.id.btn_to_add_good)
	private Button to_add_good; // 去添加
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout bg_nodata; // 空数据背景
	private MyOrderMainBean mainBean;
	private MyOrderChildBean childBean;
	private static ShoppingcarAdapter mmAdapter; // 适配器
	private Dialog msgDialog; // 依存提示框
	private Dialog progressDialog; // 进度条
	private Dialog myDialog;
	private TabHostMainActivity tabHostMainActivity;
	/**
	 * Running total that ischekgroup raises or lowers by price times quantity; the figure shown on
	 * screen comes from setSum instead.
	 */
	public static float ATM = 0; // 选中的商品总价
	/**
	 * A value of "1" marks a group as selected; the array is rebuilt on every non-empty cart load,
	 * so its indexes match positions in mainlist.
	 */
	public static String[] parentCheck; // 存放组的选择状态 0为没选中 1为选中并需要在获取选中时更新
	/**
	 * Indexed by group position and then child position, with 100 child slots allocated per group
	 * when the cart loads.
	 */
	public static String[][] childCheck; // 存放子的选择状态 0为没选中 1为选中并需要在获取选中时更新
	/**
	 * When a slot is non-null, setSum uses this quantity instead of the quantity the server sent.
	 */
	public static String[][] editData; // 存放子项编辑后的数量
	/**
	 * Static holder for getList's result, so it is shared by every instance of this screen.
	 */
	private static List<OrderBean> list = new ArrayList<OrderBean>();
	/**
	 * The items included in the current bill; the reply-5 branch reuses them to remove those items
	 * from the cart.
	 */
	private List<OrderBean> order = new ArrayList<OrderBean>();
	/**
	 * The items chosen for deletion; the reply-4 branch counts replies against this list's size.
	 */
	private List<OrderBean> cancelList = new ArrayList<OrderBean>();
	/**
	 * True once submit is pressed and false for delete; reply 4 shows a toast and reloads only
	 * when this is false.
	 */
	private static boolean isorderOrCancel;
	public static boolean isChecking = false;
	public static boolean isSubmit = false;
	public static boolean isDelete = false;
	/**
	 * Filled from the ResultData array of reply 2; reply 5 compares msg.arg2 with its last index,
	 * and the array is passed on to the payment screen.
	 */
	public static String[] billID;
	/**
	 * Counts deletion replies for the current batch; a cart reload sets it back to 0.
	 */
	int removedCount = 0;
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_district_shopping_car, null);
	}

	@Override
	public void initUI() {
		title.setText("购物车");
		cancel.setText("删除");
		// The loading dialog opens before the cart request made in initData, and the cart reply
		// dismisses it.
		progressDialog = createLoadingDialog(this, "loading");
		progressDialog.show();
		back.setOnClickListener(listener);
		commit_order.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		to_add_good.setOnClickListener(listener); // 去添加商品
		to_add_good.setVisibility(View.GONE);
		lv_shoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				Log.i(TAG, groupPosition + "");
				// Returning false leaves the list's default expand and collapse behaviour in
				// place.
				return false;
			}
		});
		lv_shoppingCar.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.i(TAG, groupPosition + "" + childPosition);
				// Opens the goods detail screen, passing the tapped child's item ID under the key
				// FORUMID.
				Intent intent = new Intent(DistrictShoppingCart.this,
						DistrictGoodsDetilActivity.class);
				intent.putExtra("FORUMID", mainlist.get(groupPosition)
						.getItems().get(childPosition).getItemID());
				startActivity(intent);
				return false;
			}
		});
		select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int size = mainlist.size();
				// The selected-ID list is cleared first so that ischekgroup can rebuild it group
				// by group, or leave it empty when deselecting.
				ShoppingcarAdapter.checklist1.clear();
				if (((CheckBox) v).isChecked()) {
					for (int i = 0; i < size; i++) {
						ischekgroup(i, "1");
					}
				} else {
					for (int i = 0; i < size; i++) {
						ischekgroup(i, "0");
					}
				}
				if (mmAdapter != null)
					mmAdapter.notifyDataSetChanged();
			}
		});

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// An arg1 value of 1 signals a network failure; the switch on msg.what still runs
				// afterwards.
				if (msg.arg1 == 1) {// 网络异常
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					msgDialog = createMsgDialog(
							DistrictShoppingCart.this,
							getResources().getString(R.string.hints),
							"网络请求失败，请检查网络", "0", null,
							null);
					msgDialog.show();
				}
				switch (msg.what) {
				case 0:// 获取购物车列表
					Log.i("购物车数据", msg.obj.toString());
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					gson = new Gson();
					boolean Result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					new JSONObject(msg.obj.toString())
							.getString("ErrorMessage");
					if (Result == true) {
						// ResultData holds a JSON array of groups, and Gson turns it into
						// ShoppingCarMainBean objects.
						List<ShoppingCarMainBean> temp = gson.fromJson(
								new JSONObject(msg.obj.toString())
										.getString("ResultData"),
								new TypeToken<List<ShoppingCarMainBean>>() {
								}.getType());
						mainlist.clear();
						// If the server returns an empty list, mainlist is emptied and the current
						// adapter is only refreshed.
						if (temp.size() > 0) {
							bg_nodata.setVisibility(View.GONE);
							mainlist.addAll(temp);
							// Rebuilding the arrays clears every selection and edited quantity
							// with each load.
							parentCheck = new String[mainlist.size()];// 初始化组数据
							childCheck = new String[mainlist.size()][100];// 初始化子数据
							editData = new String[mainlist.size()][100];// 初始化子数据
							mmAdapter = new ShoppingcarAdapter(
									DistrictShoppingCart.this, mainlist,
									new onCheckClick()); // 调用新适配器

							lv_shoppingCar.setAdapter(mmAdapter);
							int size = mmAdapter.getGroupCount();
							Log.i(TAG, size + "");
							// Every group is expanded, so all items show without any taps.
							for (int i = 0; i < size; i++) {
								lv_shoppingCar.expandGroup(i);
							}
						}

					} else {
						mainlist.clear();
						mmAdapter = new ShoppingcarAdapter(
								DistrictShoppingCart.this, mainlist,
								new onCheckClick()); // 调用新适配器
						lv_shoppingCar.setAdapter(mmAdapter);
						bg_nodata.setVisibility(View.VISIBLE);

					}
					mmAdapter.notifyDataSetChanged();
					removedCount = 0;
					break;
				case 2:// 生成订单
					Log.i("订单", msg.obj.toString());
					boolean result2 = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					String errormsg2 = new JSONObject(msg.obj.toString())
							.getString("ErrorMessage");
					if (result2) {
						JSONArray billIds = new JSONObject(msg.obj.toString())
								.getJSONArray("ResultData");
						billID = new String[billIds.length()];
						// One submit request goes out per bill ID, with the loop index i passed
						// along; reply 5 matches that index against the last bill.
						for (int i = 0; i < billIds.length(); i++) {
							final String billId = billIds.getString(i);
							billID[i]=billId;
							finalUitl
									.getResponse2(
											handler,
											5,
											i, billId,
											"http://203.0.113.10:8038/api/Mall/UserSubmitBillNew",
											new String[] { "UserID="
													+ MyApplication.user
															.getUserID(),
													"BillID=" + billId });
							// isSubmit becomes true only after the request for the last bill has
							// been sent.
							if(i==billIds.length()-1){
								isSubmit = true;
							}
						}
					} else if (!result2) {
						showLongToast(errormsg2);
					}
					break;
				case 4:// 删除订单列表
					Log.i("remove", msg.obj.toString());
					boolean result4 = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					// Only deletions started from the delete button show a toast and trigger a
					// reload.
					if(!isorderOrCancel){
					showShortToast(result4 ? "删除成功" : new JSONObject(msg.obj.toString()).getString("ErrorMessage"));
					// With three items to delete, removedCount reads 0, 1 and 2 as the replies
					// arrive; on the third reply the dialog closes, the cart reloads and the
					// counter is reset, and the ++ below then leaves it at 1 until the reload
					// reply sets it to 0.
					if(removedCount==cancelList.size()-1){
						progressDialog.dismiss();
						
						finalUitl
						.getResponse(handler, 0,
								"http://203.0.113.10:8038/api/Mall/GetUserMallCar_New",
								new String[] { "UserID="
										+ MyApplication.user.getUserID() });
						isDelete = false;
						ShoppingcarAdapter.checklist1.clear();
						removedCount = 0;
						}
						removedCount++;
					}
					mmAdapter.notifyDataSetChanged();
					break;
				case 5: //提交生成订单
					boolean result3 = new JSONObject(msg.obj.toString()).getBoolean("Result");
					Log.i("result3", "" + msg.obj.toString());
					// The flow continues only when the reply carrying the last bill's index
					// succeeds; successful replies for earlier bills are only logged.
					if (result3 && msg.arg2 == billID.length - 1) { // the last bill's reply comes last
						msgDialog = createMsgDialog(
								DistrictShoppingCart.this,
								DistrictShoppingCart.this.getResources()
										.getString(R.string.hints),
										"订单提交成功", "0", null,
								null);
					if(!msgDialog.isShowing()){
						msgDialog.show();
					}
						
						// This local copy hides the field of the same name; each ordered item is
						// sent to the removal endpoint, and because isorderOrCancel is true those
						// replies only refresh the adapter.
						List<OrderBean> order = DistrictShoppingCart.this.order;
						for (int i = 0; i < order.size(); i++) {
							OrderBean item = order.get(i);
							String reString = gson.toJson(item);
							Log.i("restring", reString);
							AjaxParams params = new AjaxParams();
							params.put("Content-Type", "application/json");
							params.put("User-Agent", "Fiddler");
							params.put("", reString);
							finalUitl
									.postResponse(
											handler,
											4,
											"http://203.0.113.10:8038/api/Mall/RemoveItemFromMallCar?UserID="
													+  MyApplication.user.getUserID(),
											params);
							if(i==order.size()-1){
								isDelete = true;
							}
						}
						// isSubmit was already set during reply 2, so this branch closes the
						// dialog at once, hands billID to the payment screen, resets the flag and
						// closes this screen.
						if(isSubmit){
							if(msgDialog.isShowing()){
								msgDialog.dismiss();
							}
						
						Intent intent = new Intent(DistrictShoppingCart.this,ActivityDistrictChoosePay.class);
						Bundle b = new Bundle();
						b.putStringArray("billID", billID);
						intent.putExtras(b);
						startActivity(intent);
						isSubmit = false;
						finish();
						}
					}	

					break;
				case 6:
					// Restarts the screen by finishing this instance and starting a new one, which
					// loads the cart again.
					progressDialog.dismiss();
					finish();
					startActivity(new Intent(DistrictShoppingCart.this,DistrictShoppingCart.class));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any parse or lookup failure in the branches above ends here, closing the loading
				// dialog and showing a network error toast.
				progressDialog.dismiss();
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};

	/**
	 * 按钮点击监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				case R.id.lin_right: // 删除
					// Deletion needs at least one selected ID; getList turns the selected IDs back
					// into item objects, and one POST is sent per item, each answered with reply
					// 4.
					if (ShoppingcarAdapter.checklist1.size() > 0)
					{
						progressDialog.show();
						isorderOrCancel = false;
						list.clear();
						cancelList = getList();
						if (cancelList.size() > 0) {
							for (int i = 0; i < cancelList.size(); i++) {
								OrderBean item = cancelList.get(i);
								String reString = gson.toJson(item);
								Log.i("restring", reString);
								AjaxParams params = new AjaxParams();
								params.put("Content-Type",
										"application/json");
								params.put("User-Agent", "Fiddler");
								// The item's JSON body is stored under an empty parameter name.
								params.put("", reString);

								finalUitl.postResponse(
										handler,
										4,
										"http://203.0.113.10:8038/api/Mall/RemoveItemFromMallCar?UserID="
												+ MyApplication.user
														.getUserID(), params);

							}
						}
					} else {
						msgDialog = createMsgDialog(
								DistrictShoppingCart.this, "提示",
								"至少选择一个商品进行删除", "0", null,
								null);
						msgDialog.show();
					}
					break;
				case R.id.btn_to_add_good:
					// Switches the main tab host to tab index 1 and then closes the cart.
					TabHostMainActivity.tabhostmain_activity.setTab(1);

					finish();
					break;
				case R.id.tv_commit_order:// 提交按钮
					isorderOrCancel = true;
					// An AreaID of "0" brings up the profile prompt first; that dialog's confirm
					// button still goes on to create the bill.
					if(MyApplication.user.getAreaID().equals("0")){
						msgDialog = createMsgDialog(
								DistrictShoppingCart.this, "提示",
								"请及时完善个人资料", "0", null,
								onDialogTipsClick);
						msgDialog.show();
					}else{
						userCreateBill();
					}

					break;

				default:
					break;
				}
			} catch (Exception e) {

			}
		}

	};

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// Requests the user's cart; the reload after a deletion uses the same endpoint with what
		// code 0.
		finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Mall/GetUserMallCar_New",
				new String[] { "UserID=" + MyApplication.user.getUserID() });
	}

	/**
	 * Sets the selection of every child in one group, skipping items whose ItemCode is "0", which
	 * are never selected. Selecting adds each ID to checklist1 without duplicates, and deselecting
	 * removes it. ATM changes by price times quantity, so a price of "12.5" and a quantity of "2"
	 * move it by 25.0. setSum then works out the displayed total again.
	 */
	public void ischekgroup(int groupposition, String ischeck) {

		List<OrderBean> childlist = mainlist.get(groupposition).getItems();
		for (int i = 0; i < childlist.size(); i++) {
			if (!childlist.get(i).getItemCode().equals("0")) {
				childCheck[groupposition][i] = ischeck;
			}
		}
		if (ischeck.equals("1")) {
			Log.i("list", childlist.size() + "");
			for (int i = 0; i < childlist.size(); i++) {
				if (!childlist.get(i).getItemCode().equals("0")) {
					if (!ShoppingcarAdapter.checklist1.contains(childlist.get(i).getItemID()))
						ShoppingcarAdapter.checklist1.add(childlist.get(i).getItemID());
					Log.i("id", childlist.get(i).getItemID());
					Log.i("size", ShoppingcarAdapter.checklist1.size() + "");

					float tempAtm = Float.parseFloat(childlist.get(i).getPrice())
							* Float.parseFloat(childlist.get(i).getQuity());
					ATM += tempAtm;
				}
			}
		} else {
			for (int i = 0; i < childlist.size(); i++) {
				if (!childlist.get(i).getItemCode().equals("0")) {

					ShoppingcarAdapter.checklist1.remove(childlist.get(i).getItemID());

					float tempAtm = Float.parseFloat(childlist.get(i).getPrice())
							* Float.parseFloat(childlist.get(i).getQuity());
					ATM -= tempAtm;
				}
			}
		}

		parentCheck[groupposition] = ischeck;
		setSum();
		mmAdapter.notifyDataSetChanged();
	}

	public void setSum() {
		// The pattern shows at least one integer digit and exactly two decimals, so a sum of 0
		// displays as "0.00".
		DecimalFormat df = new DecimalFormat("#####0.00");
		double sum = 0;
		for (int i = 0; i < mainlist.size(); i++) {
			List<OrderBean> childlist = mainlist.get(i).getItems();
			for (int j = 0; j < childlist.size(); j++) {
				// The total is rebuilt from the selection arrays on every call; an item priced
				// 3.50 with an edited quantity of 4 adds 14.00.
				if (childCheck[i][j] == "1") {
					if (editData[i][j] != null) {
						sum += Double.parseDouble(childlist.get(j).getPrice())
								* Integer.parseInt(editData[i][j]);
					} else {
						sum += Double.parseDouble(childlist.get(j).getPrice())
								* Integer
										.parseInt(childlist.get(j).getQuity());
					}

				}
			}
		}

		String sums = df.format(sum);
		Log.i(TAG, sums);
		sumPrice.setText(sums);
	}
	/**
	 * 按钮点击监听
	 */
	private class onCheckClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {

	

				default:
					break;
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Joins the selection flags of every child and reports, also through isChecking, whether any
	 * of them is "1".
	 */
	public boolean getIsCheck() {
		String checks = null;
		for (int i = 0; i < mainlist.size(); i++) {
			List<OrderBean> childlist = mainlist.get(i).getItems();
			for (int j = 0; j < childlist.size(); j++) {
				checks += childCheck[i][j];
			}
		}
		if (checks.contains("1")) {
			isChecking = true;
		} else {
			isChecking = false;
		}
		return isChecking;
	}

	/**
	 * Goes through the groups in display order and keeps the children whose ID is in checklist1
	 * and whose ItemCode is not "0", so the result follows the cart's order, not the order of
	 * selection. With nothing selected, the shared list is cleared and returned.
	 */
	private List<OrderBean> getList() {

		if (ShoppingcarAdapter.checklist1.size() > 0) {
			list = new ArrayList<OrderBean>();
			List<OrderBean> tmp = new ArrayList<OrderBean>();
			for (int i = 0; i < mainlist.size(); i++) {
				List<OrderBean> childlist = mainlist.get(i).getItems();
				for (int j = 0; j < childlist.size(); j++) {
					if (!childlist.get(j).getItemCode().equals("0")) {
						String itemid = childlist.get(j).getItemID();
						int index = ShoppingcarAdapter.checklist1.indexOf(itemid);
						if (index >= 0) {
							tmp.add(childlist.get(j));
						}
					}

				}
			}
			list = tmp;
			Log.i(TAG, list.size() + "");
		} else {
			list.clear();
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (msgDialog != null) {
			msgDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The selected-ID list is static, so it is cleared here to keep the next cart screen from
		// starting with stale selections.
		if (ShoppingcarAdapter.checklist1.size() > 0) {
			ShoppingcarAdapter.checklist1.clear();
		}

	}

	/**
	 * Posts every selected item as one JSON array, with UserID and HouseID in the query string,
	 * and the reply comes back as what 2. With nothing selected, it shows a prompt instead of
	 * sending anything.
	 */
	private void userCreateBill() {
		order = getList();
		if (order.size() <= 0) {
			msgDialog = createMsgDialog(DistrictShoppingCart.this, "提示",
					"至少选择一个商品", "0", null,
					null);
			msgDialog.show();
		} else {
			Log.i(TAG, order.size() + "");
			String reString1 = gson.toJson(order);
			Log.i("dindan", order.size() + "");
			Log.i("dindan", reString1 + "");
			AjaxParams params1 = new AjaxParams();
			params1.put("Content-Type", "application/json");
			params1.put("User-Agent", "Fiddler");
			params1.put("", reString1);
			finalUitl.postResponse(handler, 2,
					"http://203.0.113.10:8038/api/Mall/UserCreateBillNew?UserID="
					+ MyApplication.user.getUserID() + "&HouseID="
					+ MyApplication.user.getHouseID(), params1);

		}
	}
	
	/**
	 * 按钮点击监听
	 */
	View.OnClickListener onDialogTipsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the dialog's confirm button goes on to create the bill.
			if (v.getId() == R.id.btn_yes) {
				userCreateBill();
				msgDialog.dismiss();
			}
		}
	};


}
