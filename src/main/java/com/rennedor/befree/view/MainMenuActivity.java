/*
 * Main screen: it opens the sentences database, shows the main sentence in an auto-resizing edit
 * field, and saves each edit as the user types. Three buttons start the question editor, the quiz
 * and the credits screen. The adapter stays open for the activity's whole life because the text
 * watcher writes through it, and onDestroy closes it.
 */
package com.rennedor.befree.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import befree.cascada.com.befree.R;

import com.rennedor.befree.controllers.SentencesDBAdapter;
import com.rennedor.befree.view.utils.AutoResizeEditText;

public class MainMenuActivity extends Activity {

    private SentencesDBAdapter sentencesDBAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);

        sentencesDBAdapter = new SentencesDBAdapter(this);
        // Must be open before fetchMainSentence runs and before the watcher can fire.
        sentencesDBAdapter.open();

        String mainSentence = sentencesDBAdapter.fetchMainSentence();

        Typeface chunkfiveTypeface = Typeface.createFromAsset(getAssets(), "fonts/chunkfive.otf");
        Typeface bebasTypeFace = Typeface.createFromAsset(getAssets(), "fonts/bebas-neue-regular.otf");

        final AutoResizeEditText sentenceText = findViewById(R.id.editSentenceTxtFld);
        sentenceText.setTypeface(chunkfiveTypeface);
        // The text is set before the watcher is attached, so loading the stored sentence does not
        // write it straight back.
        sentenceText.setText(mainSentence);
        sentenceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each change and stores the trimmed text in the main row. If that text
                // equals another sentence's, the update is ignored and the stored main sentence
                // keeps its previous text.
                sentencesDBAdapter.updateMainSentence(sentenceText.getText().toString().trim());
            }
        });

        TextView tapToEditTxtView = findViewById(R.id.tapToEditTxtView);
        tapToEditTxtView.setTypeface(bebasTypeFace);

        ImageButton addBtn = findViewById(R.id.btn_add);
        addBtn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(MainMenuActivity.this,QuestionsCRUDActivity.class);
                MainMenuActivity.this.startActivity(mainIntent);
            }
        });

        ImageButton playBtn = findViewById(R.id.btn_play);
        playBtn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(MainMenuActivity.this,QuestionsActivity.class);
                MainMenuActivity.this.startActivity(mainIntent);
            }
        });

        ImageButton creditsBtn = findViewById(R.id.btn_info);
        creditsBtn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(MainMenuActivity.this,CreditsActivity.class);
                MainMenuActivity.this.startActivity(mainIntent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Closes the database before the activity is torn down.
        sentencesDBAdapter.close();
        super.onDestroy();
    }

}
