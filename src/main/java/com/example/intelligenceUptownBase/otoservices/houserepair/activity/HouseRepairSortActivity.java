/*
 * Builds and submits a repair order for the user's house. initData clears the shared picked-image
 * list and sends two requests at once. Code 0 brings the category tree, which fills the first
 * column and opens the first category's children; code 1 brings the repair module, whose ID
 * becomes moduleID. Tapping a sub-category sets typeID, and the date and time fields fill from
 * list dialogs. submit checks the inputs, starts the image upload if pictures were picked, and
 * sends the order with code 2; success closes the screen.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.Service.ServiceAddImage;
import com.example.intelligenceUptownBase.otoservices.houserepair.adapter.HouseRepairSortAdapter;
import com.example.intelligenceUptownBase.otoservices.houserepair.bean.HouseRepairSortMainBean;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.Bimp;

/**
 * Places a house-repair order: pick a category and its sub-category, describe the fault, choose
 * the day and hours of the visit and add pictures. The pictures are uploaded by ServiceAddImage
 * under their file names, which the order keeps.
 */
public class HouseRepairSortActivity extends MyBaseActivity {
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.lin_right)
	private TextView send;
	@ViewInject(id = R.id.lv_mainlist)
	private ListView mainList;
	@ViewInject(id = R.id.lv_assistantlist)
	private ListView assistantList;
	@ViewInject(id = R.id.tv_type)
	private TextView tv_type;
	@ViewInject(id = R.id.et_content)
	private EditText et_content;
	@ViewInject(id = R.id.tv_date)
	private TextView tv_date;
	@ViewInject(id = R.id.tv_begin)
	private TextView tv_begin;
	@ViewInject(id = R.id.tv_end)
	private TextView tv_end;
	@ViewInject(id = R.id.tv_address)
	private TextView tv_address;
	@ViewInject(id = R.id.ll_images)
	private LinearLayout ll_images;
	@ViewInject(id = R.id.btn_add_image)
	private Button btn_add_image;

	/**
	 * Shown only while an order is being sent. It is dismissed on any failure reply, on any
	 * exception and on success.
	 */
	private Dialog progressDialog;
	private ArrayList<HouseRepairSortMainBean> categories = new ArrayList<HouseRepairSortMainBean>();
	/**
	 * Both lists are held by the adapters, so they are cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<HouseRepairSortMainBean> subCategories = new ArrayList<HouseRepairSortMainBean>();
	private HouseRepairSortAdapter<HouseRepairSortMainBean> mAdapter1, mAdapter2;
	/**
	 * moduleID comes from the code 1 reply. typeID stays null until a sub-category is tapped, and
	 * submit refuses to send while it is null.
	 */
	private String moduleID, typeID;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_house_repair_sort, null);
	}

	@Override
	public void initData() {
		// Bimp.drr is static and outlives this screen. Clearing it first keeps images picked for
		// an earlier order out of this one.
		Bimp.drr.clear();
		// Both requests are in flight together and may answer in either order. The handler keys
		// each reply by its code, not by when it arrives.
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/O2OService/GetFullTypeInfo",
				new String[] { "HouseID=" + MyApplication.user.getHouseID() });
		finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/O2OService/GetRepairModule",
				new String[] { "HouseID=" + MyApplication.user.getHouseID() });
	}

	@Override
	public void initUI() {
		title.setText("维修下单");
		send.setText("提交");
		progressDialog = createLoadingDialog(this, "loading");
		tv_address.setText("上门地址   " + MyApplication.user.getCommunityName() + MyApplication.user.getBuildingName()
				+ MyApplication.user.getHouseName());
		// The "1" adapter starts with row 0 highlighted, which matches showChildren(0) once the
		// categories arrive. The "2" adapter starts with no row highlighted.
		mAdapter1 = new HouseRepairSortAdapter<HouseRepairSortMainBean>(this, categories, "1");
		mAdapter2 = new HouseRepairSortAdapter<HouseRepairSortMainBean>(this, subCategories, "2");
		mainList.setAdapter(mAdapter1);
		assistantList.setAdapter(mAdapter2);
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight moves before showChildren, which then notifies both adapters to
				// redraw.
				mAdapter1.setSelectedPosition(position);
				showChildren(position);
			}
		});
		assistantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// typeID stays set when another first-level category is opened, and changes only
				// when a sub-category is tapped.
				typeID = subCategories.get(position).getId();
				tv_type.setText("维修类别：" + subCategories.get(position).getName());
				mAdapter2.setSelectedPosition(position);
				mAdapter2.notifyDataSetChanged();
			}
		});
		back.setOnClickListener(listener);
		send.setOnClickListener(listener);
		tv_date.setOnClickListener(listener);
		tv_begin.setOnClickListener(listener);
		tv_end.setOnClickListener(listener);
		btn_add_image.setOnClickListener(listener);
	}

	/** Lists the sub-categories of first-level category position. */
	private void showChildren(int position) {
		subCategories.clear();
		// A category whose NextLevel is null leaves the second column empty.
		if (categories.get(position).getNextLevel() != null)
			subCategories.addAll(categories.get(position).getNextLevel());
		// Clears the sub-category highlight, since its positions now belong to a different list.
		mAdapter2.setSelectedPosition(-1);
		mAdapter1.notifyDataSetChanged();
		mAdapter2.notifyDataSetChanged();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.tv_date:
				// the visit can be booked from today on, for five days
				String[] days = new String[5];
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Calendar day = Calendar.getInstance();
				for (int i = 0; i < days.length; i++) {
					// Entry i is today plus i days, so the five entries run from today to four
					// days ahead.
					days[i] = format.format(day.getTime());
					day.add(Calendar.DATE, 1);
				}
				choose("上门日期", days, tv_date);
				break;
			case R.id.tv_begin:
				// Begin and end pick from the same array, so submit can compare the chosen texts
				// directly.
				choose("开始时间", getResources().getStringArray(R.array.deliverytime), tv_begin);
				break;
			case R.id.tv_end:
				choose("结束时间", getResources().getStringArray(R.array.deliverytime), tv_end);
				break;
			case R.id.btn_add_image:
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
				break;
			case R.id.lin_right:
				submit();
				break;
			}
		}
	};

	/** A list dialog whose choice is written into target. */
	private void choose(String name, final String[] items, final TextView target) {
		new AlertDialog.Builder(this).setTitle(name).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				target.setText(items[which]);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a URI, is ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
			Bimp.addPicked(this, data.getData(), ll_images, btn_add_image.getLayoutParams().width);
	}

	private void submit() {
		// The checks run in order and stop at the first failure: category, then description, then
		// all three time fields, then the order of the times.
		String begin = tv_begin.getText().toString(), end = tv_end.getText().toString();
		if (typeID == null) {
			showShortToast("请选择维修类别");
		} else if (et_content.getText().toString().trim().equals("")) {
			showShortToast("请描述需要维修的问题");
		} else if (tv_date.getText().length() == 0 || begin.length() == 0 || end.length() == 0) {
			showShortToast("请选择上门时间");
		} else if (end.compareTo(begin) <= 0) {
			showShortToast("结束时间小于开始时间");
		} else {
			progressDialog.show();
			// The upload service starts only when pictures were picked. The order is sent right
			// away with the file names from Bimp.names(), without waiting for the upload to
			// finish.
			if (!Bimp.drr.isEmpty())
				startService(new Intent(this, ServiceAddImage.class));
			finalUitl.getResponse(handler, 2, "http://203.0.113.10:8038/api/O2OService/SaveRepairOrderByHouseID",
					new String[] { "UserID=" + MyApplication.user.getUserID(),
							"HouseID=" + MyApplication.user.getHouseID(), "ModuleID=" + moduleID, "TypeID=" + typeID,
							"Contect=" + et_content.getText().toString(), "OrderDate=" + tv_date.getText(),
							"OrderBeginTime=" + begin, "OrderEndTime=" + end, "ImageUrl=" + Bimp.names() });
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				// A failure on any request dismisses the loading dialog. For codes 0 and 1 the
				// dialog was never shown, so dismissing it does nothing.
				if (!reply.getBoolean("Result")) {
					progressDialog.dismiss();
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				switch (msg.what) {
				case 0:
					// ResultData arrives as a JSON string, and Gson maps it to category beans
					// along with their NextLevel lists.
					List<HouseRepairSortMainBean> temp = gson.fromJson(reply.getString("ResultData"),
							new TypeToken<List<HouseRepairSortMainBean>>() {
							}.getType());
					categories.clear();
					categories.addAll(temp);
					// Opening the first category's children matches the first column's initial
					// highlight.
					if (categories.size() > 0)
						showChildren(0);
					break;
				case 1:
					moduleID = reply.getJSONObject("ResultData").getString("ID");
					break;
				case 2:
					progressDialog.dismiss();
					showShortToast("下单成功");
					finish();
					break;
				}
			} catch (Exception e) {
				// Dismissing here means a failed submit never leaves the loading dialog on screen.
				progressDialog.dismiss();
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
