/*
 * Stores saved login accounts in one SQLite table, in a database named after DWUtil.s_packageName.
 * The helper creates the table on first open and has an empty upgrade step at version 1. Each
 * method that queries, saves or deletes opens the writable database, does one operation, prints
 * any exception and closes the database in finally. Failures therefore show only as an empty list,
 * a returned id of 0 or -1, or no change.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DWSQLiteHelper extends SQLiteOpenHelper {
    static public final String DATABASE_DIR = "/dwsdk/db";
    /**
     * Evaluated once when the class loads, so DWUtil.s_packageName must be set before this class
     * is first used.
     */
    static public final String DATABASE_NAME = DWUtil.s_packageName;
    public static final int VERSION = 1;
    public static final String TABLE_NAME = "douwan_user";
    public static final String ID = "id";
    public static final String USER_NAME = "user_name";
    public static final String PASSWORD = "password";
    public static final String IS_LOGIN = "is_login";
    public static final String LAST_TIME = "last_time";
    public Context context;
    /**
     * The id autoincrements and user_name has no unique constraint, so a save without an existing
     * id adds a new row even when the name already exists.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +"(" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    USER_NAME + " TEXT," +
                    PASSWORD + " TEXT," +
                    IS_LOGIN + " INT," +
                    LAST_TIME + " TEXT" + ");" ;
    public static final int MAX_COUNT = 10;

    public DWSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Empty while VERSION is 1. Raising VERSION would leave an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    public List<DWUserObj> queryData(String selection, String orderBy) {
        List<DWUserObj> list = new ArrayList();
        SQLiteDatabase db = null;
        try{
            db = this.getWritableDatabase();
            // selection and orderBy are raw SQL fragments with no bound arguments. Passing null
            // for both returns every row, while "is_login=1" with "last_time DESC" returns
            // logged-in accounts, newest first.
            Cursor c = db.query(TABLE_NAME,null,selection,null,null,null,orderBy);
            // Column indexes are looked up once and reused for every row.
            int id = c.getColumnIndex(ID);
            int user_name = c.getColumnIndex(USER_NAME);
            int password = c.getColumnIndex(PASSWORD);
            int is_login = c.getColumnIndex(IS_LOGIN);
            int last_time = c.getColumnIndex(LAST_TIME);

            for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
                DWUserObj obj = new DWUserObj();
                obj.id = c.getInt(id);
                obj.userName = c.getString(user_name);
                obj.password = c.getString(password);
                // Stored as INT 1 or 0, and any non-zero value reads as logged in.
                obj.isLogin = c.getInt(is_login) != 0;
                obj.time = c.getString(last_time);
                list.add(obj);
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (db != null){
                db.close();
            }
        }

        return list;
    }

    public int saveData(DWUserObj data) {
        int id = 0;
        SQLiteDatabase db = null;
        try{
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // An id above 0 makes replace overwrite that row. Otherwise SQLite assigns a new id.
            if (data.id > 0){
                values.put(ID,data.id);
            }
            values.put(USER_NAME,data.userName);
            values.put(PASSWORD,data.password);
            values.put(IS_LOGIN,data.isLogin ? 1 : 0);
            values.put(LAST_TIME,data.time);
            // replace returns the row id, or -1 on failure, and an exception leaves 0. The ID
            // argument is only used as the null column when values would be empty.
            id = (int)db.replace(TABLE_NAME,ID,values);
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (db != null){
                db.close();
            }
        }
        return id;
    }

    public void deleteData(int _id){
        SQLiteDatabase db = null;
        try{
            db = this.getWritableDatabase();
            // The id is concatenated straight into the where clause.
            db.delete(TABLE_NAME,ID+"="+_id,null);
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(db != null){
                db.close();
            }
        }
    }

    public void clearData(){
        SQLiteDatabase db = null;
        try{
            db = this.getWritableDatabase();
            // The where clause "1" matches every row, so the table is emptied but kept.
            db.delete(TABLE_NAME,"1",null);
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(db != null){
                db.close();
            }
        }
    }
}
