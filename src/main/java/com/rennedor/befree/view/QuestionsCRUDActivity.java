/*
 * Runs a two-page editor screen whose first page holds questions and second holds plain sentences,
 * each page being a SentencesCRUDFragment built by the inner pager adapter. Two tab strips and the
 * pager stay in step through onTabClicked: a tap on a tab selects a page, and a swipe to a page
 * restyles the tabs. Each fragment gets the pager, the pager adapter and its own open
 * SentencesDBAdapter, and reports its row count back through setItemCount, which writes the count
 * into the matching tab. Both database adapters are opened in onCreate and closed in onDestroy, so
 * fragments must not query them after destruction.
 */
package com.rennedor.befree.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import befree.cascada.com.befree.R;

import com.rennedor.befree.controllers.SentencesDBAdapter;
import com.rennedor.befree.view.utils.CustomViewPager;

public class QuestionsCRUDActivity extends FragmentActivity {

    /**
     * Two separate SentencesDBAdapter instances: page 0 gets this one and page 1 gets
     * sentencesDBAdapter through getItem.
     */
    private SentencesDBAdapter questionsDBAdapter;
    private SentencesDBAdapter sentencesDBAdapter;
    private SimpleCursorAdapter dataAdapter;

    private LinearLayout questionsTab;
    private LinearLayout sentencesTab;

    private TextView questionMarkTxtView;
    private TextView questionCountTxtView;
    private TextView exclamationMarkTxtView;
    private TextView sentencesCountTxtView;

    private CustomViewPager viewPager;
    /**
     * Which tab is styled as selected; starts true to match the pager's initial page 0.
     * onTabClicked only restyles when the requested tab differs from this flag.
     */
    private boolean questions = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_crud);

        // Loaded once here and applied to the title and all four tab labels.
        Typeface bebasTypeFace = Typeface.createFromAsset(getAssets(), "fonts/bebas-neue-regular.otf");

        questionsDBAdapter = new SentencesDBAdapter(this);
        questionsDBAdapter.open();
        sentencesDBAdapter = new SentencesDBAdapter(this);
        sentencesDBAdapter.open();

        TextView sentencesCRUDTitleTxtView = findViewById(R.id.sentencesCRUDTitleTxtView);
        sentencesCRUDTitleTxtView.setTypeface(bebasTypeFace);

        questionsTab = findViewById(R.id.questionsTab);
        questionsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(true);
            }
        });

        sentencesTab = findViewById(R.id.sentencesTab);
        sentencesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(false);
            }
        });


        questionMarkTxtView = findViewById(R.id.questionMarkTxtView);
        questionMarkTxtView.setTypeface(bebasTypeFace);
        questionCountTxtView = findViewById(R.id.questionsCountTxtView);
        questionCountTxtView.setTypeface(bebasTypeFace);
        exclamationMarkTxtView = findViewById(R.id.excamationMarkTxtView);
        exclamationMarkTxtView.setTypeface(bebasTypeFace);
        sentencesCountTxtView = findViewById(R.id.sentencesCountTxtView);
        sentencesCountTxtView.setTypeface(bebasTypeFace);

        this.viewPager = findViewById(R.id.pager);
        // The adapter keeps the pager so each fragment can switch pager swiping off while a row is
        // in delete mode.
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the questions page, so any other position selects the sentences tab.
                onTabClicked(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Restyles both tabs and moves the pager, but only when the selection changes. For example,
     * swiping to page 1 fires onPageSelected(1), which calls onTabClicked(false); the flag is
     * still true, so the tabs swap colours, setCurrentItem(1) targets the page already shown and
     * the flag becomes false. A repeated call with false then does nothing, which keeps tab taps
     * and page changes from feeding back into each other.
     */
    public void onTabClicked(boolean questions)
    {
        if(questions)
        {
            if(!this.questions) {
                sentencesTab.setBackgroundResource(R.color.themeColor);
                exclamationMarkTxtView.setTextColor(ContextCompat.getColor(this, R.color.tabTextDark));
                sentencesCountTxtView.setTextColor(ContextCompat.getColor(this, R.color.tabTextDark));


                questionsTab.setBackgroundResource(R.color.itemListLight);
                questionMarkTxtView.setTextColor(ContextCompat.getColor(this, R.color.themeColor));
                questionCountTxtView.setTextColor(ContextCompat.getColor(this, R.color.themeColor));
                viewPager.setCurrentItem(0);
                this.questions = true;
            }
        }
        else
        {
            if(this.questions) {
                questionsTab.setBackgroundResource(R.color.themeColor);
                questionMarkTxtView.setTextColor(ContextCompat.getColor(this, R.color.tabTextDark));
                questionCountTxtView.setTextColor(ContextCompat.getColor(this, R.color.tabTextDark));

                sentencesTab.setBackgroundResource(R.color.itemListLight);
                sentencesCountTxtView.setTextColor(ContextCompat.getColor(this, R.color.themeColor));
                exclamationMarkTxtView.setTextColor(ContextCompat.getColor(this, R.color.themeColor));
                viewPager.setCurrentItem(1);
                this.questions = false;
            }
        }
    }

    /**
     * Closes the adapters opened in onCreate before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        questionsDBAdapter.close();
        sentencesDBAdapter.close();
        super.onDestroy();
    }

    /**
     * Opens the main menu; this activity does not call finish here.
     */
    public void onHomeBtnClick(View view) {
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
    }


    /**
     * Serves exactly two pages and keeps a count per page for the tab labels and page titles.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        public final int PAGE_COUNT = 2;
        private final CustomViewPager parent;
        /**
         * Index 0 holds the question count and index 1 the sentence count, matching page
         * positions.
         */
        private int[] itemCount;

        public SampleFragmentPagerAdapter(FragmentManager fm, CustomViewPager parent) {
            super(fm);
            this.parent = parent;
            itemCount = new int[PAGE_COUNT];
        }

        /**
         * Called by a fragment after it reloads its list; a count of 3 for questions sets index 0
         * and shows "(3)" on the questions tab.
         */
        public void setItemCount(boolean questions, int count)
        {
            this.itemCount[questions?0:1] = count;
            if(questions)
                questionCountTxtView.setText("("+count+")");
            else
                sentencesCountTxtView.setText("("+count+")");
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {

            // A new fragment is made for every request and wired to the pager and this adapter
            // before it receives its page type and database adapter.
            SentencesCRUDFragment fragment = new SentencesCRUDFragment();
            fragment.setParent(parent);
            fragment.setFragmentPagerAdapter(this);

            if(position == 0)
                fragment.setData(true, questionsDBAdapter);
            else
                fragment.setData(false, sentencesDBAdapter);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For position 1 with a stored count of 4 this yields the sentences string followed by
            // "(4)".
            return getResources().getString(position == 0?R.string.questions:R.string.sentences) + "(" + itemCount[position] + ")";
        }

    }

}
