package util;

import java.util.ArrayList;
import java.util.List;

/** The pictures chosen for the post or report being written, as file paths. */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
}
