/*
 * Shows the credits screen with its title and text set in the Bebas font loaded from assets. A
 * home button handler returns to the main menu.
 */
package com.rennedor.befree.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import befree.cascada.com.befree.R;

public class CreditsActivity extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits);

        Typeface bebasTypeFace = Typeface.createFromAsset(getAssets(), "fonts/bebas-neue-regular.otf");

        TextView creditsTitleTxtView = findViewById(R.id.creditsTitleTxtView);
        creditsTitleTxtView.setTypeface(bebasTypeFace);

        final TextView originalIdeaTxtView = findViewById(R.id.creditsTxtView);
        originalIdeaTxtView.setTypeface(bebasTypeFace);

    }


    /**
     * Starts a new main menu activity instead of finishing this one, so this screen stays on the
     * back stack.
     */
    public void onHomeBtnClick(View v) {
        Intent intent = new Intent(this,MainMenuActivity.class);
        startActivity(intent);
    }

}
