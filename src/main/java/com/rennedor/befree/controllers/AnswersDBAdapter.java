/*
 * Stores, lists, edits and deletes answer rows, each tied to a question sentence, in the "BeFree"
 * SQLite database that SentencesDBAdapter also uses. A caller builds the adapter with a Context
 * and calls open() before any other instance method, which opens the writable database and makes
 * sure the Answer table exists. It calls close() when done. The static deleteAnswers overload
 * takes a database handle directly, so SentencesDBAdapter can clear a question's answers on its
 * own connection before deleting the question.
 */
package com.rennedor.befree.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AnswersDBAdapter {
    public static final String KEY_TEXT = "text";
    public static final String KEY_QUESTION_ID = "question_id";
    public static final String KEY_ROWID = "_id";

    private static final String TAG = "AnswersDBAdapter";

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    private static final String SQLITE_TABLE = "Answer";

    private final Context context;

    /**
     * The UNIQUE pair lets an answer text appear only once per question, so a second insert of the
     * same text for the same question fails. The text and question_id columns carry no declared
     * type.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
                    KEY_ROWID + " integer PRIMARY KEY autoincrement," +
                    KEY_TEXT + "," +
                    KEY_QUESTION_ID + ", FOREIGN KEY (question_id) REFERENCES Sentence (_id), " +
                    "UNIQUE (text, question_id));";


    /**
     * SentencesDBAdapter uses the same file name and version, so only the helper that opens the
     * file first runs onCreate; open() therefore checks for the table on every open as well.
     */
    private static final String DATABASE_NAME = "BeFree";
    private static final int DATABASE_VERSION = 1;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w(TAG, DATABASE_CREATE);
            checkIfCreated(db);
        }

        // The database file is shared with other adapters, so the table may be missing even when the file exists
        public void checkIfCreated(SQLiteDatabase db) {
            // A non-empty result from sqlite_master means the Answer table already exists, so
            // nothing is executed.
            Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + SQLITE_TABLE + "'", null);
            if(cursor != null && cursor.getCount() != 0) {
                cursor.close();
            } else {
                db.execSQL(DATABASE_CREATE);
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion +
                    ", which will destroy all old data");
            // Only the Answer table is dropped and recreated empty, so every stored answer is
            // lost.
            db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
            onCreate(db);
        }
    }

    public AnswersDBAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Every instance data method uses the database field, which stays null until this runs. The
     * extra checkIfCreated covers a file first created by the sentences helper, whose onCreate
     * never makes this table.
     */
    public AnswersDBAdapter open() throws SQLException {
        databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
        databaseHelper.checkIfCreated(database);
        return this;
    }

    public void close() {
        if (databaseHelper != null) {
            databaseHelper.close();
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example for a duplicate text under
     * the same question.
     */
    public long createAnswer(String text, int questionID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TEXT, text);
        initialValues.put(KEY_QUESTION_ID, questionID);

        return database.insert(SQLITE_TABLE, null, initialValues);
    }

    /**
     * Returns a cursor over the question's answers with columns _id and text, already moved to its
     * first row; it is empty when there are none, and the caller must close it.
     */
    public Cursor fetchAnswers(int questionID) {
        Cursor mCursor =
                database.query(SQLITE_TABLE, new String[]{KEY_ROWID,
                                KEY_TEXT}, KEY_QUESTION_ID + "=" + questionID,
                        null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;

    }

    public boolean updateAnswer(int id, String text) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_TEXT, text);

        // With CONFLICT_IGNORE, renaming an answer to a text the same question already has leaves
        // the row unchanged. The count is then 0, so the method returns false instead of throwing.
        int doneUpdate = database.updateWithOnConflict(SQLITE_TABLE, newValues, KEY_ROWID + "=" + id, null, SQLiteDatabase.CONFLICT_IGNORE);
        Log.w(TAG, Integer.toString(doneUpdate));
        return doneUpdate > 0;
    }

    public boolean deleteAnswers(int questionID) {
        return deleteAnswers(questionID, database);
    }

    /**
     * Removes every answer of the question through the given connection and returns true if at
     * least one row was deleted.
     */
    public static boolean deleteAnswers(int questionID, SQLiteDatabase database)  {

        int doneDelete = database.delete(SQLITE_TABLE, KEY_QUESTION_ID + "=" + questionID, null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    public boolean deleteAnswer(int id) {

        // Removes one answer by row id; false means no row had that id.
        int doneDelete = database.delete(SQLITE_TABLE, KEY_ROWID + "=" + id, null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }
}
