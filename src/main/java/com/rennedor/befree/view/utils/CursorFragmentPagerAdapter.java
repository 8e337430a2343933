/*
 * Backs a fragment pager with a cursor: the page count is the cursor's row count, and each page's
 * fragment comes from the subclass for the row at that position. The adapter shares the one cursor
 * across all pages, moving it on every getItem.
 */
package com.rennedor.befree.view.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per cursor row. The cursor is moved to a page's row before getItem(Context, Cursor) is
 * asked for that page's fragment.
 */
public abstract class CursorFragmentPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final Cursor cursor;

    public CursorFragmentPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
        super(fm);
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Called with the cursor already on the page's row. Read what the fragment needs here, because
     * the cursor moves on for the next page.
     */
    public abstract Fragment getItem(Context context, Cursor cursor);

    @Override
    public Fragment getItem(int position) {
        cursor.moveToPosition(position);
        return getItem(context, cursor);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }
}
