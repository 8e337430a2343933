/*
 * Shows one sentence record in a pager page, in one of two layouts. A question shows its text
 * above an editable answer list read from AnswersDBAdapter, where answers can be added, saved
 * through the OnSentenceCursorListener callback, or deleted by a long press followed by a swipe. A
 * plain sentence shows its text and, when it is marked main, a logo and a congratulations panel
 * whose button opens the main menu. setData and onCreateView may arrive in either order; the
 * initialized flag and a non-negative sentenceID make whichever runs second call updateData.
 * Delete mode is held as the parent pager's swiping being off, so setParent must be called before
 * any touch or long press.
 */
package com.rennedor.befree.view;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import befree.cascada.com.befree.R;

import com.rennedor.befree.controllers.AnswersDBAdapter;
import com.rennedor.befree.view.utils.AutoResizeTextView;
import com.rennedor.befree.view.utils.CustomViewPager;
import com.rennedor.befree.view.utils.SwipeToDismissTouchListener;

public class SentenceSlidePageFragment extends Fragment implements SentencesCursorAdapter.OnSentenceCursorListener {
    private boolean initialized = false;

    private LinearLayout questionLayout;
    private AutoResizeTextView questionTxtView;
    private EditText answerEditText;
    private ListView answersListView;

    /**
     * Stays -1 until setData runs, which tells onCreateView there is no record to show yet.
     */
    private int sentenceID = -1;
    private boolean isQuestion;
    private String sentenceTxt;
    /**
     * Only ever true for non-questions, since setData skips the main column for questions.
     */
    private boolean mainSentence;

    private LinearLayout sentenceLayout;
    private AutoResizeTextView sentenceTxtView;

    private LinearLayout logoLayout;
    private LinearLayout congratsLayout;

    private SentencesCursorAdapter adapter;
    private AnswersDBAdapter answersDBAdapter;

