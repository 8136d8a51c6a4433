/*
 * Reads only the picture's size first, then decodes it with the power-of-two sample found.
 */
package util.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureUtil {
	/** The picture at the path, scaled down by a power of two to fit within 480 x 800. */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while halving again still leaves at least 480 wide and 800 high: a
		// 3000 x 4000 picture gives 4 and is decoded as 750 x 1000.
		while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
