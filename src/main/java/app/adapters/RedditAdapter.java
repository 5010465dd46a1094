/*
 * Base for cursor-backed RecyclerView adapters. Subclasses reserve getHeaderCount leading rows,
 * and each later position maps to the cursor row at position minus that count. swapCursor replaces
 * the cursor and refreshes the list, while getItem, getSyncType and getItemId read the cursor at
 * the mapped row. Position 0 always gets id 99, matching the spacer id used by the subclasses.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import app.common.AppLog;
import app.util.CrashLogger;

import model2.Thing;

public abstract class RedditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Cursor cursor;
    Context context;

    public RedditAdapter(Context context) {
        this.context = context;
        // Stable ids come from the hash of each cursor row's _id column in getItemId.
        setHasStableIds(true);
    }

    final Context getContext() {
        return context;
    }

    /**
     * A closed or null cursor is stored as null, so counts drop to 0. Both other branches store
     * the new cursor and refresh the list the same way.
     */
    public void swapCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            if (this.cursor != null && cursor != null && this.cursor.equals(cursor)) {
                AppLog.logInfoTagged("RedditAdapter", "The new cursor is the same as the old");
                this.cursor = cursor;
                notifyDataSetChanged();
            } else {
                AppLog.logInfoTagged("RedditAdapter", "Setup a regular cursor");
                this.cursor = cursor;
                notifyDataSetChanged();
            }
        } else {
            AppLog.logInfoTagged("RedditAdapter", "Set a null cursor");
            this.cursor = null;
            notifyDataSetChanged();
        }
    }

    final Cursor getCursor() {
        return cursor;
    }

    /**
     * An absent cursor counts as 0 rows.
     */
    public final int getCursorCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * With a header count of 2, position 2 maps to cursor row 0; positions inside the header throw
     * instead.
     */
    public final int getCursorPosition(int position) {
        if (position < getHeaderCount()) {
            throw new IndexOutOfBoundsException("Attempted to access the cursor with a header");
        } else {
            return position - getHeaderCount();
        }
    }

    @Override
    public int getItemCount() {
        return getCursorCount() + getHeaderCount();
    }

    public Thing getItem(int position) {
        return Thing.fromCursorAt(getCursor(), getCursorPosition(position));
    }

    /**
     * A missing or closed cursor is logged with the context's class name and the position before
     * the read.
     */
    public int getSyncType(int position) {
        if (getCursor() == null || getCursor().isClosed()) {
            CrashLogger.logEvent(Log.ERROR, "cursor-error", context.getClass().getSimpleName());
            CrashLogger.logEvent(Log.ERROR, "cursor-pos", Integer.toString(position));
        }

        // getItemId also moves this same cursor, so no read may assume the cursor's row stays
        // unchanged between calls.
        getCursor().moveToPosition(getCursorPosition(position));
        return getCursor().getInt(getCursor().getColumnIndex("sync_type"));
    }

    @Override
    public long getItemId(int position) {
        // Position 0 gets the fixed id 99 without touching the cursor.
        if (position == 0) {
            return 99;
        } else {
            int cursorPosition = getCursorPosition(position);
            getCursor().moveToPosition(cursorPosition);
            // The id column is read as a string and hashed to form the long id.
            return getCursor().getString(getCursor().getColumnIndex("_id")).hashCode();
        }
    }

    /**
     * Subclasses override this to reserve more leading rows; 1 covers the spacer at position 0.
     */
    public int getHeaderCount() {
        return 1;
    }
}
