/*
 * Scans a cursor of comment rows once and records, for each filter mode, an ascending list of the
 * row positions that match it. It then answers navigation questions against the list for the
 * current mode. buildIndices fills all eleven lists in one pass. The other methods pick a list by
 * the integer mode and search it for the next, previous or insertion point relative to a position.
 * The mode starts from the shared Settings2 value, and the author name or keyword must be set
 * before buildIndices for those lists to fill.
 */
package app.comments;

import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;

import app.link.LinkClassifier;

import app.Settings2;

import com.jalvavik.reddit_sync.ContentUtils;

import model2.Thing;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.AccountSession;

import org.apache.commons.lang3.ArrayUtils;

public class CommentFilter {

    /**
     * Each list holds cursor positions in ascending order, because buildIndices appends while
     * walking the cursor forward; the search methods rely on that order.
     */
    ArrayList<Integer> opIndices = new ArrayList<Integer>();
    ArrayList<Integer> meIndices = new ArrayList<Integer>();
    ArrayList<Integer> friendsIndices = new ArrayList<Integer>();
    ArrayList<Integer> gildedIndices = new ArrayList<Integer>();
    ArrayList<Integer> linkIndices = new ArrayList<Integer>();
    ArrayList<Integer> imageIndices = new ArrayList<Integer>();
    ArrayList<Integer> videoIndices = new ArrayList<Integer>();
    ArrayList<Integer> authorIndices = new ArrayList<Integer>();
    ArrayList<Integer> keywordIndices = new ArrayList<Integer>();
    ArrayList<Integer> threadIndices = new ArrayList<Integer>();
    ArrayList<Integer> newIndices = new ArrayList<Integer>();

    /**
     * Read once when the filter is created; later changes reach it only through setMode.
     */
    int mode = Settings2.getInstance().commentMode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Codes 0 to 10 map to labels; modes 9 and 10 show the stored author name or keyword in
     * quotes, and any other code throws UnsupportedModeException.
     */
    public String getModeName() {
        int mode = getMode();

        if (mode == 0) {
            return "OP";
        } else if (1 == mode) {
            return "Me";
        } else if (2 == mode) {
            return "Friends";
        } else if (3 == mode) {
            return "Gilded";
        } else if (5 == mode) {
            return "Images";
        } else if (6 == mode) {
            return "Videos";
        } else if (9 == mode) {
            return "\"" + authorName + "\"";
        } else if (10 == mode) {
            return "\"" + keyword + "\"";
        } else if (4 == mode) {
            return "Links";
        } else if (7 == mode) {
            return "Threads";
        } else if (8 == mode) {
            return "New";
        } else {
            throw new UnsupportedModeException(mode);
        }
    }

    /**
     * Returns a slot in the mode's list rather than a cursor position. With indices [3, 7, 12],
     * position 5 is absent, so the first larger entry, 7, gives slot 1. Position 7 is present, so
     * it gives slot 2, just after itself. Position 15 passes every entry and gets the list size,
     * 3.
     */
    public int findInsertIndex(int currentPosition) {
        ArrayList<Integer> indices = getIndicesForMode(getMode());

        // Find the first closest item
        for (Integer position : indices) {
            if (!indices.contains(currentPosition) && currentPosition < position) {
                // Since our current index isn't part of the list, insert at the position we choose
                return indices.indexOf(position);
            }
            if (indices.contains(currentPosition) && currentPosition <= position) {
                // This is the index just after our item
                return indices.indexOf(position) + 1;
            }
        }

        return indices.size();
    }

