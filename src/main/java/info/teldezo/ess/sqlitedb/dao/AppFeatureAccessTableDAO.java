/*
 * Stores and reads per-login feature-access settings in the app_feature_access SQLite table. Each
 * record is keyed by login_id. insertUserInfo writes it, updating the row if one exists and
 * inserting one otherwise. getUserInfoByLoginID turns a row back into a UserInfo. Boolean flags
 * are written as the text "true" or "false" and parsed back with Boolean.valueOf. open() must be
 * called before any other method, since every method uses the database field it sets.
 */
package info.teldezo.ess.sqlitedb.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.teldezo.ess.sqlitedb.helper.DBHealper;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;

public class AppFeatureAccessTableDAO {
    /**
     * Null until open() runs; close() closes this handle, after which open() is needed again.
     */
    private SQLiteDatabase database;
    private DBHealper dbHealper;

    public AppFeatureAccessTableDAO(Context ctx){
        dbHealper= new DBHealper(ctx);
    }

    public void open(){
        database= dbHealper.getWritableDatabase();
    }

    public void close(){
        database.close();
    }

    /**
     * Acts as an upsert. When a matching row exists it returns the number of rows updated;
     * otherwise it returns the new row id from insert, or -1 if SQLite rejected the insert.
     */
    public long insertUserInfo(UserInfo userinfo){
        long result;
        // The login id is passed as a bound argument rather than concatenated into the SQL.
        String whereClause= "login_id=?";
        String whereArgs[]={String.valueOf(userinfo.getLoginID())};
        Cursor cursor= database.query("app_feature_access", null, whereClause, whereArgs, null, null, null);
        if(cursor.moveToFirst()){
            result= update(userinfo);
        }else{
            result= insert(userinfo);
        }

        cursor.close();

        return result;
    }

    private long insert(UserInfo userinfo){
        ContentValues contentValues= new ContentValues();
        contentValues.put("login_id", userinfo.getLoginID());
        contentValues.put("emp_code", userinfo.getEmpCode());
        // stored as text so that Boolean.valueOf can read it back
        contentValues.put("is_gcm_facility", String.valueOf(userinfo.isGCMFacility()));
        contentValues.put("receiver_mobile_no", userinfo.getReceiverMobileNo());
        contentValues.put("central_mobile_no", userinfo.getCentralMobileNo());
        contentValues.put("is_this_central_mobile", String.valueOf(userinfo.isThisCentralMobile()));

        return database.insert("app_feature_access", null, contentValues);
    }
    /**
     * Rewrites every column of each row whose login_id matches, login_id included; the row count
     * is widened to long.
     */
    private long update(UserInfo userinfo){
        String whereClause= "login_id=?";
        String whereArgs[]= {String.valueOf(userinfo.getLoginID())};

        ContentValues contentValues= new ContentValues();
        contentValues.put("login_id", userinfo.getLoginID());
        contentValues.put("emp_code", userinfo.getEmpCode());
        contentValues.put("is_gcm_facility", String.valueOf(userinfo.isGCMFacility()));
        contentValues.put("receiver_mobile_no", userinfo.getReceiverMobileNo());
        contentValues.put("central_mobile_no", userinfo.getCentralMobileNo());
        contentValues.put("is_this_central_mobile", String.valueOf(userinfo.isThisCentralMobile()));
        return database.update("app_feature_access", contentValues, whereClause, whereArgs);
    }

    /**
     * Deletes every row; passing a null where clause matches all rows.
     */
    public void clearallData(){
        database.delete("app_feature_access", null, null);
    }

    /**
     * Returns null when no row matches; if several match, only the first is read.
     */
    public UserInfo getUserInfoByLoginID(String loginID){
        UserInfo empinfo= null;
        String whereClause= "login_id=?";
        String whereArgs[]= {loginID};
        Cursor cursor= database.query("app_feature_access", null, whereClause, whereArgs, null, null, null);
        if(cursor.moveToFirst()){
            empinfo= cursorToUserInfoData(cursor);
        }
        cursor.close();
        return empinfo;
    }

    /**
     * Boolean.valueOf gives true only for the text "true" in any letter case, so a null or other
     * value reads back as false.
     */
    private UserInfo cursorToUserInfoData(Cursor cursor){
        UserInfo userInfo= new UserInfo();
        userInfo.setLoginID(cursor.getString(cursor.getColumnIndex("login_id")));
        userInfo.setEmpCode(cursor.getString(cursor.getColumnIndex("emp_code")));
        userInfo.setIsGCMFacility(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_gcm_facility"))));
        userInfo.setReceiverMobileNo(cursor.getString(cursor.getColumnIndex("receiver_mobile_no")));
        userInfo.setCentralMobileNo(cursor.getString(cursor.getColumnIndex("central_mobile_no")));
        userInfo.setIsThisCentralMobile(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_this_central_mobile"))));

        return userInfo;
    }
}
