/*
 * Defines the employee_info table, which holds an employee's code, name, department and
 * designation, and creates or rebuilds it for DBHealper.
 */
package info.teldezo.ess.sqlitedb.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class EmployeeInfoTable
{
	public static final String TABLE_NAME = "employee_info";
	public static final String EMP_CODE = "emp_code";
	public static final String EMP_NAME = "emp_name";
	public static final String EMP_DEPARTMENT = "emp_department";
	public static final String EMP_DESIGNATION = "emp_designation";
	

	/**
	 * emp_code has no UNIQUE constraint, so the same code can be inserted more than once.
	 */
	private static final String sql = "CREATE TABLE " + TABLE_NAME + "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ EMP_CODE + " TEXT," 
			+ EMP_NAME + " TEXT," 
			+ EMP_DEPARTMENT + " TEXT,"
			+ EMP_DESIGNATION + " TEXT)";
	
	
	public static void onCreate(SQLiteDatabase db)
	{
		db.execSQL(sql);
	}
	
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(EmployeeInfoTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	    // Drops all rows on any upgrade, whatever the version numbers, then recreates the table
	    // empty.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	    onCreate(db);
	}

}
