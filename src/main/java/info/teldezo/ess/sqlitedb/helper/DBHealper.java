/*
 * Opens the local SQLite database named ESS at schema version 3 and hands table creation and
 * upgrades to per-table classes, each of which holds its own CREATE and DROP statements. Android
 * calls onCreate the first time the database is opened and onUpgrade when the stored version is
 * below VERSION. Adding a table therefore means adding a call in both methods.
 */
package info.teldezo.ess.sqlitedb.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.teldezo.ess.sqlitedb.table.AppFeatureAccessTable;
import info.teldezo.ess.sqlitedb.table.AttendanceLocationTable;
import info.teldezo.ess.sqlitedb.table.EmployeeInfoTable;
import info.teldezo.ess.sqlitedb.table.UserInfoTable;

public class DBHealper extends SQLiteOpenHelper
{
	
	private static final String DBNAME = "ESS";
	/**
	 * Raising this number makes the next open run onUpgrade, which rebuilds the tables below.
	 */
	private static final int VERSION = 3;

	public DBHealper(Context context)
	{
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		System.out.println("#onCreate#");
		UserInfoTable.onCreate(db);
		EmployeeInfoTable.onCreate(db);
		AppFeatureAccessTable.onCreate(db);
		AttendanceLocationTable.onCreate(db);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		System.out.println("#onUpgrade # oldVersion:"+oldVersion+", newVersion:"+newVersion);
		UserInfoTable.onUpgrade(db, oldVersion, newVersion);
		EmployeeInfoTable.onUpgrade(db, oldVersion, newVersion);
		AppFeatureAccessTable.onUpgrade(db, oldVersion, newVersion);
		AttendanceLocationTable.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Replaces the framework default, which throws SQLiteException when the stored version is
	 * higher; here the existing tables and rows stay as they are.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		System.out.println(" DBHealper - onDowngrade  is called! , not super called");
	}

}
