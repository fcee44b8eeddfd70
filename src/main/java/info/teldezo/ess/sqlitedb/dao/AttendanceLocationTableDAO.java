/*
 * Keeps attendance locations in the attendance_location SQLite table, each holding latitude,
 * longitude, a distance, an address and an active flag. Callers call open() first, then insert
 * rows, read all rows or read one row by id, and call close() when done. The active flag is
 * written as the text "true" or "false" and read back with Boolean.valueOf.
 */
package info.teldezo.ess.sqlitedb.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.teldezo.ess.sqlitedb.helper.DBHealper;
import info.teldezo.ess.sqlitedb.pojo.ADL;

import java.util.ArrayList;
import java.util.List;

public class AttendanceLocationTableDAO {
    private SQLiteDatabase database;
    private DBHealper dbHealper;

    public AttendanceLocationTableDAO(Context ctx) {
        dbHealper= new DBHealper(ctx);
    }

    public void open(){
        database= dbHealper.getWritableDatabase();
    }

    public void close(){
        database.close();
    }

    /**
     * Always adds a new row without checking for an existing one. It returns the new row id, or -1
     * on failure.
     */
    public long insert(ADL adl){
        ContentValues cv= new ContentValues();
        cv.put("latitude", adl.getLatitude());
        cv.put("longitude", adl.getLongitude());
        cv.put("distance", adl.getDistance());
        cv.put("address", adl.getLocation());
        cv.put("status", String.valueOf(adl.isActive()));

        return database.insert("attendance_location", null, cv);
    }

    /**
     * Matches on the id column using adl.getID(); it returns the number of rows changed.
     */
    private long update(ADL adl){
        String whereClause= "id=?";
        String whereArgs[]= {String.valueOf(adl.getID())};

        ContentValues cv= new ContentValues();
        cv.put("latitude", adl.getLatitude());
        cv.put("longitude", adl.getLongitude());
        cv.put("distance", adl.getDistance());
        cv.put("address", adl.getLocation());
        cv.put("status", String.valueOf(adl.isActive()));
        return database.update("attendance_location", cv, whereClause, whereArgs);
    }

    /**
     * A null where clause removes every location row.
     */
    public void clearallData(){
        database.delete("attendance_location", null, null);
    }

    /**
     * Returns an empty list, not null, when the table has no rows. The query has no ORDER BY, so
     * row order is not guaranteed.
     */
    public List<ADL> getAllData(){
        List<ADL> list= new ArrayList<>();
        Cursor cursor= database.query("attendance_location", null, null, null, null, null, null);
        if(cursor.moveToFirst()){
            do{
                ADL adl= cursorToAttendanceData(cursor);
                list.add(adl);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when no row has this id.
     */
    public ADL getADLByID(String id){
        ADL adl= null;
        String whereClause= "id=?";
        String whereArgs[]= {id};
        Cursor cursor= database.query("attendance_location", null, whereClause, whereArgs, null, null, null );
        if(cursor.moveToFirst()){
             adl= cursorToAttendanceData(cursor);
        }
        cursor.close();
        return adl;
    }

    /**
     * Reads distance as an int. A status value other than "true" (any case) sets active to false.
     */
    private ADL cursorToAttendanceData(Cursor cursor){
        ADL adl= new ADL();
        adl.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        adl.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        adl.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
        adl.setLocation(cursor.getString(cursor.getColumnIndex("address")));
        adl.setActive(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
        return adl;
    }
}
