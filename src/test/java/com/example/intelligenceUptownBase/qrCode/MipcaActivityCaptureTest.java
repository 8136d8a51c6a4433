/*
 * Tests the QR scanner by feeding synthetic preview frames straight into its camera's preview
 * callback. frame() paints a blank NV21 image, optionally with a QR code drawn in its centre.
 * show() takes the scanner's private camera field and hands that frame to it. The tests then check
 * the result the activity finishes with.
 */
package com.example.intelligenceUptownBase.qrCode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.example.intelligenceUptownBase.AppCase;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MipcaActivityCaptureTest extends AppCase {

	/** Opens the scanner as the screens do. */
	public static MipcaActivityCapture open() {
		return launch(MipcaActivityCapture.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/** A preview frame (NV21, the camera's preview size) showing text as a QR code, or a blank one for null. */
	public static byte[] frame(Camera camera, String text) throws Exception {
		// NV21 is a full-size luma plane followed by interleaved chroma at half resolution both
		// ways, hence w*h*3/2 bytes. A 640×480 preview takes 307200 + 153600 = 460800.
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Luma is all white and chroma is set to 128, the neutral value, so the blank frame has no
		// colour.
		Arrays.fill(frame, (byte) 0xFF);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		if (text != null) {
			// This needs a preview at least 240 px each way. On a 640×480 preview the code starts
			// at column 200, row 120, and only luma bytes are darkened.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			int left = (size.width - 240) / 2, top = (size.height - 240) / 2;
			for (int y = 0; y < 240; y++)
				for (int x = 0; x < 240; x++)
					if (code.get(x, y))
						frame[(top + y) * size.width + left + x] = 0;
		}
		return frame;
	}

	/** Shows the scanner's camera a frame. */
	public static void show(MipcaActivityCapture scanner, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame(camera, text));
	}

	@Test
	public void aQrCodeInThePreviewComesBackAsItsText() throws Exception {
		MipcaActivityCapture scanner = open();
		// A frame without a code leaves the scanner open.
		show(scanner, null);
		assertFalse(scanner.isFinishing());
		show(scanner, "DYNE000000NEW01:cam.example.com");
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("DYNE000000NEW01:cam.example.com", shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void leavingWithoutACodeGivesAnEmptyResult() {
		MipcaActivityCapture scanner = open();
		// Leaving by the back control finishes the scanner with a cancel result and an empty
		// result string.
		scanner.findViewById(com.example.intelligenceUptownBase.R.id.lin_left).performClick();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		assertEquals("", shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}
}
