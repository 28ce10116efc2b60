/*
 * Keeps favourites in one SQLite table, storing each FavouriteInfo's sort order, name, address,
 * pinned flag and icon in the columns ORDER_INDEX, REF_PICKUP, REF_DROPOFF, IS_JOURNEY and DATA.
 * Each public method opens its own database handle, runs one insert, query, update or delete, and
 * closes the handle. Failures surface as false, 0 or the list gathered so far rather than as
 * exceptions. The pinned flag is written as the text "true" or "false", and the readers treat any
 * value other than "false" as true. The same flag, passed as nature, decides which rows
 * findFavourite, deleteFavourite and getFavouritesByJourney match.
 */
package com.obsatix.comfortaust.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsatix.comfortaust.Parser.FavouriteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseFavHandler extends SQLiteOpenHelper {

    public static final String TABLE_Fav = "tableFav";
    private static final String DATABASE_NAME = "COMFORT_DB_FAV1";
    private static final int DATABASE_VERSION = 1;

    public DatabaseFavHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void createTable(SQLiteDatabase pSQLiteDatabase) {
        // Column order here fixes the cursor indices used by the readers: 0 _id, 1 ORDER_INDEX, 2
        // REF_PICKUP, 3 REF_DROPOFF, 4 IS_JOURNEY, 5 DATA.
        String CREATE_TABLE = "create table"
                + " "
                + TABLE_Fav
                + "("
                + "_id integer primary key autoincrement, "
                + "ORDER_INDEX integer,"
                + "REF_PICKUP TEXT,"
                + "REF_DROPOFF TEXT,"
                + "IS_JOURNEY TEXT,"
                + "DATA TEXT );";

        pSQLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Fav);
        // Create tables again
        onCreate(db);
    }

    public boolean insertFavourite(FavouriteInfo pInfo) {

        // The result only reports whether an exception was thrown; the value returned by insert is
        // not inspected.
        boolean flag = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("ORDER_INDEX", pInfo.getSortOrder());

            values.put("REF_PICKUP", pInfo.getName());
            values.put("REF_DROPOFF", pInfo.getAddress());

            // Appending an empty string stores the boolean as the text "true" or "false", which
            // the readers compare against "false".
            values.put("IS_JOURNEY", pInfo.isPinned() + "");

            values.put("DATA",
                    pInfo.getIcon() );


            db.insert(TABLE_Fav, null, values);
            db.close();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * With nature true a match needs the same name, the same address and a stored "true"; with
     * nature false only the name and a stored "false" must match, so the address is ignored.
     * Returns true when a matching row can be read, and false when none exists or any step throws.
     */
    public boolean findFavourite(FavouriteInfo pInfo,boolean nature) {

        SQLiteDatabase db = this.getReadableDatabase();

        try{
            Cursor cursor;
            if(nature){
                cursor = db.query(
                        TABLE_Fav,
                        new String[]{"_id",
                                "ORDER_INDEX",
                                "REF_PICKUP",
                                "REF_DROPOFF",
                                "IS_JOURNEY",
                                "DATA"},
                        "REF_PICKUP=?"
                                + " AND "
                                + "REF_DROPOFF=? "
                                + " AND "
                                + "IS_JOURNEY=?",
                        new String[]{String.valueOf(pInfo.getName()),String.valueOf(pInfo.getAddress()), nature + ""},
                        null, null, null, null);
            }else {
                cursor = db.query(
                        TABLE_Fav,
                        new String[]{"_id",
                                "ORDER_INDEX",
                                "REF_PICKUP",
                                "REF_DROPOFF",
                                "IS_JOURNEY",
                                "DATA"},
                        "REF_PICKUP=?"
                                + " AND "
                                + "IS_JOURNEY=?",
                        new String[]{String.valueOf(pInfo.getName()), nature + ""},
                        null, null, null, null);
            }


            if (cursor != null) {
                cursor.moveToFirst();
                try {

                    // Reading the row fails when no matching entry exists
                    cursor.getString(2);

                    cursor
                            .getString(5);

                    // The built object is discarded; it only confirms that every column of the
                    // first row can be read.
                    new FavouriteInfo(
                            (int) cursor.getLong(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            !cursor.getString(4).equals("false"),
                            cursor.getString(5));
                    cursor.close();
                    db.close();
                }catch (Exception e){
                    return  false;
                } finally {
                    if (db != null) {
                        db.close();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }


            } else {

                return false;
            }

        }catch (Exception e){
            if (db != null) {
                db.close();

            }
            return false;

        }finally {
            db.close();
        }

        // Reached only when the first matching row was read without an exception.
        return true;

    }

    /**
     * Counts the rows of a full-table query; returns 0 if opening the database or running the
     * query throws.
     */
    public int getCount() {
        SQLiteDatabase db = null;

        Cursor cursor = null;
        int count = 0;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_Fav;
            db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            count = cursor.getCount();

            cursor.close();
            db.close();

        } catch (Exception e) {
            if (db != null) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public boolean updateFavourite(FavouriteInfo pInfo) {

        boolean flag = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The id is written back unchanged, and the WHERE clause below selects the row by that
            // same id.
            values.put("_id", pInfo.getId());
            values.put("ORDER_INDEX", pInfo.getSortOrder());

            values.put("REF_PICKUP", pInfo.getName());
            values.put("REF_DROPOFF", pInfo.getAddress());

            values.put("IS_JOURNEY",
                    pInfo.isPinned() + "");

            values.put("DATA",
                    pInfo.getIcon() );


            db.update(TABLE_Fav, values, "_id" + "="
                    + pInfo.getId(), null);
            db.close();
            // Set whenever update returns without throwing, so an id with no matching row still
            // yields true.
            flag = true;
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
            flag = false;
        }

        return flag;
    }

    /**
     * Matches rows the same way as findFavourite. With nature true it removes rows with the same
     * name, address and "true". With nature false it removes every row with that name stored as
     * "false", whatever its address. Deleting nothing still returns true; only an exception
     * returns false.
     */
    public boolean deleteFavourite(FavouriteInfo pInfo, boolean nature) {
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();


            if(nature){
                db.delete(TABLE_Fav,
                        "REF_PICKUP"
                                + "=?" + " AND "
                                + "REF_DROPOFF"
                                + "=?" + " AND "
                                + "IS_JOURNEY"
                                + "=?",
                        new String[]{String.valueOf(pInfo.getName()),
                                String.valueOf(pInfo.getAddress()),nature+""});
            }else {
                db.delete(TABLE_Fav,
                        "REF_PICKUP"
                                + "=?"  + " AND "
                                + "IS_JOURNEY"
                                + "=?",
                        new String[]{String.valueOf(pInfo.getName()),nature+""});
            }

            db.close();
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Builds one FavouriteInfo per row in cursor order, taking the pinned flag from column 4. An
     * empty table gives an empty list, and an exception midway leaves the rows read so far.
     */
    public List<FavouriteInfo> getAllFavourites() {
        SQLiteDatabase db = null;

        Cursor cursor = null;
        List<FavouriteInfo> reminderList = null;
        try {
            reminderList = new ArrayList<FavouriteInfo>();
            String selectQuery = "SELECT  * FROM " + TABLE_Fav;
            db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {


                    final FavouriteInfo reminderItem = new FavouriteInfo(
                            (int) cursor.getLong(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            !cursor.getString(4).equals("false"),
                            cursor.getString(5));

                    reminderList.add(reminderItem);


                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            if (db != null) {
                db.close();

            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reverses the cursor order, so the last row the query returned comes first; lists of zero
        // or one entry are left as they are.
        if(reminderList!=null && reminderList.size()>1)
            Collections.reverse(reminderList);
        return reminderList;
    }

    /**
     * Runs the same full scan as getAllFavourites but keeps only rows whose pinned flag equals
     * nature.
     */
    public List<FavouriteInfo> getFavouritesByJourney(boolean nature) {
        SQLiteDatabase db = null;

        Cursor cursor = null;
        List<FavouriteInfo> reminderList = null;
        try {
            reminderList = new ArrayList<FavouriteInfo>();
            String selectQuery = "SELECT  * FROM " + TABLE_Fav;
            db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {


                    final FavouriteInfo reminderItem = new FavouriteInfo(
                            (int) cursor.getLong(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            !cursor.getString(4).equals("false"),
                            cursor.getString(5));
                    // Evaluates as (!nature) == (stored text is "false"). With nature true, a row
                    // stored as "true" gives false == false and is kept. With nature false, only
                    // rows stored as "false" are kept.
                    if (!nature== cursor.getString(4).equals("false")) {
                        reminderList.add(reminderItem);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            if (db != null) {
                db.close();

            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Applies the same reversal as getAllFavourites, after filtering.
        if(reminderList!=null && reminderList.size()>1)
            Collections.reverse(reminderList);
        return reminderList;
    }
}
