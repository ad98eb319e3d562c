/*
 * Creates and opens a local SQLite database with two tables, SaveState and SaveEdit, and offers
 * add, list, delete-one and delete-all on SaveState; SaveEdit is only created or dropped here.
 * Each of the four data methods opens the writable database, runs one statement or query and
 * closes the database before returning, so no connection is held between calls.
 */
package com.jalveza.vidfliptrimmmer.dataclass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SQLDatabaseClass extends SQLiteOpenHelper
{
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "SaveDB";
    private static final String TABLE_NAME = "SaveState";
    private static final String TABLE_NAME1 = "SaveEdit";
    private static final String KEY_Bfid = "bfid";
    private static final String KEY_ID = "id";
    private static final String Bio_ID = "bid";
    private static final String KEY_EDIT = "ename";
    private static final String KEY_FILENAME = "fname";
    private static final String KEY_FBIO = "cname";


    public SQLDatabaseClass(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // SaveState columns in order are id, bfid and cname; getfavdata reads bfid by its index,
        // 1.
        String CREATE_STATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_Bfid + " TEXT , " +"cname TEXT"+ ")";

        db.execSQL(CREATE_STATE_TABLE);

        String CREATE_STATE_TABLE1 = "CREATE TABLE " + TABLE_NAME1 + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Bio_ID + " TEXT , " +
                KEY_EDIT + " TEXT,"+KEY_FILENAME+" TEXT"+")";

        db.execSQL(CREATE_STATE_TABLE1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME1);
        onCreate(db);
    }

    /**
     * Removes every SaveState row whose bfid equals the argument, so repeated inserts of one value
     * all go at once.
     */
    public void deleteOne(String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "bfid = ?", new String[]{String.valueOf(name)});
        db.close();
    }

    /**
     * Returns the bfid of each SaveState row in cursor order, or an empty list when the table has
     * none; the cursor is closed before the database.
     */
    public ArrayList<String> getfavdata()
    {
        ArrayList<String> datastatearryList = new ArrayList<>();
        SQLiteDatabase sqliteDB = this.getWritableDatabase();
        String query = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = sqliteDB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String jsonData = cursor.getString(1);
                datastatearryList.add(jsonData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqliteDB.close();
        return datastatearryList;
    }

    /**
     * Inserts one row with only bfid set, so AUTOINCREMENT assigns id and cname stays NULL. bfid
     * has no unique constraint, so the same value can be stored more than once.
     */
    public void addFavBio(String someData)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_Bfid, someData);

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Empties SaveState but keeps its AUTOINCREMENT counter, so later ids keep rising instead of
     * restarting at 1.
     */
    public void deleteall() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }
}
