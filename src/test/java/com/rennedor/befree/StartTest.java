/*
 * Starts the app through the package manager's launch intent, as a launcher would, and checks what
 * that first start leaves behind. After the activity is set up, the test opens the BeFree database
 * read-only and checks two things: the main sentence equals the default_main_sentence string
 * resource, and there are 11 built-in question sentences. It then checks that the menu's edit
 * field shows that same main sentence.
 */
package com.rennedor.befree;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import befree.cascada.com.befree.R;

/** The app starts as a launcher starts it; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMenuWithMainSentence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is looked up at runtime, so the test follows whichever activity the
        // manifest marks as launcher instead of naming a class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so the database is
        // populated before it is opened below.
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("BeFree").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor main = db.rawQuery("select text from Sentence where main = 'yes'", null);
        // Moves to the first matching row so that getString(0) reads it.
        main.moveToFirst();
        assertEquals(context.getString(R.string.default_main_sentence), main.getString(0));
        Cursor builtIn = db.rawQuery(
                "select count(*) from Sentence where builtin = 'yes' and question = 'yes'", null);
        builtIn.moveToFirst();
        assertEquals(11, builtIn.getInt(0));
        db.close();

        TextView field = menu.findViewById(R.id.editSentenceTxtFld);
        assertEquals(main.getString(0), field.getText().toString());
        // Prints the launcher's name and both texts so a run's output shows what appeared on
        // screen.
        System.out.println("Started " + launcher.getSimpleName() + ": \"" + field.getText() + "\" ("
                + ((TextView) menu.findViewById(R.id.tapToEditTxtView)).getText() + ")");
    }
}
