package com.quavedor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's local database of the accounts that logged in on this device.
 */
public class SqlHelper extends SQLiteOpenHelper {

    public SqlHelper(Context context) {
        super(context, "sdk_accounts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS login_record (account TEXT, password TEXT, time TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs one statement that the SDK built, with the values of its ? parameters. */
    public void executeSql(String sql, Object... bindArgs) {
        getWritableDatabase().execSQL(sql, bindArgs);
    }
}
