/*
 * Holds the string codes used for user types, forum types, menu items and cart items. It maps each
 * menu code to the screen it opens and to its icon; the static block fills both maps once, and
 * getClass and getImage read them with a fallback for codes not registered. The remaining methods
 * are independent helpers for phone numbers, week days, prices, animations and window dimming.
 */
package com.example.intelligenceUptownBase.base;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activityfeedback.Activityfeedback;
import com.example.intelligenceUptownBase.activityforum.activityvote.ActivityVote;
import com.example.intelligenceUptownBase.activityforum.information.ActivityInformation;
import com.example.intelligenceUptownBase.activityforum.myforum.ActivityMyForum;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillActivity;
import com.example.intelligenceUptownBase.communityservices.inspection.activity.InspectionActivity;
import com.example.intelligenceUptownBase.communityservices.recycle.activity.RecycleActivity;
import com.example.intelligenceUptownBase.communityservices.telephone.activity.TelephoneBookActivity;
import com.example.intelligenceUptownBase.convenienceservices.activity.ConvenienceServicesActivity;
import com.example.intelligenceUptownBase.exampleRepair.activity.ActivityRepair;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairMainActivity;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceMainActivity;
import com.example.intelligenceUptownBase.setting.activity.AboutUsActivity;
import com.example.intelligenceUptownBase.specialService.chinanet.activity.ChinaNetActivity;
import com.example.intelligenceUptownBase.youngandoldservice.activity.LinkmanList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Codes shared with the server's data, and small helpers of the screens. */
public class Commons {
	/** User types (User/GetUserType). */
	public static String PublicUserID = "1045";
	public static String OwnerUserID = "1043";
	public static String VisitorID = "1044";
	/** Forum type ids (Forum/GetForumsTypeList), in the order of the home page's forum rows. */
	public static String NEWSHEADLINES = "1";
	public static String CHOICENESS = "2";
	public static String NEAR = "1206";
	public static String WARMMOMENT = "4";
	/** Menu codes (AppMenu/GetMainPage). */
	public static String MESSAGE = "MESSAGE";
	public static String VOTE = "VOTE";
	public static String CHILDANELDER = "CHILDANELDER";
	public static String TELEPHONE = "TELEPHONE";
	public static String REPAIR = "REPAIR";
	public static String BILL = "BILL";
	public static String FEEDBACK = "FEEDBACK";
	public static String INSPECTION = "INSPECTION";
	public static String CHINANET = "CHINANET";
	public static String RECYCLE = "RECYCLE";
	public static String HOUSEREPAIR = "HOUSEREPAIR";
	public static String HOUSESERVICE = "HOUSESERVICE";
	public static String MYFORUM = "MYFORUM";
	/** Nearby places: the screen searches around the estate for the item's name (extra "searchname"). */
	public static String PHARMACY = "PHARMACY";
	public static String HOSPITAL = "HOSPITAL";
	public static String BANK = "BANK";
	public static String SUPERMARKET = "SUPERMARKET";

	/**
	 * Both maps are keyed by the same menu codes and filled together by menu(), so a code has
	 * either both entries or neither.
	 */
	private static final Map<String, Class<?>> MENU_CLASSES = new HashMap<String, Class<?>>();
	private static final Map<String, Integer> MENU_IMAGES = new HashMap<String, Integer>();

