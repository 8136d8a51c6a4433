/*
 * Uploads each picture path held in Bimp.drr as a Base64-encoded PNG, doing the work on the
 * IntentService worker thread in onHandleIntent. PictureUtil shrinks each path, and the result is
 * compressed and posted through FinalUitl with the shared handler as callback. Only the last
 * picture's request carries message code 1, which makes the handler close the loading dialog of
 * MyBaseActivity.mb. The intent is never read, so the paths must be in Bimp.drr before the service
 * is started.
 */
package com.example.intelligenceUptownBase.exampleRepair.Service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import java.io.ByteArrayOutputStream;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import util.Bimp;
import util.FinalUitl;
import util.picture.PictureUtil;

public class ServiceAddImage extends IntentService {

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means the service can only be started, not bound.
		return null;
	}

	public ServiceAddImage() {
		super("ServiceAddImage");
	}

	public ServiceAddImage(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		for (int i = 0; i < Bimp.drr.size(); i++) {
			try {
				// Only the final picture uses the overload with what code 1, so the dialog is
				// closed once, when the last request reports back.
				if (Bimp.drr.size()-1 == i) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap bitmap = PictureUtil.getSmallBitmap(Bimp.drr.get(i));
					bitmap.compress(Bitmap.CompressFormat.PNG, 30, baos);
					String imageData = Base64.encodeToString(
							baos.toByteArray(), Base64.DEFAULT);
					AjaxParams params = new AjaxParams();
					params.put("Content-Type", "application/x-www-form-urlencoded");
					params.put("User-Agent", "Fiddler");
					params.put("", imageData);
					FinalUitl finalUitl = FinalUitl.getInstance(this);
					// The name is the text after the last slash: "/sdcard/a/b.png" gives "b.png",
					// and a path with no slash gives the whole string, since lastIndexOf returns
					// -1.
					String fileName = Bimp.drr.get(i).substring(
							(Bimp.drr.get(i).lastIndexOf("/") + 1)
					);
					Log.i("ssfilename", fileName);
					// 开始上传图片（最后一张）
					finalUitl.postResponse
							(
									handler,
									1,
									"http://203.0.113.44:8038/api/Image/UpLoadImage?ImageName=" + fileName
											+ "&TypeID=1",
									params
							);	
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap bitmap = PictureUtil.getSmallBitmap(Bimp.drr.get(i));
					bitmap.compress(Bitmap.CompressFormat.PNG, 30, baos);
					String imageData = Base64.encodeToString(
							baos.toByteArray(), Base64.DEFAULT);
					AjaxParams params = new AjaxParams();
					params.put("Content-Type", "application/x-www-form-urlencoded");
					params.put("User-Agent", "Fiddler");
					params.put("", imageData);
					FinalUitl finalUitl = FinalUitl.getInstance(this);
					String fileName = Bimp.drr.get(i).substring(
							(Bimp.drr.get(i).lastIndexOf("/") + 1)
					);
					Log.i("ssfilename", fileName);
					// 开始上传图片
					finalUitl.postResponse
							(
									handler,
									"http://203.0.113.44:8038/api/Image/UpLoadImage?ImageName=" + fileName
											+ "&TypeID=1",
									params
							);
				}
			} catch (Exception e) {
				// A picture that can't be read is skipped; when it is the last one, its signal still closes the dialog.
				if (Bimp.drr.size()-1 == i) {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	/**
	 * Created with the looper of the thread that constructs the service, so replies are handled
	 * there and not on the worker thread; every parsing error is swallowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0:
					boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					String resultData = new JSONObject(msg.obj
							.toString()).getString("ResultData");
					Log.i("service 上传图片", resultData);
						break;
					case 1:
						// 最后一张图片上传完成，关闭加载框
						MyBaseActivity.mb.dismissDialog();
						// Dismissing comes before parsing, so the empty message sent from the
						// catch block, whose obj is null, still closes the dialog before toString
						// throws.
						boolean result0 = new JSONObject(msg.obj.toString())
								.getBoolean("Result");
						String resultData0 = new JSONObject(msg.obj
								.toString()).getString("ResultData");
						Log.i("service 上传图片", resultData0);
						break;
				} // end switch
			} catch (Exception e) {
			}
		}
	};
}
