/*
 * Opens the login screen as the launcher would, prints the server's URL and every visible text on
 * that screen, then saves a PNG of its whole window to target/screens/start.png. The screen is
 * drawn only after launch and settle(), because the decor view's measured size decides the
 * bitmap's size.
 */
package com.example.intelligenceUptownBase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.intelligenceUptownBase.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn -q -Pstart test): the server stand-in runs on this machine, the launcher screen
 * opens as a device would show it, its texts are printed and it is drawn to target/screens/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppCase {

	@Test
	public void start() throws Exception {
		Activity activity = launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		settle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Server stand-in: " + server.url());
		System.out.println("On screen (" + activity.getClass().getSimpleName() + "):");
		printTexts(screen);
		// The decor view's width and height size the bitmap; Bitmap.createBitmap throws for a zero
		// width or height, so the window has to be laid out by this point.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens/start.png");
		// Creates target/screens on the first run; its result is ignored, so a folder that already
		// exists is fine.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + file.getPath());
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any ancestor is hidden, so returning here also skips
		// every child of a hidden group.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint; a missing hint becomes the four letters "null"
			// through String.valueOf, which the next check drops (a text that really reads "null"
			// is dropped as well).
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			if (!shown.equals("null"))
				System.out.println("  " + shown);
		}
		// Depth-first walk, so texts print in the order the groups hold their children.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
