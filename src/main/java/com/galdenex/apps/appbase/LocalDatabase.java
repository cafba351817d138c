/*
 * Opens the app's SQLite database through SQLiteOpenHelper. onCreate runs only when the database
 * file does not exist yet: it builds appconfig first and then runs each caller statement in list
 * order. Afterwards getquery reads and query writes with raw SQL.
 */
package com.galdenex.apps.appbase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's database. Besides the caller's queries it creates appconfig, whose value is the third
 * column (id, name, value), as APPVALUES.getConfig reads it.
 */
public class LocalDatabase extends SQLiteOpenHelper {
        /**
         * Kept from construction until onCreate runs; a null list there would throw when the
         * for-each loop starts.
         */
        private ArrayList<String> queries;

        public LocalDatabase(Context ctx, String name, int version, ArrayList<String> queries) {
            // With a null cursor factory, rawQuery returns the platform's default cursor.
            super(ctx, name, null, version);
            this.queries = queries;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Built before the caller's statements, so one of them may already insert into
            // appconfig.
            db.execSQL("CREATE TABLE appconfig (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)");
            for (String query : queries) {
                db.execSQL(query);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public Cursor getquery(String sql) {
            // No arguments are bound, so sql runs exactly as given; the cursor stays open for the
            // caller to read and close.
            return getReadableDatabase().rawQuery(sql, null);
        }

        public void query(String sql) {
            // For statements that return no rows; a failing statement throws SQLException out of
            // this method.
            getWritableDatabase().execSQL(sql);
        }
    }
