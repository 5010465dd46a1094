/*
 * Offers moderator actions on a single post through a popup menu and a flair picker. For most
 * actions the click handler shows a toast, queues the matching request with RequestHelper, and
 * updates the local copy through the content provider right away without waiting for the server.
 * It then notifies the multiple-posts URI so lists refresh. Menu titles reflect the post's locked,
 * stickied, NSFW and spoiler state, and each toggle sends the inverse of that state. showFlairMenu
 * loads flair choices, lets the user pick one or edit its text, and stores and sends the result.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.BanActivity;

import org.apache.commons.lang3.StringUtils;

import app.api.FlairSelectorRequest;
import app.api.PostFlairRequest;
import org.apache.commons.lang3.ArrayUtils;
import app.net.moderation.ApproveRequest;
import app.net.moderation.DistinguishRequest;
import app.net.moderation.LockRequest;
import app.net.moderation.MarkNsfwRequest;
import app.net.moderation.RemoveRequest;
import app.net.moderation.SpoilerRequest;
import app.net.moderation.StickySubredditRequest;
import app.net.moderation.UnlockRequest;
import app.request.RequestHelper;
import app.ui.ToastUtils;
import flair.model.FlairCodes;
import flair.model.FlairList;
import flair.model.FlairOption;
import model2.Thing;

public final class PostModerationHelper {

    /**
     * Titles and toggle directions both come from the Thing passed in; the provider updates made
     * on click do not change that object.
     */
    public static void showModMenu(final Context context, View view, final Thing post) {
        final PopupMenu menu = new PopupMenu(context, view);
        menu.inflate(R.menu.mod_contextual);

        // Only the locked case is retitled; otherwise the lock item keeps the title from the menu
        // resource.
        if (post.isLocked()) {
            menu.getMenu().findItem(R.id.mod_lock).setTitle(R.string.common_unlock);
        }

        // The report-reasons entry appears only when the post has user reports to list.
        if (TextUtils.isEmpty(post.getUserReports())) {
            menu.getMenu().removeItem(R.id.mod_report_reasons);
        }

        menu.getMenu().findItem(R.id.mod_sticky).setTitle(post.isStickied() ? "Unsticky post" : "Sticky post");
        menu.getMenu().findItem(R.id.mod_nsfw).setTitle(post.isOver18() ? "Not NSFW" : "NSFW");
        menu.getMenu().findItem(R.id.mod_spoiler).setTitle(post.isSpoiler() ? "Not spoiler" : "Spoiler");

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.mod_lock) {
                    if (post.isLocked()) {
                        ToastUtils.showToast(context, "Post unlocked");
                        // Each of these requests receives FlairCodes.formatFlairCode(3) together
                        // with the post id, except the sticky request, which takes the literal
                        // "t3".
                        RequestHelper.addListener(context, new UnlockRequest(context, FlairCodes.formatFlairCode(3), post.getId()));
                        // The local row is updated right after the request is queued, so the list
                        // shows the new state even before the server answers, and even if the
                        // request later fails.
                        setUnlocked(context, post.getId());
                    } else {
                        ToastUtils.showToast(context, "Post locked");
                        RequestHelper.addListener(context, new LockRequest(context, FlairCodes.formatFlairCode(3), post.getId()));
                        setLocked(context, post.getId());
                    }
                    return true;
                } else if (item.getItemId() == R.id.mod_spam) {
                    ToastUtils.showToast(context, "Post marked as spam");
                    // Spam and remove differ only in the boolean passed to RemoveRequest, which is
                    // true for spam; both hide the post locally.
                    RequestHelper.addListener(context, new RemoveRequest(context, FlairCodes.formatFlairCode(3), post.getId(), true));
                    setHidden(context, post.getId());
                    return true;
                } else if (item.getItemId() == R.id.mod_remove) {
                    ToastUtils.showToast(context, "Post removed");
                    RequestHelper.addListener(context, new RemoveRequest(context, FlairCodes.formatFlairCode(3), post.getId(), false));
                    setHidden(context, post.getId());
                    return true;
                } else if (item.getItemId() == R.id.mod_approve) {
                    ToastUtils.showToast(context, "Post approved");
                    RequestHelper.addListener(context, new ApproveRequest(context, FlairCodes.formatFlairCode(3), post.getId()));
                    setApproved(context, post.getId());
                    return true;
                } else if (item.getItemId() == R.id.mod_distinguish) {
                    ToastUtils.showToast(context, "Post distinguished");
                    // DistinguishRequest receives the flags true and false, and the local update
                    // only marks the post as distinguished.
                    RequestHelper.addListener(context, new DistinguishRequest(context, FlairCodes.formatFlairCode(3), post.getId(), true, false));
                    setDistinguished(context, post.getId());
                    return true;
                } else if (item.getItemId() == R.id.mod_sticky) {
                    ToastUtils.showToast(context, post.isStickied() ? "Post unstickied" : "Post stickied");
                    // Each toggle sends the inverse of the current flag; for example, a stickied
                    // post sends false and is stored locally with stickied = 0.
                    RequestHelper.addListener(context, new StickySubredditRequest(context, "t3", post.getId(), !post.isStickied()));
                    setStickied(context, post.getId(), !post.isStickied());
                    return true;
                } else if (item.getItemId() == R.id.mod_nsfw) {
                    ToastUtils.showToast(context, post.isOver18() ? "Marked as not NSFW" : "Marked as NSFW");
                    RequestHelper.addListener(context, new MarkNsfwRequest(context, FlairCodes.formatFlairCode(3), post.getId(), !post.isOver18()));
                    setOver18(context, post.getId(), !post.isOver18());
                    return true;
                } else if (item.getItemId() == R.id.mod_spoiler) {
                    ToastUtils.showToast(context, post.isSpoiler() ? "Marked as not a spoiler" : "Marked as a spoiler");
                    RequestHelper.addListener(context, new SpoilerRequest(context, FlairCodes.formatFlairCode(3), post.getId(), !post.isSpoiler()));
                    setSpoiler(context, post.getId(), !post.isSpoiler());
                    return true;
                } else if (item.getItemId() == R.id.mod_ban) {
                    // Ban opens a separate activity for the author in the post's subreddit instead
                    // of sending a request.
                    startBanActivity(context, post.getAuthor(), post.getSubreddit());
                    return true;
                } else if (item.getItemId() == R.id.mod_flair) {
                    // Flair changes go through their own dialog flow, which loads the choices
                    // first.
                    showFlairMenu(context, post);
                    return true;
                } else if (item.getItemId() == R.id.mod_ban) {
                    context.startActivity(BanActivity.newIntent(context, post.getAuthor(), post.getSubreddit()));
                    return true;
                } else if (item.getItemId() == R.id.mod_report_reasons) {
                    // Reports are held as one comma-separated string and split into dialog items;
                    // StringUtils.split drops empty tokens, so "a,,b" gives two entries.
                    String[] options = StringUtils.split(post.getUserReports(), ",");

                    // The items have no click listener, so the dialog only displays the reasons.
                    new AlertDialog.Builder(context).setTitle("Report reasons").setItems(options, null).setPositiveButton("Dismiss", null).show();
                    return true;
                }

                // Item ids not handled above return false.
                return false;
            }
        });

        menu.show();
    }

    /**
     * Each local setter writes the _id, plus its flag where it has one, to a dedicated update URI;
     * the URI decides which column the provider changes, and the notify on multiplePostsUri makes
     * observing post lists requery.
     */
    private static void setApproved(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        context.getContentResolver().update(RedditProvider.updateApprovedUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    private static void setDistinguished(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        context.getContentResolver().update(RedditProvider.updateDistinguishedUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    private static void setLocked(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        context.getContentResolver().update(RedditProvider.updateLockedUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    private static void setUnlocked(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        context.getContentResolver().update(RedditProvider.updateUnlockedUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    /**
     * Spam and remove both use this to set hidden = 1.
     */
    private static void setHidden(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("hidden", 1);
        context.getContentResolver().update(RedditProvider.updateHiddenUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    private static void setStickied(Context context, String id, boolean sticky) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // Flags are stored as the integers 1 or 0.
        values.put("stickied", sticky ? 1 : 0);
        context.getContentResolver().update(RedditProvider.updateStickyUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    private static void setOver18(Context context, String id, boolean over18) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("over_18", over18 ? 1 : 0);
        context.getContentResolver().update(RedditProvider.updateNsfwUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    private static void setSpoiler(Context context, String id, boolean spoiler) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("spoiler", spoiler ? 1 : 0);
        context.getContentResolver().update(RedditProvider.updateSpoilerUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    /**
     * Launches BanActivity with the user and subreddit packed into its intent.
     */
    public static void startBanActivity(Context context, String user, String subreddit) {
        context.startActivity(BanActivity.newIntent(context, user, subreddit));
    }

    /**
     * Shows a progress dialog while the flair choices for this post load, then shows a
     * single-choice dialog built from them.
     */
    public static void showFlairMenu(final Context context, final Thing post) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading flairs");
        progressDialog.show();

        RequestHelper.addListener(context, new FlairSelectorRequest(context, new Response.Listener<FlairList>() {
            @Override
            public void onResponse(final FlairList flairList) {
                progressDialog.dismiss();

                // ArrayUtils.isEmpty treats both a null and an empty choices array as nothing to
                // pick.
                if (ArrayUtils.isEmpty(flairList.choices)) {
                    ToastUtils.showToast(context, "No flairs available");
                } else {
                    // option is the pending selection shared by all of the dialog's buttons; it
                    // starts with every field null.
                    final FlairOption option = new FlairOption(null, null, null, null);
                    // Only an index above 0 pre-fills option from the current choice; an index of
                    // 0 or below leaves it all null until the user taps an item.
                    if (flairList.getCurrentIndex() > 0) {
                        FlairOption current = flairList.choices[flairList.getCurrentIndex()];
                        option.text = current.text;
                        option.cssClass = current.cssClass;
                        option.position = current.position;
                        option.templateId = current.templateId;
                    }

                    new AlertDialog.Builder(context)
                            .setTitle("Select flair")
                            .setSingleChoiceItems(flairList.getChoiceLabels(), flairList.getCurrentIndex(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Copy the chosen flair into the pending selection
                                    option.text = flairList.choices[which].text;
                                    option.cssClass = flairList.choices[which].cssClass;
                                    option.position = flairList.choices[which].position;
                                    option.templateId = flairList.choices[which].templateId;
                                }
                            })
                            .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Writes the flair text locally first and then queues the
                                    // server request; neither step waits for the other.
                                    setLinkFlairText(context, post.getId(), option.text);

                                    RequestHelper.addListener(context, new PostFlairRequest(context, post, option));
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Cancel", null)
                            .setNeutralButton("Edit text", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The list dialog closes before the edit dialog opens; option
                                    // keeps its template, CSS class and position, and only its
                                    // text gets replaced.
                                    dialog.dismiss();

                                    final View view = View.inflate(context, R.layout.dialog_flair_edit, null);
                                    // The edit field is found in the inflated layout by the
                                    // support library's R.id.text id.
                                    final EditText text = (EditText) view.findViewById(android.support.v4.R.id.text);
                                    // Pre-filled with the pending text, which is null if nothing
                                    // was picked; TextView shows null as an empty field.
                                    text.setText(option.text);

                                    new AlertDialog.Builder(context).setTitle("Edit flair text")
                                            .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String newText = text.getText().toString();
                                                    // Empty text is rejected with a toast; as a standard
                                                    // AlertDialog button, the click still closes the
                                                    // dialog.
                                                    if (TextUtils.isEmpty(newText)) {
                                                        ToastUtils.showToast(context, "No text entered");
                                                        return;
                                                    } else {
                                                        setLinkFlairText(context, post.getId(), newText);

                                                        // option.text is updated so the request carries the
                                                        // edited text together with the previously chosen
                                                        // template.
                                                        option.text = newText;

                                                        ToastUtils.showToast(context, "Flair updated");

                                                        RequestHelper.addListener(context, new PostFlairRequest(context, post, option));
                                                    }
                                                }
                                            }).setNegativeButton("Cancel", null).setView(view).create().show();
                                }
                            })
                            .create()
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every load error is reported as flairs not being configurable, whatever the
                // actual cause.
                progressDialog.dismiss();
                ToastUtils.showToast(context, "Post flairs are not configurable for this sub");
            }
        }, post));
    }

    /**
     * Stores the flair text, null included, in link_flair_text on the local row and then notifies
     * the post lists.
     */
    private static void setLinkFlairText(Context context, String id, String flair) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("link_flair_text", flair);
        context.getContentResolver().update(RedditProvider.updatePostFlairUri, values, null, null);
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }
}
