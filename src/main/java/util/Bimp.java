/*
 * Keeps the chosen pictures' paths in one static list shared by every screen. addPicked adds a
 * pick to that list and shows a thumbnail of it, and names turns the list into the comma-separated
 * names sent with the pictures.
 */
package util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import util.picture.PictureUtil;

/** The pictures chosen for the post or report being written, as file paths. */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();

	/** Adds the picture a gallery pick gave to drr and shows it, size px square, before the last view of row. */
	public static void addPicked(Activity activity, Uri uri, LinearLayout row, int size) {
		String path = null;
		// File URIs carry the path themselves. Content URIs are queried for their DATA column, and
		// no cursor or no row leaves path null, so nothing is added.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					path = cursor.getString(0);
				cursor.close();
			}
		}
		if (path == null)
			return;
		drr.add(path);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(PictureUtil.getSmallBitmap(path));
		// Inserting at the last index keeps the row's final view last; on an empty row the index
		// is -1, which appends.
		row.addView(image, row.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
	}

	/** The file names of the chosen pictures, comma separated: ServiceAddImage uploads each under its name. */
	public static String names() {
		StringBuilder names = new StringBuilder();
		// Only the part after the last slash is kept: "/a/b.jpg" and "c.png" give "b.jpg,c.png".
		for (String path : drr)
			names.append(names.length() == 0 ? "" : ",").append(path.substring(path.lastIndexOf("/") + 1));
		return names.toString();
	}
}
