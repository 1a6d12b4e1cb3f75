/*
 * Defines the schema of the foxmessage.db SQLite database at version 3 through an Android
 * SQLiteOpenHelper. On first creation it builds six tables: foxmessage, action, vipinfo,
 * vipnuminfo, chatreplay and propguide. The statements for the last four are kept in fields, and
 * the propguide one is also run by onUpgrade.
 */
package com.alsania.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FoxMessageOpenHelper extends SQLiteOpenHelper {
	
	private String vipInfoTableSql ="create table vipinfo (_id integer primary key autoincrement, uid varchar(10), type varchar(10), num integer)";
	private String vipNumInfoTableSql ="create table vipnuminfo (_id integer primary key autoincrement, auid varchar(10), buid varchar(10), type varchar(10), num integer, syntype varchar(10))";
	private String chatReplayTableSql ="create table chatreplay (_id integer primary key autoincrement, uid varchar(10), id varchar(10), type varchar(10), subtype varchar(10), gender integer, key text, content text)";
	private String propGuideTableSql ="create table propguide (_id integer primary key autoincrement, uid varchar(10), fuid varchar(10), type varchar(10), num varchar(10), expire text)";
	
	public FoxMessageOpenHelper(Context context) {
		// Version 3 is passed to SQLiteOpenHelper, so a database stored with a lower version
		// triggers onUpgrade, while a fresh install runs onCreate instead.
		super(context, "foxmessage.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table foxmessage (_id integer primary key autoincrement, uid varchar(10), foxid varchar(10), foximage varchar(100))";
		db.execSQL(sql);
		
		sql = "create table action (_id integer primary key autoincrement, uid varchar(10), foxid varchar(10), action_type varchar(10), action_sub_type varchar(10), content varchar(1000), first_button varchar(50), fuid varchar(10), avatar varchar(100), nickname varchar(50), act_id varchar(10), act_title varchar(100), act_rule varchar(100), act_status varchar(10), pid varchar(100), bigurl varchar(100), praise_num varchar(10), comment_num varchar(10), is_prise varchar(10), gender varchar(10))";
		db.execSQL(sql);
		db.execSQL(vipInfoTableSql);
		db.execSQL(vipNumInfoTableSql);
		db.execSQL(chatReplayTableSql);
		db.execSQL(propGuideTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Whatever oldVersion is, the only upgrade step is creating the propguide table; no other
		// table is altered.
		db.execSQL(propGuideTableSql);

	}

}
