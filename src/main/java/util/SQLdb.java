package util;

import android.content.Context;
import android.database.Cursor;

import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.changeCommunity.DBHelper;

/** The app's local records, kept in the one database of DBHelper. */
public class SQLdb {

	private static void exec(Context context, String sql, Object[] args) {
		DBHelper helper = new DBHelper(context);
		helper.getWritableDatabase().execSQL(sql, args);
		helper.close();
	}

	private static boolean exists(Context context, String sql, String arg) {
		DBHelper helper = new DBHelper(context);
		Cursor c = helper.getReadableDatabase().rawQuery(sql, new String[] { arg });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
			helper.close();
		}
	}

	/** Whether the user already has a row of read-message counts. */
	public static boolean readMessageuserIDExist(Context context, String userId) {
		return exists(context, "select userid from readmessage where userid=?", userId);
	}

	public static void InsertReadMessage(Context context, String userId, String info, String notic, int count) {
		exec(context, "insert into readmessage(userid,info,notic,count) values(?,?,?,?)",
				new Object[] { userId, info, notic, count });
	}

	/** Whether the house already has its row of newest-seen post ids. */
	public static boolean InsertOrUpdate(Context context, String houseId) {
		return exists(context, "select houseid from notic where houseid=?", houseId);
	}

	/** Forgets every good marked in the mall (at logout). */
	public static void CancelGoodPointAll(Context context) {
		exec(context, "create table if not exists goodpoint(goodid varchar(100) primary key)", new Object[0]);
		exec(context, "delete from goodpoint", new Object[0]);
	}

	public static void InsetrNotic(Context context, String houseId) {
		exec(context, "insert into notic(houseid,news,choice,near,notic) values(?,'0','0','0','0')",
				new Object[] { houseId });
	}

	/** Records, in the current house's row, the newest post id seen in the news list. */
	public static void updatenNews(Context context, String id) {
		updateNewest(context, "news", id);
	}

	/** … in the neighbourhood-circle list. */
	public static void updatenNear(Context context, String id) {
		updateNewest(context, "near", id);
	}

	/** … in the featured list. */
	public static void updatenChoices(Context context, String id) {
		updateNewest(context, "choice", id);
	}

	/** … in the notices list. */
	public static void updateNotic(Context context, String id) {
		updateNewest(context, "notic", id);
	}

	private static void updateNewest(Context context, String column, String id) {
		exec(context, "update notic set " + column + "=? where houseid=?", new Object[] { id, MyApplication.user.getHouseID() });
	}

	/** Makes the table of coupons used on paid bills, each with the request that tells the server. */
	public static void CreateCoupon(Context context) {
		exec(context, "create table if not exists coupon(_id integer primary key autoincrement, billid varchar(1000), url varchar(1000))",
				new Object[0]);
	}

	/** Records the coupon request (relative URL) sent for a paid bill. */
	public static void InsertCoupon(Context context, String billId, String url) {
		exec(context, "insert into coupon(billid,url) values(?,?)", new Object[] { billId, url });
	}

	/** Records a pick-up-in-person request (the JSON of the user and the bills) in the checkout's myselfgood1 table. */
	public static void InsertMyselfGood(Context context, String billId, String userId, String jsons) {
		exec(context, "insert into myselfgood1(billID,userID,jsons) values(?,?,?)", new Object[] { billId, userId, jsons });
	}
}
