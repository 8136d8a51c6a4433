package com.example.intelligenceUptownBase.changeCommunity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one local database. */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "uptown.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists readmessage(userid varchar(100) primary key, info varchar(100), notic varchar(100), count integer)");
		db.execSQL("create table if not exists notic(houseid varchar(100) primary key, news varchar(100), choice varchar(100), near varchar(100), notic varchar(100), warm varchar(100) default '0')");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
