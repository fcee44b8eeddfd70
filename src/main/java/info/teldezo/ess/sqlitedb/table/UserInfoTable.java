/*
 * Defines the user_info table, with login, user type, gender, status flag, employee code, company
 * and grade columns, and creates or rebuilds it for DBHealper. The user type, gender, company ID
 * and grade columns are INTEGER and the rest are TEXT. The public constants give other code the
 * exact column names to query with.
 */
package info.teldezo.ess.sqlitedb.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UserInfoTable
{

	public static final String TABLE_NAME = "user_info";
	public static final String LOGIN_ID = "login_id";
	public static final String LOGIN_PASSWORD = "login_password";
	public static final String USER_NAME = "user_name";
	public static final String USER_TYPE_ID = "user_type_id";
	public static final String IS_CHANGED_PASSWORD = "is_changed_password";
	public static final String IS_ACTIVE = "is_active";
	public static final String EMP_CODE = "emp_code";
	public static final String COMPANY_ID = "company_id";
	public static final String COMPANY_NAME = "company_name";
	public static final String COMPANY_ADDRESS = "company_address";
	public static final String GRADE_VALUE = "grade_value";
	/**
	 * GERDER is the constant for the column named "gender".
	 */
	public static final String GERDER = "gender";
	

	/**
	 * Columns appear in a different order from the constants (gender comes right after
	 * user_type_id). This matters only to code that reads a cursor by position rather than by
	 * name.
	 */
	private static final String sql = "CREATE TABLE " + TABLE_NAME + "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ LOGIN_ID + " TEXT," 
			+ LOGIN_PASSWORD + " TEXT," 
			+ USER_NAME + " TEXT,"
			+ USER_TYPE_ID + " INTEGER,"
			+ GERDER + " INTEGER,"
			+ IS_CHANGED_PASSWORD + " TEXT,"
			+ IS_ACTIVE + " TEXT,"
			+ EMP_CODE + " TEXT,"
			+ COMPANY_ID + " INTEGER,"
			+ COMPANY_NAME + " TEXT,"
			+ COMPANY_ADDRESS + " TEXT,"
			+ GRADE_VALUE + " INTEGER)";
	
	
	public static void onCreate(SQLiteDatabase db)
	{
		db.execSQL(sql);
	}
	
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(UserInfoTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	    // Any upgrade deletes every stored user row, so this table is empty until rows are written
	    // again.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	    onCreate(db);
	}

}
