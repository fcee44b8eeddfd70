/*
 * Defines the SQLite table of attendance locations: column-name constants for callers to use in
 * queries, a CREATE statement run when the database is first created, and an upgrade that drops
 * the table and builds it again empty, losing every stored row.
 */
package info.teldezo.ess.sqlitedb.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AttendanceLocationTable
{
	public static final String TABLE_NAME = "attendance_location";
	public static final String ID = "id";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String DISTANCE = "distance";
	public static final String ADDRESS = "address";
	public static final String STATUS = "status";

	/**
	 * AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; status is declared TEXT, so
	 * its values are stored as text.
	 */
	private static final String sql = "CREATE TABLE " + TABLE_NAME + "("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ LATITUDE + " REAL,"
			+ LONGITUDE + " REAL,"
			+ DISTANCE + " INTEGER,"
			+ ADDRESS + " TEXT,"
			+ STATUS + " TEXT)";

	public static void onCreate(SQLiteDatabase db)
	{
		db.execSQL(sql);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(AttendanceLocationTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	    // IF EXISTS stops the drop from failing when the table was never created, and onCreate
	    // must follow or later queries find no table.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	    onCreate(db);
	}

}
