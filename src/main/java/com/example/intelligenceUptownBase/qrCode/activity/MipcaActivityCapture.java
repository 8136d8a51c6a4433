/*
 * Scans a code from the camera. The camera opens in onResume and closes in onPause, while the
 * preview surface arrives through the SurfaceHolder callbacks. The preview starts on whichever of
 * the two comes second. Every frame then reaches onPreviewFrame, which tries one zxing decode and
 * finishes the screen on the first hit.
 */
package com.example.intelligenceUptownBase.qrCode.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The scanner: shows the camera's preview and decodes its frames with zxing. The first code read
 * goes back as the "result" extra with RESULT_OK; leaving without one gives RESULT_CANCELED and an
 * empty "result".
 */
public class MipcaActivityCapture extends MyBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.preview_view)
	private SurfaceView preview;

	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to start the preview when
	 * the surface already exists.
	 */
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_capture, null);
	}

	@Override
	public void initData() {
		// Set before any scan, so leaving by back, by the title button or after a camera failure
		// already carries the canceled result.
		setResult(RESULT_CANCELED, new Intent().putExtra("result", ""));
	}

	@Override
	public void initUI() {
		title.setText("扫一扫");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws when the camera is busy or not permitted, and returns null when
			// there is no back-facing camera; both end in the toast below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			showLongToast("无法打开摄像头，请检查相机权限");
			return;
		}
		// Read once per open; onPreviewFrame sizes the luminance source from it, so it must match
		// the frames the camera delivers.
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (hasSurface)
			startPreview(preview.getHolder());
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so that no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			showLongToast("无法打开摄像头，请检查相机权限");
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null)
			startPreview(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** Decodes one preview frame (its luminance plane); a frame without a code waits for the next. */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can keep arriving after finish is called; the isFinishing check stops them from
		// decoding again and replacing the result.
		if (isFinishing() || data == null)
			return;
		try {
			// Uses the whole frame with no crop. For a 640x480 preview the source reads the first
			// 307200 bytes, which are the Y plane of the default NV21 format.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false))));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
		} finally {
			// Runs after both a hit and a miss, clearing the reader's state before the next frame.
			reader.reset();
		}
	}
}
