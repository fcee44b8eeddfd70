/*
 * Caches employee records in the employee_info SQLite table, keyed by emp_code, for lookups and
 * lists such as the employee search. insertEmpInfo performs an upsert by emp_code, while insert
 * always adds a row. Reads return whole EmployeeInfo objects, or only the code or name column as
 * strings. Every method depends on the database field set by open(), so callers must open first
 * and close when finished.
 */
package info.teldezo.ess.sqlitedb.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.teldezo.ess.sqlitedb.helper.DBHealper;
import info.teldezo.ess.sqlitedb.pojo.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

public class EmployeeInfoTableDAO {
    /**
     * Assigned only in open(); calling any query or write method before open() throws a
     * NullPointerException.
     */
    private SQLiteDatabase database;
    private DBHealper dbHealper;

    public EmployeeInfoTableDAO(Context ctx){
        dbHealper= new DBHealper(ctx);
    }

    public void open(){
        database= dbHealper.getWritableDatabase();
    }

    public void close(){
        database.close();
    }

    /**
     * Looks up emp_code first. If a row exists, it returns the count of updated rows; if none
     * exists, it returns the inserted row id, or -1 on failure.
     */
    public long insertEmpInfo(EmployeeInfo empInfo){
        long result;
        String whereClause= "emp_code=?";
        // String.valueOf turns a null emp code into the text "null", so the lookup never receives
        // a null argument.
        String whereArgs[]={String.valueOf(empInfo.getEmpCode())};
        Cursor cursor= database.query("employee_info", null, whereClause, whereArgs, null, null, null);
        if(cursor.moveToFirst()){
            result= update(empInfo);
        }else{
            result= insert(empInfo);
        }

        cursor.close();

        return result;
    }

    /**
     * Unlike insertEmpInfo, this does no existence check, so repeated calls can add rows with the
     * same emp_code unless the table forbids it.
     */
    public long insert(EmployeeInfo empInfo){
        ContentValues contentValues= new ContentValues();
        contentValues.put("emp_code", empInfo.getEmpCode());
        contentValues.put("emp_name", empInfo.getEmpName());
        contentValues.put("emp_department", empInfo.getEmpDepartment());
        contentValues.put("emp_designation", empInfo.getEmpDesignation());

        return database.insert("employee_info", null, contentValues);
    }

    /**
     * Overwrites all four columns in every row that has the given emp_code.
     */
    private long update(EmployeeInfo empInfo){
        String whereClause= "emp_code=?";
        String whereArgs[]= {String.valueOf(empInfo.getEmpCode())};

        ContentValues contentValues= new ContentValues();
        contentValues.put("emp_code", empInfo.getEmpCode());
        contentValues.put("emp_name", empInfo.getEmpName());
        contentValues.put("emp_department", empInfo.getEmpDepartment());
        contentValues.put("emp_designation", empInfo.getEmpDesignation());
        return database.update("employee_info", contentValues, whereClause, whereArgs);
    }

    /**
     * Empties the table; a null where clause matches all rows.
     */
    public void clearallData(){
        database.delete("employee_info", null, null);
    }

    /**
     * Projects only emp_code and returns an empty list for an empty table. No ORDER BY is given,
     * so the order follows SQLite's scan.
     */
    public List<String> getAllEmpCode(){
        List<String> empcodes= new ArrayList<>();

        Cursor cursor= database.query("employee_info", new String[] {"emp_code"}, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                String empCode= cursor.getString(cursor.getColumnIndex("emp_code"));
                empcodes.add(empCode);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return empcodes;
    }

    /**
     * Works like getAllEmpCode but reads emp_name. Duplicate names are kept as separate entries.
     */
    public List<String> getAllEmpName(){
        List<String> employeeNames= new ArrayList<>();

        Cursor cursor= database.query("employee_info", new String[]{"emp_name"}, null, null, null, null, null);

        if(cursor.moveToFirst()){
            do{
                String empName= cursor.getString(cursor.getColumnIndex("emp_name"));
                employeeNames.add(empName);
            }while (cursor.moveToNext());
        }

        cursor.close();

        return employeeNames;
    }

    /**
     * Builds one EmployeeInfo per row through cursorToEmpInfoData; the result is empty, never
     * null, when no rows exist.
     */
    public List<EmployeeInfo> getAllUserData(){
        List<EmployeeInfo> employeeInfos= new ArrayList<>();
        Cursor cursor= database.query("employee_info", null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do {
                EmployeeInfo employeeInfo= cursorToEmpInfoData(cursor);
                employeeInfos.add(employeeInfo);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return employeeInfos;
    }

    /**
     * Returns null when the code is not found.
     */
    public EmployeeInfo getEmpInfoByEmpCode(String empCode){
        EmployeeInfo empinfo= null;
        String whereClause= "emp_code=?";
        String whereArgs[]= {empCode};
        Cursor cursor= database.query("employee_info", null, whereClause, whereArgs, null, null, null);
        if(cursor.moveToFirst()){
            empinfo= cursorToEmpInfoData(cursor);
        }
        cursor.close();
        return empinfo;
    }

    /**
     * Requires an exact, case-sensitive text match on emp_name. When several employees share a
     * name, only the first row returned is used.
     */
    public EmployeeInfo getEmpInfoByEmpName(String empName){
        EmployeeInfo empinfo= null;
        String whereClause= "emp_name=?";
        String whereArgs[]={empName};

        Cursor cursor= database.query("employee_info", null, whereClause, whereArgs, null, null, null);
        if(cursor.moveToFirst()){
            empinfo= cursorToEmpInfoData(cursor);
        }

        cursor.close();
        return empinfo;
    }

    /**
     * Expects all four columns in the cursor. The single-column cursors from getAllEmpCode and
     * getAllEmpName would not fit.
     */
    private EmployeeInfo cursorToEmpInfoData(Cursor cursor){
        EmployeeInfo empinfo= new EmployeeInfo();
        empinfo.setEmpCode(cursor.getString(cursor.getColumnIndex("emp_code")));
        empinfo.setEmpName(cursor.getString(cursor.getColumnIndex("emp_name")));
        empinfo.setEmpDepartment(cursor.getString(cursor.getColumnIndex("emp_department")));
        empinfo.setEmpDesignation(cursor.getString(cursor.getColumnIndex("emp_designation")));
        return empinfo;
    }
}
