/*
 * Finds a resource id by type and name in this app's package at run time; 0 means there is no such
 * resource.
 */
package util;

import android.content.Context;

public class MResource {
	/** The id of the resource of that type ("layout", "id"…) and name in this app. */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