	static {
		// Static initializers run in textual order, so this block must stay below the code fields
		// it reads.
		menu(MESSAGE, ActivityInformation.class, R.drawable.menu_message);
		menu(VOTE, ActivityVote.class, R.drawable.menu_vote);
		menu(CHILDANELDER, LinkmanList.class, R.drawable.menu_childandelder);
		menu(TELEPHONE, TelephoneBookActivity.class, R.drawable.menu_telephone);
		menu(REPAIR, ActivityRepair.class, R.drawable.menu_repair);
		menu(BILL, BillActivity.class, R.drawable.menu_bill);
		menu(FEEDBACK, Activityfeedback.class, R.drawable.menu_feedback);
		menu(INSPECTION, InspectionActivity.class, R.drawable.menu_inspection);
		menu(CHINANET, ChinaNetActivity.class, R.drawable.menu_chinanet);
		menu(RECYCLE, RecycleActivity.class, R.drawable.menu_recycle);
		menu(HOUSEREPAIR, HouseRepairMainActivity.class, R.drawable.menu_houserepair);
		menu(HOUSESERVICE, HouseServiceMainActivity.class, R.drawable.menu_houseservice);
		menu(MYFORUM, ActivityMyForum.class, R.drawable.menu_myforum);
		// These four codes open the same screen and differ here only in their icon.
		menu(PHARMACY, ConvenienceServicesActivity.class, R.drawable.menu_pharmacy);
		menu(HOSPITAL, ConvenienceServicesActivity.class, R.drawable.menu_hospital);
		menu(BANK, ConvenienceServicesActivity.class, R.drawable.menu_bank);
		menu(SUPERMARKET, ConvenienceServicesActivity.class, R.drawable.menu_supermarket);
	}

	private static void menu(String code, Class<?> screen, int image) {
		// Registering a code again replaces both of its earlier entries.
		MENU_CLASSES.put(code, screen);
		MENU_IMAGES.put(code, image);
	}

	/**
	 * The screen a menu code opens. A code this version does not know opens About, which shows
	 * the app's version.
	 */
	public static Class<?> getClass(String code) {
		// A null code also misses the map, since HashMap accepts null lookups, and falls back to
		// About.
		Class<?> screen = MENU_CLASSES.get(code);
		return screen != null ? screen : AboutUsActivity.class;
	}

	/** The icon of a menu code; a plain one for a code this version does not know. */
	public static int getImage(String code) {
		Integer image = MENU_IMAGES.get(code);
		// The value is unboxed only after the null check, so an unknown code cannot throw.
		return image != null ? image : R.drawable.menu_default;
	}
	/** Item types of the cart. */
	public static String GOODSTYPE = "1";
	public static String HOUSESERVICETYPE = "2";
	/** The community whose owners are asked to change the first password. */
	public static String LIUHUANGID = "3";

	/** An 11-digit mobile number. */
	public static boolean isPhoneNumberValid(String phone) {
		// matches needs the whole string to fit: eleven digits starting with 1 pass, while ten or
		// twelve digits, a leading space or a dash fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** The day of the week of a "yyyy-MM-dd" date, e.g. 星期一. */
	public static String getWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			// The text is trimmed before parsing; a null, empty or malformed date throws, and the
			// catch turns that into an empty string.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim()));
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the
			// seven characters from Sunday; a Monday gives 2 - 1 = 1, the second character.
			return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
		} catch (Exception e) {
			return "";
		}
	}

	/** A slide by the given fractions of the view's own size. */
	public static TranslateAnimation mtraAnimationToLeft(float fromX, float toX, float fromY, float toY) {
		// RELATIVE_TO_SELF makes every value a fraction of the view's own size; fromX 1 and toX 0
		// slide the view in from one width to the right.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	/** Dims (alpha below 1) or restores the screen behind a popup. */
	public static void backgroundAlpha(float alpha, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window alpha runs from 0 (clear) to 1 (opaque); e.g. 0.5 dims the window to half and 1
		// restores it.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	/** Fades the view out over the given milliseconds, then hides it. */
	public static void setHideAnimation(final View view, int duration) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
			}

			public void onAnimationRepeat(Animation a) {
			}

			public void onAnimationEnd(Animation a) {
				// GONE is set only when the fade ends, so the view keeps its space during the fade
				// and gives it up afterwards.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}

	/** A price with two decimals, e.g. "12.50". */
	public static String getPriceSum(double price) {
		// Locale.US keeps a dot as the decimal separator on any device; %.2f rounds half up, e.g.
		// 3.456 gives "3.46" and 12.5 gives "12.50".
		return String.format(Locale.US, "%.2f", price);
	}
}
