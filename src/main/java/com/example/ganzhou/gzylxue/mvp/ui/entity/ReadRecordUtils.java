/*
 * Stores reading marks for e-books in a local SQLite table, one row per book, chapter and page,
 * each with two int flags. Each static method opens its own database through DbHelper and closes
 * it before returning, so no connection is held between calls. Rows are added with addReadRecord,
 * changed by UpdateReadRecord and read back per book by getReadRecordLists.
 */
package com.example.ganzhou.gzylxue.mvp.ui.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 本地阅读记录（SQLite）：一本书（bookId）某章节（sectionId）某页（page）一条记录
 */
public class ReadRecordUtils {
    private static final String TABLE = "read_record";

    public int bookId;
    public int sectionId;
    public int page;
    public int state;   //0 未学习, 1 已学习
    public int isRead;  //0 未达到阅读时长, 1 已阅读

    private static SQLiteDatabase getDb(Context context) {
        return new DbHelper(context).getWritableDatabase();
    }

    /**
     * 某本书的全部记录，按添加顺序
     */
    public static ArrayList<ReadRecordUtils> getReadRecordLists(Context context, int eid) {
        ArrayList<ReadRecordUtils> list = new ArrayList<>();
        SQLiteDatabase db = getDb(context);
        // Selects by bookId and orders by the autoincrement _id, which is insertion order; the
        // column order here fixes the indexes read below.
        Cursor c = db.query(TABLE, new String[]{"bookId", "sectionId", "page", "state", "isRead"}, "bookId = ?", new String[]{String.valueOf(eid)}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                ReadRecordUtils r = new ReadRecordUtils();
                r.bookId = c.getInt(0);
                r.sectionId = c.getInt(1);
                r.page = c.getInt(2);
                r.state = c.getInt(3);
                r.isRead = c.getInt(4);
                list.add(r);
            }
        } finally {
            // Closed in finally, so a failed read still releases the cursor and the database.
            c.close();
            db.close();
        }
        return list;
    }

    public static void addReadRecord(Context context, ReadRecordUtils r) {
        ContentValues cv = new ContentValues();
        cv.put("bookId", r.bookId);
        cv.put("sectionId", r.sectionId);
        cv.put("page", r.page);
        cv.put("state", r.state);
        cv.put("isRead", r.isRead);
        SQLiteDatabase db = getDb(context);
        // Always inserts a new row; it does not check for an existing row with the same book,
        // chapter and page.
        db.insert(TABLE, null, cv);
        db.close();
    }

    /**
     * 更新同一本书、同一章节、同一页的记录
     */
    public static void UpdateReadRecord(Context context, ReadRecordUtils r) {
        ContentValues cv = new ContentValues();
        cv.put("state", r.state);
        cv.put("isRead", r.isRead);
        SQLiteDatabase db = getDb(context);
        // Changes only state and isRead, on every row matching all three keys; with no match
        // nothing is written or added.
        db.update(TABLE, cv, "bookId = ? AND sectionId = ? AND page = ?",
                new String[]{String.valueOf(r.bookId), String.valueOf(r.sectionId), String.valueOf(r.page)});
        db.close();
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // The application context keeps the helper from holding on to a caller's activity.
            super(context.getApplicationContext(), "read_record.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER, "
                    + "sectionId INTEGER, page INTEGER, state INTEGER, isRead INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
