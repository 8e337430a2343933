/*
 * Keeps sentences in the shared BeFree database: one main sentence, built-in questions, and
 * user-added questions and statements, each flagged through 'yes'/'no' text columns. open() opens
 * the writable database and, if the Sentence table is absent, creates it and seeds it with
 * built-in rows taken from string resources. The main menu reads and rewrites the main sentence,
 * the quiz pulls a random set, and edit screens list, update and delete user sentences. Deleting a
 * question first removes its answers through AnswersDBAdapter's static delete on the same
 * connection.
 */
package com.rennedor.befree.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import befree.cascada.com.befree.R;

public class SentencesDBAdapter {
    public static final String KEY_TEXT = "text";
    public static final String KEY_MAIN = "main";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_BUILTIN = "builtin";
    public static final String KEY_ROWID = "_id";

    private static final String TAG = "SentencesDBAdapter";

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    public static final String SQLITE_TABLE = "Sentence";

    private final Context context;

    /**
     * UNIQUE on text stops any two sentences, built-in or user-made, from sharing wording. The
     * flag columns hold the strings 'yes' or 'no'.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
                    KEY_ROWID + " integer PRIMARY KEY autoincrement," +
                    KEY_TEXT + "," +
                    KEY_MAIN + "," +
                    KEY_QUESTION + "," +
                    KEY_BUILTIN + ", " +
                    "UNIQUE (text));";

    private static final String DATABASE_NAME = "BeFree";
    private static final int DATABASE_VERSION = 1;

    /**
     * Keeps the Context because seeding the built-in sentences needs string resources.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private Context context;
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w(TAG, DATABASE_CREATE);
            checkIfCreated(db);
        }

        // Creates the table and fills it with the built-in sentences when it does not exist yet
        public void checkIfCreated(SQLiteDatabase db) {
            Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + SQLITE_TABLE + "'", null);
            if(cursor != null && cursor.getCount() != 0) {
                cursor.close();
            } else {
                db.execSQL(DATABASE_CREATE);
                // Seeding runs only on the path that just created the table, so later opens do not
                // add the built-in rows again.
                createBuiltInSentences(db, context);
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion +
                    ", which will destroy all old data");
            // Drops only Sentence; onCreate then recreates and reseeds it, discarding user
            // sentences.
            db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
            onCreate(db);
        }
    }

    public SentencesDBAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * The file may already exist from AnswersDBAdapter, in which case onCreate does not run;
     * checking here makes sure the Sentence table and its built-in rows are present.
     */
    public SentencesDBAdapter open() throws SQLException {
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
     * User sentences are never built-in and never main. Returns the row id, or -1 when the text
     * already exists.
     */
    public long createSentence(String text, boolean question) {
        return createSentence(text, question, false, false, database);
    }

    private static long createSentence(String text, boolean question, boolean builtIn, boolean main, SQLiteDatabase database) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TEXT, text);
        initialValues.put(KEY_MAIN, "no");
        // Booleans are stored as the strings 'yes' and 'no', which the queries below compare
        // against literally.
        initialValues.put(KEY_QUESTION, question ? "yes" : "no");
        initialValues.put(KEY_BUILTIN, builtIn ? "yes" : "no");
        initialValues.put(KEY_MAIN, main ? "yes" : "no");

        return createSentence(database, initialValues);
    }

    private static long createSentence(SQLiteDatabase database, ContentValues initialValues) {
        return database.insert(SQLITE_TABLE, null, initialValues);
    }

    /**
     * Reads the text column (index 1) of the first row flagged main.
     */
    public String fetchMainSentence() {
        Cursor mCursor =
                database.query(SQLITE_TABLE, new String[]{KEY_ROWID,
                                KEY_TEXT}, KEY_MAIN + "='yes'",
                        null, null, null, null);

        // No row is flagged main once the main sentence is deleted; the default text stands in.
        if (mCursor != null && mCursor.moveToFirst()) {
            String text = mCursor.getString(1);
            mCursor.close();
            return text;
        } else {
            if (mCursor != null)
                mCursor.close();
            return context.getResources().getString(R.string.default_main_sentence);
        }
    }

    /**
     * Rewrites the text of every row flagged main. If the new text equals another sentence's,
     * CONFLICT_IGNORE leaves the row as it is and the method returns false.
     */
    public boolean updateMainSentence(String text) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_TEXT, text);

        int doneUpdate = database.updateWithOnConflict(SQLITE_TABLE, newValues, KEY_MAIN + "='yes'", null, SQLiteDatabase.CONFLICT_IGNORE);
        Log.w(TAG, Integer.toString(doneUpdate));
        return doneUpdate > 0;
    }

    /**
     * Follows the same ignore-on-duplicate rule as updateMainSentence, but selects the row by id.
     */
    public boolean updateSentence(int id, String text) {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_TEXT, text);

        int doneUpdate = database.updateWithOnConflict(SQLITE_TABLE, newValues, KEY_ROWID + "=" + id, null, SQLiteDatabase.CONFLICT_IGNORE);
        Log.w(TAG, Integer.toString(doneUpdate));
        return doneUpdate > 0;
    }

    /**
     * Returns null when neither type is requested and every row when both are. Otherwise it
     * returns the user-made sentences of the chosen type plus the main row. Example:
     * getQuestions=true, getNonQuestions=false gives "(question='yes' and builtin='no') or
     * main='yes'". Ordering by main sorts 'no' before 'yes', so the main sentence comes last.
     */
    public Cursor fetchEditableSentencesByType(boolean getQuestions, boolean getNonQuestions) {
        String selection = null;

        if(getQuestions && getNonQuestions) {
            selection = null;
        } else if (getQuestions || getNonQuestions) {
            selection = "(" + KEY_QUESTION + "=" + (getQuestions ? "'yes'" : "'no'") + " and " + KEY_BUILTIN + "='no') or " + KEY_MAIN + "='yes'";
        } else {
            return null;
        }

        Cursor mCursor =
                database.query(SQLITE_TABLE, new String[]{KEY_ROWID,
                                KEY_TEXT, KEY_MAIN}, selection,
                        null, null, null, KEY_MAIN);

        // The cursor is left on its first row, and the caller must close it.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * The inner query sorts main='yes' first, so a flagged main row stays inside the limit, and
     * shuffles the rest with random(); the outer query then moves main to the end. Example with
     * n=6: the main row plus five random others, with main at position 6.
     */
    public Cursor getRandomSentences(int n) {
        Cursor mCursor = database.rawQuery("select * from (select _id, text, main, question from Sentence " +
                "order by main desc, random() limit " + n + ") " +
                "order by main", null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    public boolean deleteSentence(int id, boolean question) {
        // Only when the caller says the row is a question are its answers deleted first, on this
        // same connection.
        if (question) {
            AnswersDBAdapter.deleteAnswers(id, database);
        }

        int doneDelete = database.delete(SQLITE_TABLE, KEY_ROWID + "=" + id, null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    /**
     * Inserts the default main sentence, flagged both main and built-in, then eleven built-in
     * questions from string resources.
     */
    public static void createBuiltInSentences(SQLiteDatabase database, Context context) {
        createSentence(context.getString(R.string.default_main_sentence), false, true, true, database);
        createSentence(context.getString(R.string.builtin_question_01), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_02), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_03), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_04), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_05), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_06), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_07), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_08), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_09), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_10), true, true, false, database);
        createSentence(context.getString(R.string.builtin_question_11), true, true, false, database);
    }
}
