/*
 * Lists the editable sentences of one type, questions or plain sentences, and lets them be
 * created, edited and deleted in place. The pager adapter calls setParent, setFragmentPagerAdapter
 * and setData on a fresh instance, and the dataset and initialized flags make whichever of setData
 * and onCreateView runs second load the list. Each reload builds a new SentencesCursorAdapter,
 * closes the old cursor and reports a count to the pager adapter, which updates the tab label.
 * Deletion uses the same long-press-then-swipe flow as the answer list: pager swiping is turned
 * off while a row is armed and turned back on when it is deleted or released.
 */
package com.rennedor.befree.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import befree.cascada.com.befree.R;

import com.rennedor.befree.controllers.SentencesDBAdapter;
import com.rennedor.befree.view.utils.CustomViewPager;
import com.rennedor.befree.view.utils.SwipeToDismissTouchListener;

public class SentencesCRUDFragment extends Fragment implements SentencesCursorAdapter.OnSentenceCursorListener {
    private boolean initialized = false;
    /**
     * Set once setData has supplied the type and database adapter, so onCreateView knows it may
     * load the list.
     */
    private boolean dataset = false;

    private ListView sentencesListView;
    private SwipeToDismissTouchListener swipeToDismissTouchListener;
    private SentencesCursorAdapter adapter;

    private boolean questions;
    private SentencesDBAdapter sentencesDBAdapter;
    private CustomViewPager parent;
    private QuestionsCRUDActivity.SampleFragmentPagerAdapter fragmentPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_sentence_crud, container, false);

        sentencesListView = rootView.findViewById(R.id.sentencesListView);


        SwipeToDismissTouchListener.OnDismissCallback callback = new SwipeToDismissTouchListener.OnDismissCallback() {
            @Override
            public void onDismiss(AbsListView listView,final int position) {

                Cursor cursor=(Cursor)listView.getAdapter().getItem(position);

                // The swiped row's cursor gives its _id, and the delete call also passes which
                // type this page lists.
                int sentenceId = cursor.getInt(cursor.getColumnIndex( "_id" ));

                sentencesDBAdapter.deleteSentence(sentenceId, questions);

                updateAdapter();

                // Leaves delete mode once the reloaded list is in place.
                parent.setSwipingEnabled(true);

            }

            @Override
            public void onDismissModeExit(android.widget.AbsListView listView, final int position) {
                View view = SentenceSlidePageFragment.getViewByPosition(position, listView);
                view.setBackgroundResource(SentencesCursorAdapter.getBackgroundColorResource(position));
                view.findViewById(R.id.trashCanImgView).setVisibility(View.INVISIBLE);
                swipeToDismissTouchListener.setSwipeDisabled(true);
                parent.setSwipingEnabled(true);
            }
        };

        swipeToDismissTouchListener = new SwipeToDismissTouchListener(sentencesListView, callback);
        // Off until a long press arms a row, so swipes move the pager by default.
        swipeToDismissTouchListener.setSwipeDisabled(true);

        sentencesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Arms one row for deletion and stops the pager from swiping; returning true consumes
            // the press.
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                View view = SentenceSlidePageFragment.getViewByPosition(pos, sentencesListView);
                view.setBackgroundResource(R.drawable.slide_delete);
                view.findViewById(R.id.trashCanImgView).setVisibility(View.VISIBLE);
                swipeToDismissTouchListener.setSwipeDisabled(false);
                swipeToDismissTouchListener.setSelectedView(view);
                parent.setSwipingEnabled(false);
                return true;
            }
        });


        // Any touch on the page releases an armed row and still lets the touch reach other
        // handlers.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                resetSwipe();

                return false;
            }
        };
        rootView.setOnTouchListener(listener);


        initialized = true;

        if(dataset)
            updateAdapter();

        return rootView;
    }

    /**
     * Unlike the answer list, this runs for both page types, restoring every row's background and
     * trash icon before re-enabling pager swiping.
     */
    public void resetSwipe()
    {
        swipeToDismissTouchListener.setSwipeDisabled(true);
        for (int i = 0; i < sentencesListView.getCount(); i++) {
            View view = getViewByPosition(i, sentencesListView);
            view.setBackgroundResource(SentencesCursorAdapter.getBackgroundColorResource(i));
            view.findViewById(R.id.trashCanImgView).setVisibility(View.INVISIBLE);
        }
        parent.setSwipingEnabled(true);
    }

    private void updateAdapter() {
        // Passes the page's type flag and its negation to the query.
        Cursor cursor = sentencesDBAdapter.fetchEditableSentencesByType(questions, !questions);
        Cursor previous = adapter == null ? null : adapter.getCursor();
        adapter = new SentencesCursorAdapter(getContext(), cursor, false, this);

        // Reports the cursor's row count less one; with 5 rows the tab shows "(4)".
        fragmentPagerAdapter.setItemCount(questions, (cursor.getCount()-1));

        sentencesListView.setAdapter(adapter);
        // The list has let go of the previous adapter, so its cursor can be closed.
        if (previous != null)
            previous.close();
    }


    /**
     * Same calculation as SentenceSlidePageFragment.getViewByPosition: on-screen positions map to
     * child index pos minus first visible position, and other positions get a newly built adapter
     * view.
     */
    public View getViewByPosition(int pos, ListView listView) {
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
     * May run before the view exists; the list is then loaded by onCreateView.
     */
    public void setData(boolean questions, SentencesDBAdapter sentencesDBAdapter) {
        this.questions = questions;
        this.sentencesDBAdapter = sentencesDBAdapter;

        dataset = true;

        if(initialized) {
            updateAdapter();
        }

    }


    public void setParent(CustomViewPager parent) {
        this.parent = parent;
    }

    public void setFragmentPagerAdapter(QuestionsCRUDActivity.SampleFragmentPagerAdapter fragmentPagerAdapter)
    {
        this.fragmentPagerAdapter = fragmentPagerAdapter;
    }


    /**
     * A negative id means a new entry and creates a sentence of this page's type; any other id
     * updates that row's text. For example, id -1 with "HELLO" creates a question on the questions
     * page. The isSentence flag is not used.
     */
    @Override
    public void OnItemListSave(int id, String text, boolean isSentence) {

        if(id < 0)
            sentencesDBAdapter.createSentence(text, questions);
        else
            sentencesDBAdapter.updateSentence(id, text);
        updateAdapter();
    }

    /**
     * Delete mode is on while the parent pager has swiping turned off.
     */
    @Override
    public boolean IsDeleteModeOn() {
        return !parent.isSwipingEnabled();
    }
}
