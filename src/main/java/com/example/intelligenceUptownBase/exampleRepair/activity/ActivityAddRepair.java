/*
 * Loads the repair kinds for the user's house, lets the user pick one, describe the fault and
 * attach pictures, then submits the order. initData clears Bimp.drr and requests the kinds;
 * handler stores them and preselects the first one. Picked images go through Bimp.addPicked into
 * ll_images. On submit, ServiceAddImage is started if any pictures are held, and the order request
 * carries Bimp.names() as ImageUrl. Both replies come back to handler, told apart by what: 0 for
 * the kinds and 1 for the order.
 */
package com.example.intelligenceUptownBase.exampleRepair.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.Service.ServiceAddImage;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Bimp;
import util.common.Constants;

/**
 * Reports a repair of the current house: its kind, what is broken and pictures. The pictures are
 * uploaded by ServiceAddImage under their file names, which the order keeps.
 */
public class ActivityAddRepair extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_right)
	private TextView send;
	@ViewInject(id = R.id.tv_module)
	private TextView tv_module;
	@ViewInject(id = R.id.et_content)
	private EditText et_content;
	@ViewInject(id = R.id.ll_images)
	private LinearLayout ll_images;
	@ViewInject(id = R.id.btn_add_image)
	private Button btn_add_image;
	private Dialog progressdialog;
	/**
	 * Starts empty, so chooseModule shows an empty list if it is opened before the kinds arrive.
	 */
	private JSONArray modules = new JSONArray();
	/**
	 * Null until a kind is chosen or preselected; submit refuses to send while it is null.
	 */
	private String moduleID;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_add_repair, null);
	}

	@Override
	public void initData() {
		// The picture list is shared and static, so it is cleared here to keep pictures from an
		// earlier report out of this one.
		Bimp.drr.clear();
		finalUitl.getResponse(handler, 0, Constants.URL + Constants.MODULEREPAIR,
				new String[] { "HouseID=" + MyApplication.user.getHouseID() });
	}

	@Override
	public void initUI() {
		title.setText("报修");
		send.setText("提交");
		// Created here but shown only on submit; the request for kinds runs without it.
		progressdialog = createLoadingDialog(this, "loading");
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.lin_left:
						finish();
						break;
					case R.id.tv_module:
						chooseModule();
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
		back.setOnClickListener(listener);
		tv_module.setOnClickListener(listener);
		btn_add_image.setOnClickListener(listener);
		send.setOnClickListener(listener);
	}

	private void chooseModule() {
		try {
			// The names follow the order of modules, so the picked index maps straight back
			// through showModule.
			String[] names = new String[modules.length()];
			for (int i = 0; i < names.length; i++)
				names[i] = modules.getJSONObject(i).getString("Name");
			new AlertDialog.Builder(this).setTitle("报修类型").setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showModule(which);
				}
			}).show();
		} catch (Exception e) {
		}
	}

	private void showModule(int index) {
		try {
			moduleID = modules.getJSONObject(index).getString("ID");
			tv_module.setText("报修类型：" + modules.getJSONObject(index).getString("Name"));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with a content URI adds a picture; a cancelled pick changes
		// nothing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
			Bimp.addPicked(this, data.getData(), ll_images, btn_add_image.getLayoutParams().width);
	}

	private void submit() {
		if (moduleID == null) {
			showShortToast("请选择报修类型");
		} else if (et_content.getText().toString().trim().equals("")) {
			showShortToast("请描述需要维修的问题");
		} else {
			progressdialog.show();
			// The upload service starts before the order request and the two run independently;
			// the image names are sent even if the upload has not finished.
			if (!Bimp.drr.isEmpty())
				startService(new Intent(this, ServiceAddImage.class));
			finalUitl.getResponse(handler, 1, Constants.URL + Constants.SaveRepairOrderByHouseID,
					new String[] { "UserID=" + MyApplication.user.getUserID(),
							"HouseID=" + MyApplication.user.getHouseID(), "ModuleID=" + moduleID,
							"Contect=" + et_content.getText().toString(), "ImageUrl=" + Bimp.names() });
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				// A refusal of either request closes the dialog, which was never shown for the
				// kinds request.
				if (!reply.getBoolean("Result")) {
					progressdialog.dismiss();
					showShortToast(reply.getString("ErrorMessage"));
					return;
				}
				switch (msg.what) {
					case 0:
						modules = reply.getJSONArray("ResultData");
						// Preselecting the first kind lets the user submit without opening the
						// chooser. With no kinds, moduleID stays null and submit asks for a
						// choice.
						if (modules.length() > 0)
							showModule(0);
						break;
					case 1:
						progressdialog.dismiss();
						showShortToast("报修成功");
						// The order list reloads from its first page, as on coming back from an order.
						if (ActivityRepair.activityRepair != null && !ActivityRepair.activityRepair.isFinishing())
							ActivityRepair.activityRepair.onActivityResult(1, Activity.RESULT_OK, null);
						// The repair list is notified before this screen closes.
						finish();
						break;
				}
			} catch (Exception e) {
				// A reply that cannot be parsed, for either request, closes the dialog and shows
				// the network toast.
				progressdialog.dismiss();
				showShortToast("网络请求失败，请检查网络");
			}
		}
	};
}
