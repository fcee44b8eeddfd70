/*
 * Persists logged-in user accounts in the user_info SQLite table, keyed by login_id.
 * insertUserInfo writes all twelve columns, updating a matching row or inserting a new one.
 * getAllUserData and getUserInfoByLoginID map rows back into UserInfo objects. Like the other
 * DAOs, it builds its own DBHealper, and open() must precede every other call because each method
 * reads the database field.
 */
package info.teldezo.ess.sqlitedb.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.teldezo.ess.sqlitedb.helper.DBHealper;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDAO {
    private SQLiteDatabase database;
    private DBHealper dbHealper;

    public UserInfoDAO(Context ctx){
        dbHealper= new DBHealper(ctx);
    }

    public void open(){
        database= dbHealper.getWritableDatabase();
    }

    public void close(){
        database.close();
    }

    /**
     * Performs an upsert. The result is the updated-row count when a row with this login_id
     * exists; otherwise it is the new row id, or -1 if the insert fails.
     */
    public long insertUserInfo(UserInfo userinfo){
        long result;
        String whereClause= "login_id=?";
        // A null login id becomes the text "null" here, so it matches only a row whose login_id is
        // that string.
        String whereArgs[]={String.valueOf(userinfo.getLoginID())};
        Cursor cursor= database.query("user_info", null, whereClause, whereArgs, null, null, null);
        if(cursor.moveToFirst()){
            result= update(userinfo);
        }else{
            result= insert(userinfo);
        }

        cursor.close();

        return result;
    }

    /**
     * Writes user_type_id, gender, company_id and grade_value from the int getters, and is_active
     * and is_changed_password from string getters.
     */
    private long insert(UserInfo userinfo){
        ContentValues contentValues= new ContentValues();
        contentValues.put("login_id", userinfo.getLoginID());
        contentValues.put("login_password", userinfo.getLoginPassword());
        contentValues.put("user_name", userinfo.getUserName());
        contentValues.put("user_type_id", userinfo.getUserTypeID());
        contentValues.put("gender", userinfo.getGender());
        contentValues.put("is_active", userinfo.getIsActive());
        contentValues.put("is_changed_password", userinfo.getIsChangedPassword());
        contentValues.put("emp_code", userinfo.getEmpCode());
        contentValues.put("company_id", userinfo.getCompanyID());
        contentValues.put("company_name", userinfo.getComparyName());
        contentValues.put("company_address", userinfo.getComapanyAddress());
        contentValues.put("grade_value", userinfo.getGradeValue());

        return database.insert("user_info", null, contentValues);
    }
    /**
     * Changes every row matching login_id, rewriting the key column too, and returns the count of
     * rows affected.
     */
    private long update(UserInfo userinfo){
        String whereClause= "login_id=?";
        String whereArgs[]= {String.valueOf(userinfo.getLoginID())};

        ContentValues contentValues= new ContentValues();
        contentValues.put("login_id", userinfo.getLoginID());
        contentValues.put("login_password", userinfo.getLoginPassword());
        contentValues.put("user_name", userinfo.getUserName());
        contentValues.put("user_type_id", userinfo.getUserTypeID());
        contentValues.put("gender", userinfo.getGender());
        contentValues.put("is_active", userinfo.getIsActive());
        contentValues.put("is_changed_password", userinfo.getIsChangedPassword());
        contentValues.put("emp_code", userinfo.getEmpCode());
        contentValues.put("company_id", userinfo.getCompanyID());
        contentValues.put("company_name", userinfo.getComparyName());
        contentValues.put("company_address", userinfo.getComapanyAddress());
        contentValues.put("grade_value", userinfo.getGradeValue());
        return database.update("user_info", contentValues, whereClause, whereArgs);
    }

    /**
     * Deletes all user rows; the null where clause has no filter.
     */
    public void clearallData(){
        database.delete("user_info", null, null);
    }

    /**
     * Returns an empty list rather than null for an empty table. Row order is whatever SQLite
     * yields, since no ORDER BY is given.
     */
    public List<UserInfo> getAllUserData(){
        List<UserInfo> userInfos= new ArrayList<>();
        Cursor cursor= database.query("user_info", null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do {
                UserInfo userInfo= cursorToUserInfoData(cursor);
                userInfos.add(userInfo);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return userInfos;
    }

    /**
     * Returns null when no row matches; only the first matching row is mapped.
     */
    public UserInfo getUserInfoByLoginID(String loginID){
        UserInfo empinfo= null;
        String whereClause= "login_id=?";
        String whereArgs[]= {loginID};
        Cursor cursor= database.query("user_info", null, whereClause, whereArgs, null, null, null);
        if(cursor.moveToFirst()){
            empinfo= cursorToUserInfoData(cursor);
        }
        cursor.close();
        return empinfo;
    }

    /**
     * Column types mirror insert: four fields are read with getInt and the rest with getString, so
     * is_active comes back as text, not a boolean.
     */
    private UserInfo cursorToUserInfoData(Cursor cursor){
        UserInfo userInfo= new UserInfo();
        userInfo.setLoginID(cursor.getString(cursor.getColumnIndex("login_id")));
        userInfo.setLoginPassword(cursor.getString(cursor.getColumnIndex("login_password")));
        userInfo.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        userInfo.setUserTypeID(cursor.getInt(cursor.getColumnIndex("user_type_id")));
        userInfo.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
        userInfo.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
        userInfo.setIsChangedPassword(cursor.getString(cursor.getColumnIndex("is_changed_password")));
        userInfo.setEmpCode(cursor.getString(cursor.getColumnIndex("emp_code")));
        userInfo.setCompanyID(cursor.getInt(cursor.getColumnIndex("company_id")));
        userInfo.setComparyName(cursor.getString(cursor.getColumnIndex("company_name")));
        userInfo.setComapanyAddress(cursor.getString(cursor.getColumnIndex("company_address")));
        userInfo.setGradeValue(cursor.getInt(cursor.getColumnIndex("grade_value")));
        return userInfo;
    }
}
