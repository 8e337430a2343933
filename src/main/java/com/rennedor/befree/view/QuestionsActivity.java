/*
 * Quiz screen: it takes up to six random sentences, with the main one last, and shows one per page
 * in a swipeable pager. Each page's fragment gets the shared sentences cursor and the answers
 * adapter. A row of dots under the pager, the last drawn as a star, marks the current page and the
 * furthest page reached. Both adapters and the cursor stay open until onDestroy because fragments
 * read from them, and Back steps to the previous page before leaving.
 */
package com.rennedor.befree.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import befree.cascada.com.befree.R;

import com.rennedor.befree.controllers.AnswersDBAdapter;
import com.rennedor.befree.controllers.SentencesDBAdapter;
import com.rennedor.befree.view.utils.CursorFragmentPagerAdapter;
import com.rennedor.befree.view.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class QuestionsActivity extends FragmentActivity {

    /**
     * Sets both how many sentences are requested and how many dots are drawn.
     */
    private static final int NUM_RANDOM_SENTENCES = 6;
    private CustomViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private SentencesDBAdapter sentencesDBAdapter;
    private AnswersDBAdapter answersDBAdapter;
    private Cursor sentencesCursor;
    private List<ImageView> dots;
    /**
     * Highest page index selected so far; dots up to this index are drawn as seen.
     */
    private int indexSeen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions);

        sentencesDBAdapter = new SentencesDBAdapter(this);
        sentencesDBAdapter.open();
        // The cursor must exist before the pager adapter is built, because the adapter's
        // constructor hands it to its superclass.
        sentencesCursor = sentencesDBAdapter.getRandomSentences(NUM_RANDOM_SENTENCES);

        // Opened before the pager adapter so that fragments made by getItem receive an open
        // adapter.
        answersDBAdapter = new AnswersDBAdapter(this);
        answersDBAdapter.open();

        mPager = findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager(), mPager);
        mPager.setAdapter(mPagerAdapter);

        ImageButton homeBtn = findViewById(R.id.questionsHomeBtn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionsActivity.this,MainMenuActivity.class);
                QuestionsActivity.this.startActivity(intent);
            }
        });

        addDots();
    }

    public void addDots() {
        dots = new ArrayList<>();

        LinearLayout dotsLayout = findViewById(R.id.dots);

        // One dot per sentence; the last one is shown as a star
        for(int i = 0; i < NUM_RANDOM_SENTENCES; i++) {
            ImageView dot = new ImageView(this);
            // Dots 0 to 4 start empty, and index 5 gets the empty star.
            dot.setImageDrawable(ContextCompat.getDrawable(this, i < NUM_RANDOM_SENTENCES - 1 ? R.drawable.dot_empty : R.drawable.star_empty));

            // Each dot is 40 pixels wide and fills the layout's height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, ViewGroup.LayoutParams.MATCH_PARENT);

            dotsLayout.addView(dot, params);

            dots.add(dot);
        }

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                selectDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        mPager.setCurrentItem(0);
        // The pager is already on page 0, so the call above fires no onPageSelected.
        selectDot(0);
    }

    public void selectDot(int index) {
        // Example: after visiting page 3 and swiping back to 1, indexSeen stays 3, so dot 1 shows
        // as current, dots 0, 2 and 3 as seen, and dot 4 as empty.
        indexSeen = Math.max(index, indexSeen);

        int i;
        for (i = 0; i < NUM_RANDOM_SENTENCES - 1; i++) {
            Drawable drawable = ContextCompat.getDrawable(this, i == index ? R.drawable.dot_actual : i <= indexSeen ? R.drawable.dot_saw : R.drawable.dot_empty);
            dots.get(i).setImageDrawable(drawable);
        }

        // After the loop, i equals NUM_RANDOM_SENTENCES - 1, the star's index. The star is current
        // on the last page, seen once that page has been reached, and empty otherwise.
        int starResId = index == NUM_RANDOM_SENTENCES - 1 ? R.drawable.star_actual : NUM_RANDOM_SENTENCES - 1 == indexSeen ? R.drawable.star_saw : R.drawable.star_empty;

        dots.get(i).setImageDrawable(ContextCompat.getDrawable(this, starResId));

        mPagerAdapter.resetAdjacentFragments(index);
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the adapter that produced it.
        sentencesCursor.close();
        sentencesDBAdapter.close();
        answersDBAdapter.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only from the first page; on any other page, Back moves one page back.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    private class ScreenSlidePagerAdapter extends CursorFragmentPagerAdapter {

        private final CustomViewPager parent;

        public ScreenSlidePagerAdapter(Context context, FragmentManager fm, CustomViewPager parent) {
            super(context, fm, sentencesCursor);
            this.parent = parent;
        }

        @Override
        public Fragment getItem(Context context, Cursor mCursor) {
            SentenceSlidePageFragment fragment = new SentenceSlidePageFragment();
            fragment.setParent(parent);
            fragment.setData(sentencesCursor, answersDBAdapter);
            return fragment;
        }

        public void resetAdjacentFragments(int index) {
        }
    }
}
