/*
 * Defines the app_feature_access table's name, column names and schema, and creates or rebuilds it
 * when DBHealper asks. The column constants are public so query code can use them instead of
 * repeating the strings.
 */
package info.teldezo.ess.sqlitedb.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AppFeatureAccessTable
{

	public static final String TABLE_NAME = "app_feature_access";
	public static final String LOGIN_ID = "login_id";
	public static final String EMP_CODE = "emp_code";
	public static final String IS_GCM_FACILITY = "is_gcm_facility";
	public static final String CENTRAL_MOBILE_NO = "central_mobile_no";
	public static final String RECEIVER_MOBILE_NO = "receiver_mobile_no";
	public static final String IS_THIS_CENTRAL_MOBILE = "is_this_central_mobile";

	/**
	 * Both flag columns are TEXT, so SQLite stores whatever text form the writer picks. ID is an
	 * AUTOINCREMENT key, so row IDs are not reused after deletes.
	 */
	private static final String sql = "CREATE TABLE " + TABLE_NAME + "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ LOGIN_ID + " TEXT," 
			+ EMP_CODE + " TEXT,"
			+ IS_GCM_FACILITY + " TEXT,"
			+ CENTRAL_MOBILE_NO + " TEXT,"
			+ RECEIVER_MOBILE_NO + " TEXT,"
			+ IS_THIS_CENTRAL_MOBILE + " TEXT)";
	
	
	public static void onCreate(SQLiteDatabase db)
	{
		db.execSQL(sql);
	}
	
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(AppFeatureAccessTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	    // Both version numbers are ignored: every upgrade drops the table with its rows and
	    // recreates it empty. IF EXISTS keeps this from failing when the table was never created.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	    onCreate(db);
	}

}
