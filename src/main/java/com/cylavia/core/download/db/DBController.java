package com.cylavia.core.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylavia.core.download.domain.MyBusinessInfLocal;

import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * Keeps the app's own download records ({@link MyBusinessInfLocal}) in a SQLite table, keyed by
 * the hashCode of the download URL.
 */
public class DBController {

    private static final String DB_NAME = "cylavia_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "my_business_info";

    private static volatile DBController sInstance;

    private final SQLiteOpenHelper mHelper;

    private DBController(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, icon TEXT, url TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DBController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DBController.class) {
                if (sInstance == null) {
                    sInstance = new DBController(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Inserts the record, or replaces the one with the same id.
     */
    public void createOrUpdateMyDownloadInfo(MyBusinessInfLocal info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("name", info.getName());
        values.put("icon", info.getIcon());
        values.put("url", info.getUrl());
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the record with this id (the download URL's hashCode), or null.
     */
    public MyBusinessInfLocal findMyDownloadInfoById(int id) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"id", "name", "icon", "url"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) return null;
            return new MyBusinessInfLocal(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
    }

    /**
     * Removes the record of this download (the one keyed by its URL's hashCode).
     */
    public void delete(DownloadInfo downloadInfo) {
        mHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(downloadInfo.getUri().hashCode())});
    }
}