    private int itemToDismissPosition = -1;
    private SwipeToDismissTouchListener swipeToDismissTouchListener;
    private CustomViewPager parent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Declared final so the finish button's listener can use its context.
        final
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_question, container, false);

        Typeface chunkfiveTypeface = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/chunkfive.otf");
        Typeface bebasTypeFace = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/bebas-neue-regular.otf");

        questionLayout = rootView.findViewById(R.id.questionLayout);

        questionTxtView = rootView.findViewById(R.id.questionTxtView);
        questionTxtView.setTypeface(chunkfiveTypeface);

        answerEditText = rootView.findViewById(R.id.answerEditText);
        answerEditText.setTypeface(bebasTypeFace);

        answersListView = rootView.findViewById(R.id.answersListView);
        // Lets focusable views inside the answer rows take focus instead of the row itself.
        answersListView.setItemsCanFocus(true);

        SwipeToDismissTouchListener.OnDismissCallback callback = new SwipeToDismissTouchListener.OnDismissCallback() {
            @Override
            public void onDismiss(AbsListView listView,final int position) {

                // The adapter's item at the swiped position is its cursor moved to that row, so
                // the row's _id is read straight from it.
                Cursor cursor=(Cursor)listView.getAdapter().getItem(position);

                int answerId = cursor.getInt(cursor.getColumnIndex( "_id" ));

                answersDBAdapter.deleteAnswer(answerId);

                // Reloads the answers so the deleted row disappears, then gives swiping back to
                // the pager to leave delete mode.
                updateAdapter();

                parent.setSwipingEnabled(true);

            }

            @Override
            public void onDismissModeExit(android.widget.AbsListView listView, final int position) {
                // Restores the row's position-based background and hides its trash icon, undoing
                // what the long press set, then turns swiping off again.
                View view = getViewByPosition(position, listView);
                view.setBackgroundResource(SentencesCursorAdapter.getBackgroundColorResource(position));
                view.findViewById(R.id.trashCanImgView).setVisibility(View.INVISIBLE);
                swipeToDismissTouchListener.setSwipeDisabled(true);
                parent.setSwipingEnabled(true);
            }
        };

        swipeToDismissTouchListener = new SwipeToDismissTouchListener(answersListView, callback);
        // Row swiping stays off until a long press picks a row, so plain swipes move the pager
        // instead.
        swipeToDismissTouchListener.setSwipeDisabled(true);

        ImageButton addAnswerBtn = rootView.findViewById(R.id.addAnswerBtn);
        addAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddAnswerClick(view);
            }
        });

        // Starts delete mode for one row: the row shows the delete background and trash icon, the
        // listener may swipe only that view, and the pager stops swiping. Returning true consumes
        // the press.
        answersListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                View view = getViewByPosition(pos, answersListView);
                view.setBackgroundResource(R.drawable.slide_delete);
                view.findViewById(R.id.trashCanImgView).setVisibility(View.VISIBLE);
                swipeToDismissTouchListener.setSwipeDisabled(false);
                swipeToDismissTouchListener.setSelectedView(view);
                parent.setSwipingEnabled(false);
                return true;
            }
        });


        // A touch anywhere on the page cancels delete mode; returning false lets the touch carry
        // on to other handlers.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                resetSwipe();

                return false;
            }
        };
        rootView.setOnTouchListener(listener);

        sentenceLayout = rootView.findViewById(R.id.sentenceLayout);
        sentenceTxtView = rootView.findViewById(R.id.sentenceTxtView);
        sentenceTxtView.setTypeface(chunkfiveTypeface);



        logoLayout = rootView.findViewById(R.id.logoLayout);
        congratsLayout = rootView.findViewById(R.id.congratulationsLayout);
        TextView congratsTxtView = rootView.findViewById(R.id.congratulationsTxtView);
        congratsTxtView.setTypeface(bebasTypeFace);
        ImageButton finishBtn = rootView.findViewById(R.id.finishBtn);

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(rootView.getContext(), MainMenuActivity.class);
                startActivity(mainIntent);
            }
        });

        initialized = true;

        if(sentenceID >= 0)
            updateData();

        return rootView;
    }

    /**
     * Only questions have an answer list, so sentences skip the reset. Every answer row gets its
     * normal background back and loses its trash icon, and pager swiping is turned back on.
     */
    public void resetSwipe()
    {
        if(isQuestion) {
            swipeToDismissTouchListener.setSwipeDisabled(true);
            for (int i = 0; i < answersListView.getCount(); i++) {
                View view = getViewByPosition(i, answersListView);
                view.setBackgroundResource(SentencesCursorAdapter.getBackgroundColorResource(i));
                view.findViewById(R.id.trashCanImgView).setVisibility(View.INVISIBLE);
            }
            parent.setSwipingEnabled(true);
        }
    }

    /**
     * Needs both the views and answersDBAdapter, so it is only reached after onCreateView and
     * setData have both run.
     */
    private void updateAdapter() {
        Cursor previous = adapter == null ? null : adapter.getCursor();
        adapter = new SentencesCursorAdapter(getContext(), answersDBAdapter.fetchAnswers(sentenceID), true, this);

        answersListView.setAdapter(adapter);
        // The list has let go of the previous adapter, so its cursor can be closed.
        if (previous != null)
            previous.close();
    }


    /**
     * Returns the row view for an adapter position. With first visible position 5 and 4 children,
     * positions 5 to 8 are on screen, so pos 6 gives child 1; pos 10 is outside that range and
     * gets a newly built view from the adapter that is not part of the list.
     */
    public static View getViewByPosition(int pos, AbsListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Blank or whitespace-only input adds nothing; other input is trimmed and stored upper-cased,
     * so " yes " is saved as "YES". The field is cleared in both cases.
     */
    public void onAddAnswerClick(View view)
    {
        String value = answerEditText.getText().toString().trim();

        if(!value.isEmpty()) {
            answersDBAdapter.createAnswer(value.toUpperCase(), sentenceID);
            updateAdapter();
        }

        answerEditText.setText("");
    }

    /**
     * Copies the fields from the cursor's current row, so the cursor must already be positioned
     * there. The question and main columns count as true when they equal "yes" in any letter case;
     * main is read only when the row is not a question.
     */
    public void setData(Cursor sentenceCursor, AnswersDBAdapter answersDBAdapter) {
        this.answersDBAdapter = answersDBAdapter;

        sentenceID = sentenceCursor.getInt(sentenceCursor.getColumnIndex("_id"));
        isQuestion = sentenceCursor.getString(sentenceCursor.getColumnIndex("question")).equalsIgnoreCase("yes");
        sentenceTxt = sentenceCursor.getString(sentenceCursor.getColumnIndex("text"));
        mainSentence = !isQuestion && sentenceCursor.getString(sentenceCursor.getColumnIndex("main")).equalsIgnoreCase("yes");

        if(initialized)
            updateData();

    }

    /**
     * Needs the views from onCreateView; the questions branch also reloads the answer list for
     * sentenceID.
     */
    public void updateData()
    {
        if(isQuestion)
        {
            questionLayout.setVisibility(View.VISIBLE);
            sentenceLayout.setVisibility(View.GONE);
            questionTxtView.setText(sentenceTxt);
            updateAdapter();
        }
        else {
            questionLayout.setVisibility(View.GONE);
            sentenceLayout.setVisibility(View.VISIBLE);
            sentenceTxtView.setText(sentenceTxt);

            // INVISIBLE rather than GONE, so non-main sentences keep the space of the logo and
            // panel.
            if(mainSentence)
            {
                logoLayout.setVisibility(View.VISIBLE);
                congratsLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                logoLayout.setVisibility(View.INVISIBLE);
                congratsLayout.setVisibility(View.INVISIBLE);
            }

        }


    }


    public void setParent(CustomViewPager parent) {
        this.parent = parent;
    }

    /**
     * Stores edited answer text by id and reloads the list; the isSentence flag is not used here.
     */
    @Override
    public void OnItemListSave(int id, String text, boolean isSentence) {
        answersDBAdapter.updateAnswer(id, text);
        updateAdapter();
    }

    /**
     * Delete mode is on exactly when the parent pager has swiping turned off.
     */
    @Override
    public boolean IsDeleteModeOn() {
        return !parent.isSwipingEnabled();
    }


}