    /**
     * Walks the list from the end, so the first entry below currentPosition is the nearest earlier
     * match; with [3, 7, 12] and position 7 it returns 3, and it returns -1 when nothing is
     * earlier.
     */
    public int findPreviousItem(int currentPosition) {
        ArrayList<Integer> indices = getIndicesForMode(getMode());

        // Iterate in reverse
        for (int x = indices.size() - 1; x >= 0; x--) {
            Integer position = indices.get(x);
            if (currentPosition > position) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Returns the first entry strictly greater than currentPosition, so with [3, 7, 12] position 7
     * yields 12; -1 means there is no later match.
     */
    public int findNextItem(int currentPosition) {
        // Find the first closest item
        for (Integer position : getIndicesForMode(getMode())) {
            if (currentPosition < position) return position;
        }
        return -1;
    }

    public int getCount() {
        return sizeForMode(getMode());
    }

    /**
     * The mode and its match count, as the filter menu shows them, e.g. "OP (3)".
     */
    public String getCountText() {
        return getModeName() + " (" + getCount() + ")";
    }

    /**
     * Uses the same code-to-mode mapping as getModeName; it returns the live field, so changes a
     * caller makes to the list affect the filter.
     */
    protected ArrayList<Integer> getIndicesForMode(int mode) {
        if (mode == 0) {
            return opIndices;
        } else if (1 == mode) {
            return meIndices;
        } else if (2 == mode) {
            return friendsIndices;
        } else if (3 == mode) {
            return gildedIndices;
        } else if (5 == mode) {
            return imageIndices;
        } else if (6 == mode) {
            return videoIndices;
        } else if (9 == mode) {
            return authorIndices;
        } else if (10 == mode) {
            return keywordIndices;
        } else if (4 == mode) {
            return linkIndices;
        } else if (7 == mode) {
            return threadIndices;
        } else if (8 == mode) {
            return newIndices;
        } else {
            throw new UnsupportedModeException(mode);
        }
    }

    public int sizeForMode(int mode) {
        return getIndicesForMode(mode).size();
    }

    /**
     * Runs at the start of each rebuild so positions from an earlier cursor do not linger.
     */
    public void clearIndices() {
        opIndices.clear();
        meIndices.clear();
        friendsIndices.clear();
        gildedIndices.clear();
        linkIndices.clear();
        imageIndices.clear();
        videoIndices.clear();
        authorIndices.clear();
        keywordIndices.clear();
        threadIndices.clear();
        newIndices.clear();
    }

    String authorName;

    /**
     * Stores a non-empty name lower-cased and trimmed, and clears any keyword so the author filter
     * is the one left set.
     */
    public void setAuthorName(String authorName) {
        keyword = null;

        this.authorName = authorName;
        if (!TextUtils.isEmpty(this.authorName)) {
            this.authorName = this.authorName.toLowerCase(Locale.ENGLISH).trim();
        }
    }

    String keyword;

    /**
     * Lower-cases and trims a non-empty keyword; unlike setAuthorName it leaves the author name as
     * it is.
     */
    public void setKeyword(String keyword) {
        this.keyword = null;
        this.keyword = keyword;
        if (!TextUtils.isEmpty(this.keyword)) {
            this.keyword = this.keyword.toLowerCase(Locale.ENGLISH).trim();
        }
    }

    /**
     * Returns without clearing when the cursor is null, closed or empty, or when thing is null, so
     * the previous lists stay in place. Otherwise every list is rebuilt in one forward pass, and a
     * row can land in several lists.
     */
    public void buildIndices(Cursor cursor, Thing thing) {
        if (cursor == null || cursor.isClosed() || cursor.getCount() < 1) {
            return;
        }

        if (thing == null) {
            return;
        }

        clearIndices();

        String author, mobileHtml;
        int gilded;
        int level;
        int newComment;

        System.currentTimeMillis();

        // Starts at position 1, so row 0 is never indexed in any mode.
        for (int x = 1; x < cursor.getCount(); x++) {
            cursor.moveToPosition(x);

            // Get the database entry information we need
            author = cursor.getString(cursor.getColumnIndex("author"));
            mobileHtml = cursor.getString(cursor.getColumnIndex("body_processed"));
            gilded = cursor.getInt(cursor.getColumnIndex("gilded"));
            level = cursor.getInt(cursor.getColumnIndex("level"));
            newComment = cursor.getInt(cursor.getColumnIndex("new_comment"));

            boolean found_link = false, found_image = false, found_video = false;
            SpannableStringBuilder spannable = null;
            // Link, image and video checks run only on rows with processed HTML; the rendered
            // spannable is kept for the keyword check below.
            if (!TextUtils.isEmpty(mobileHtml)) {
                spannable = ((SpannableStringBuilder) ContentUtils.htmlToText(mobileHtml));

                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

                found_link = !ArrayUtils.isEmpty(spans);

                // Image and video flags need at least one link; each loop stops at the first URL
                // that LinkClassifier accepts.
                if (found_link) {
                    for (URLSpan span : spans) {
                        if (LinkClassifier.isDirectMediaLink(span.getURL())) {
                            found_image = true;
                            break;
                        }
                    }

                    for (URLSpan span : spans) {
                        if (LinkClassifier.isYouTubeLink(span.getURL())) {
                            found_video = true;
                            break;
                        }
                    }
                }
            }

            // Any stored value other than 1 counts as not new.
            newComment = newComment == 1 ? 1 : 0;

            // Compared with the post author from thing, ignoring case; a null row author simply
            // fails to match.
            if (thing.getAuthor().equalsIgnoreCase(author)) {
                opIndices.add(x);
            }
            if (AccountSession.getInstance().getUsername().equalsIgnoreCase(author)) {
                meIndices.add(x);
            }
            // Friend names are compared case-sensitively, and a name listed twice adds the same
            // position twice.
            if (AccountSession.getInstance().getFriends() != null && AccountSession.getInstance().getFriends().length > 0) {
                for (String friend : AccountSession.getInstance().getFriends()) {
                    if (StringUtils.equals(friend, author)) {
                        friendsIndices.add(x);
                    }
                }
            }
            if (gilded > 0) {
                gildedIndices.add(x);
            }
            if (found_link) {
                linkIndices.add(x);
            }
            if (found_image) {
                imageIndices.add(x);
            }
            if (found_video) {
                videoIndices.add(x);
            }
            // authorName was already lower-cased by setAuthorName; an empty row author never
            // matches.
            if (!TextUtils.isEmpty(author) && author.equalsIgnoreCase(authorName)) {
                authorIndices.add(x);
            }
            // Searches the lower-cased rendered text for the stored keyword; rows without body
            // text are skipped.
            if (!TextUtils.isEmpty(keyword)
                    && spannable != null
                    && spannable.length() > 0
                    && spannable.toString().toLowerCase(Locale.ENGLISH).contains(keyword)) {
                keywordIndices.add(x);
            }
            // Only level 0 rows go into the list for mode 7.
            if (level == 0) {
                threadIndices.add(x);
            }
            if (newComment == 1) {
                newIndices.add(x);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getThreadIndices() {
        return threadIndices;
    }

    /**
     * Thrown by getModeName and getIndicesForMode for any mode code outside 0 to 10.
     */
    static class UnsupportedModeException extends RuntimeException {
        public UnsupportedModeException(int mode) {
            super("Unsupported mode: " + mode);
        }
    }
}
