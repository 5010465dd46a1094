/*
 * Shows the right-hand sidebar for one subreddit and wires its action buttons. onViewCreated
 * normalises the subreddit name and binds the header views, and onActivityCreated then sets up
 * search, subscribe, watch and the buttons, and sends a delayed about request. That response fills
 * the title, counts, icon, link colour and description, and sets the fullName and subscribed
 * fields that the subscribe dialog reads. updateAccountSubscription mirrors a subscribe or
 * unsubscribe into the stored comma-separated subscription list of the logged-in account.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.events.WatchChangedEvent;
import app.events.SubredditsUpdatedEvent;

import app.util.ContextUtils;
import app.util.CrashLogger;
import app.util.MultiredditHelper;
import app.util.NightHelper;
import app.util.ScreenUtils;
import app.util.SubredditWatch;

import app.api.ModeratorsRequest;
import app.api.SubredditAboutRequest;
import app.api.SubredditFlairRequest;
import app.api.UserFlairSelectorRequest;

import app.AccountSession;
import app.ApiClientHolder;
import app.Settings2;
import app.SpanStyles;
import app.ThemeColors;

import app.image.ImageRequest;
import app.image.RequestListener;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.requests.SubscribeRequest;
import app.ui.ColorUtils;
import app.ui.ToastUtils;
import app.common.AppLog;
import org.apache.commons.lang3.ArrayUtils;
import flair.model.FlairList;
import flair.model.FlairOption;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.SpriteLoader;
import com.jalvavik.reddit_sync.ui.activities.BaseDrawerActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;
import com.jalvavik.reddit_sync.ui.activities.SearchActivity;
import com.jalvavik.reddit_sync.ui.activities.SidebarActivity;
import com.jalvavik.reddit_sync.ui.activities.SubmitActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.TableView;
import com.jalvavik.reddit_sync.ui.views.buttons.SubredditButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SubscribeButton;
import com.jalvavik.reddit_sync.ui.views.buttons.WatchSubButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * The fields are filled in lifecycle order: onViewCreated binds the views and the subreddit name,
 * and onActivityCreated binds searchInput and subscribeButton. Callbacks and onPause rely on both
 * having run.
 */
public class SidebarFragment extends BaseFragment {

	/**
	 * Lower-cased, trimmed name with any casual prefix removed; it is used in every request, URL
	 * and dialog title built here.
	 */
	private String subreddit;

	/**
	 * Full name from the about response; it stays null until that response parses, and both
	 * SubscribeRequest calls send it.
	 */
	private String fullName;

	/**
	 * Starts false and is overwritten by user_is_subscriber from the about response; the subscribe
	 * dialog flips it after each confirmed change.
	 */
	private boolean subscribed = false;

	private LinearLayout sidebarTop;
	private TextView onlineText;
	private TableView contentTable;
	private TextView readersText;
	private CustomTextView statsText;

	private CustomImageView headerIcon;
	private SubredditButton headerIconFiller;
	private CustomTextView titleText;
	private SubscribeButton subscribeButton;
	private EditText searchInput;

	/**
	 * Stores the raw name under the "subreddit" argument; onViewCreated reads it back and needs it
	 * to be non-null.
	 */
	public static SidebarFragment newInstance(String subreddit) {
		SidebarFragment sidebarFragment = new SidebarFragment();
		Bundle args = new Bundle();
		args.putString("subreddit", subreddit);
		sidebarFragment.setArguments(args);
		return sidebarFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent, so the root takes no layout params from the container.
		return inflater.inflate(getLayoutId(), null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Normalisation order matters: the name is lower-cased before the prefix is removed, so
		// mixed-case input still loses it. For example, "RedditSync_Casual_Pics " becomes
		// "redditsync_casual_pics" and then "pics".
		subreddit = getArguments().getString("subreddit").toLowerCase(Locale.ENGLISH).trim().replace("redditsync_casual_", "");

		headerIconFiller = (SubredditButton) view.findViewById(R.id.sidebar_new_header_icon_filler);
		headerIcon = (CustomImageView) view.findViewById(R.id.sidebar_new_header_icon);

		titleText = (CustomTextView) view.findViewById(R.id.subreddit_title);

		statsText = (CustomTextView) view.findViewById(R.id.subreddit_readers);

		sidebarTop = (LinearLayout) view.findViewById(R.id.sidebar_top);

		onlineText = (TextView) view.findViewById(R.id.sidebar_online);
		contentTable = (TableView) view.findViewById(R.id.sidebar_content);
		readersText = (TextView) view.findViewById(R.id.sidebar_readers);

		// Dark grey by night and a lighter grey by day; the spacer below uses the same pair so the
		// area under the status bar matches.
		sidebarTop.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xFF212121 : 0xFF444444));
		// The top holds all of the sidebar, so its texts read white by day and by night (the
		// layout's as well)
		contentTable.setTextColor(Color.WHITE);
		((TextView) view.findViewById(R.id.subscribe_textview)).setTextColor(Color.WHITE);

		// Get the status bar height
		view.findViewById(android.support.design.R.id.spacer).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
		// The spacer is given the status bar height so the sidebar content starts below it.
		view.findViewById(android.support.design.R.id.spacer).setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? 0xFF212121 : 0xFF444444));

		if (getActivity() instanceof SidebarActivity) {
			// Inside SidebarActivity the spacer is removed entirely, so its height and colour have
			// no effect there.
			view.findViewById(android.support.design.R.id.spacer).setVisibility(View.GONE);
		}

		// The superclass call comes only after the views and the name are bound, so anything it
		// triggers can already use them.
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Hides the keyboard through the search field's window token and then empties the field;
	 * searchInput must already be bound by onActivityCreated.
	 */
	public void clearSearch() {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		searchInput.setText("");
	}

	/**
	 * Runs on each WatchChangedEvent from the event bus and once directly from onActivityCreated
	 * with null, so the argument is never read. Each call re-reads the watch state and replaces
	 * the wrapper's click listener. Watched gives a muted tint, the "Unwatch" label and an unwatch
	 * click. Otherwise it gives an accent tint, the "Watch" label and a click that opens the watch
	 * dialog.
	 */
	@Subscribe
	public void setupWatch(WatchChangedEvent result) {
		if (SubredditWatch.isWatched(subreddit)) {
			((WatchSubButton) getView().findViewById(R.id.sidebar_watch_button)).tintMuted();
			((TextView) getView().findViewById(R.id.sidebar_watch_label)).setText("Unwatch");
			getView().findViewById(R.id.sidebar_watch_sub_wrapper).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SubredditWatch.unwatch(getActivity(), subreddit);
					// Both branches close the right drawer only when the host is a drawer
					// activity; other hosts stay as they are.
					if (getActivity() instanceof BaseDrawerActivity) {
						((BaseDrawerActivity) getActivity()).closeRightDrawer();
					}
				}
			});
		} else {
			((WatchSubButton) getView().findViewById(R.id.sidebar_watch_button)).tintAccent();
			((TextView) getView().findViewById(R.id.sidebar_watch_label)).setText("Watch");
			getView().findViewById(R.id.sidebar_watch_sub_wrapper).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SubredditWatch.showWatchDialog(getActivity(), subreddit);
					if (getActivity() instanceof BaseDrawerActivity) {
						((BaseDrawerActivity) getActivity()).closeRightDrawer();
					}
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the initial watch button state before any bus event arrives.
		setupWatch(null);

		getView().setPadding(0, 0, 0, 0);

		searchInput = (EditText) getView().findViewById(R.id.search_input);
		searchInput.setTextColor(Color.WHITE); // on the dark top, as in onViewCreated
		searchInput.clearFocus();
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled. Returning false for other actions leaves
				// them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String query = searchInput.getText().toString();

					// An empty query clears the field and hides the keyboard, but the search below
					// is still started with that empty query.
					if (TextUtils.isEmpty(query)) {
						searchInput.setText("");
						clearSearch();
					}

					SearchActivity.start(getActivity(), subreddit, query);
					return true;
				}
				return false;
			}
		});

		subscribeButton = (SubscribeButton) getView().findViewById(R.id.subscribe_button);
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user gets a toast, and no dialog is shown.
				if (!AccountSession.getInstance().isLoggedIn()) {
					ToastUtils.showToast(getActivity(), R.string.common_generic_error_logged_out);
					return;
				}

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// -1 is DialogInterface.BUTTON_POSITIVE, so Cancel, which shares this
						// listener, changes nothing.
						if (which == -1) {
							// When subscribed, code 1 is sent and the name is removed from the
							// stored list; otherwise code 0 is sent and the name is added. The
							// flag is flipped only after both calls are queued.
							if (subscribed) {
								RequestHelper.addListener(getActivity(), new SubscribeRequest(getActivity(), 1, subreddit, fullName, null, null));
								updateAccountSubscription(getActivity(), subreddit, 1);
							} else {
								RequestHelper.addListener(getActivity(), new SubscribeRequest(getActivity(), 0, subreddit, fullName, null, null));
								updateAccountSubscription(getActivity(), subreddit, 0);
							}
							subscribed = !subscribed;
							// Refreshes the button from the flipped flag right away, without
							// waiting for the request result.
							updateSubscribeState();
						}
					}
				};

				// The title and positive label follow the current flag, so one dialog handles both
				// subscribing and unsubscribing.
				new AlertDialog.Builder(getActivity())
						.setTitle((subscribed ? "Unsubscribe from " : "Subscribe to ") + "/r/" + subreddit)
						.setPositiveButton(subscribed ? "Unsubscribe" : "Subscribe", listener)
						.setNegativeButton("Cancel", listener)
						.show();
			}
		});

		// Frontpage, all and multireddits have no about data, so they get a message and no request
		// is made. The buttons further down are still wired for them.
		if (subreddit.equals("frontpage")) {
			contentTable.setText("Cannot view the sidebar for frontpage");
		} else if (subreddit.equals("all")) {
			contentTable.setText("Cannot view the sidebar for all");
		} else if (subreddit.startsWith("multi_")) {
			contentTable.setText("Cannot view the sidebar for multireddits");
		} else {
			// Load the sidebar
			if (getView() != null) {
				// The about request runs 400 ms later on the view's handler, so the fragment may
				// already be detached when the response comes back.
				getView().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The SubredditAboutRequest result goes to parseSidebar, and network
						// errors go to the error listener below.
						RequestHelper.addListener(getActivity(), new SubredditAboutRequest(getActivity(), subreddit.replace("redditsync_casual_", "").replace("multi_", ""), new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								parseSidebar(response);
							}

							public void parseSidebar(String response) {
								// No activity means the fragment was detached after the delayed
								// request, so nothing is touched.
								if (getActivity() == null) {
									return;
								}

								try {

									// The button, search, header and subscribe sections are
									// revealed only once a response arrives.
									getView().findViewById(R.id.sidebar_buttons).setVisibility(View.VISIBLE);
									getView().findViewById(R.id.sidebar_search_wrapper).setVisibility(View.VISIBLE);
									getView().findViewById(R.id.sidebar_new_header_wrapper).setVisibility(View.VISIBLE);
									getView().findViewById(R.id.sidebar_subscribe_wrapper).setVisibility(View.VISIBLE);

									JSONObject json = new JSONObject(response).getJSONObject("data");

									// This local shadows the field and keeps the server's
									// display-name casing for the title. The description step
									// later uses SidebarFragment.this.subreddit to reach the
									// field.
									String subreddit = json.optString("display_name");
									titleText.setText("/r/" + subreddit);

									int subscribers = json.getInt("subscribers");
									int active = json.getInt("accounts_active");

									// "#,###" adds grouping, so in an English locale 1234567
									// subscribers and 842 active read "1,234,567 readers - 842
									// online ".
									statsText.setText(new DecimalFormat("#,###").format(subscribers) + " readers" + " - " + new DecimalFormat("#,###").format(active) + " online ");

									// Load the header icon
									final String subredditIcon = json.optString("icon_img");
									// An empty icon URL, or the literal text "null" in any case,
									// leaves the filler button in place.
									if (!TextUtils.isEmpty(subredditIcon) && !StringUtils.equalsIgnoreCase("null", subredditIcon)) {
										// Checks the image manager's cache first. A miss sets a
										// null bitmap now and falls back to an async request.
										Bitmap bitmap = RedditApplication.imageManager.getBitmap(subredditIcon);
										headerIcon.setImageBitmap(bitmap);
										headerIconFiller.setVisibility(View.GONE);

										if (bitmap == null) {
											RequestListener requestListener = new RequestListener() {
												@Override
												public void onBitmapLoaded(String url, Bitmap bitmap) {
													// The load may finish after the activity is gone, so
													// it is dropped in that case.
													if (ContextUtils.isDestroyed(getActivity())) {
														return;
													}

													// The URL check ignores results for any other image
													// that reaches this listener.
													if (url.equals(subredditIcon)) {
														headerIcon.showBitmap(bitmap, false, false, true);
													}
												}
											};
											RedditApplication.imageManager.submitRequest(new ImageRequest("SidebarFragment", subredditIcon, true, requestListener));
										}

									}

									// Highlight color
									if (Settings2.getInstance().subredditColorsEnabled) {
										// getString throws if key_color is missing. The outer
										// catch then replaces the whole sidebar with the error
										// text.
										String mSchemeColor = json.getString("key_color");

										if (!TextUtils.isEmpty(mSchemeColor)) {
											try {
												// A dark key colour is used for links as it is, and
												// a light colour falls back to the theme icon
												// colour. Text that Color.parseColor cannot read
												// also falls back.
												if (ColorUtils.isDarkColor(Color.parseColor(mSchemeColor))) {
													contentTable.setLinkColor(Color.parseColor(mSchemeColor));
												} else {
													contentTable.setLinkColor(ThemeColors.getIconColor(getActivity()));
												}
											} catch (IllegalArgumentException e) {
												contentTable.setLinkColor(ThemeColors.getIconColor(getActivity()));
											}
										} else {
											contentTable.setLinkColor(ThemeColors.getIconColor(getActivity()));
										}
									}

									// The full name is kept for later SubscribeRequest calls.
									fullName = json.getString("name");

									// Same subscriber and active counts as above, written again to
									// the readers and online text views.
									int readers = json.getInt("subscribers");
									readersText.setText(new DecimalFormat("#,###").format(readers) + " readers");

									int onlineCount = json.getInt("accounts_active");
									onlineText.setText(new DecimalFormat("#,###").format(onlineCount) + " online now");

									// optBoolean gives a primitive that is boxed here, so the null
									// check always passes. A missing key reads as false and shows
									// the not-subscribed state.
									Boolean userIsSubscriber = json.optBoolean("user_is_subscriber");
									if (userIsSubscriber != null) {
										subscribed = userIsSubscriber;
										updateSubscribeState();
									}

									// The description is formatted against the normalised field
									// name, not the display name.
									String content = ContentUtils.formatComment(SidebarFragment.this.subreddit, json.getString("description"));

									// The content wrapper stays hidden when the formatted
									// description is empty.
									if (!TextUtils.isEmpty(content)) {
										getView().findViewById(R.id.sidebar_content_wrapper).setVisibility(View.VISIBLE);
										contentTable.setText(content);
									}
								} catch (Exception e) {
									// Any failure while parsing, such as a missing required key,
									// is logged and shown as a single error line.
									AppLog.logException(e);
									if (contentTable != null) {
										contentTable.setText("Error loading sidebar");
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Same detach guard as the success path, before the error text is
								// written.
								if (getActivity() == null) {
									return;
								}

								contentTable.setText("Error loading sidebar");
							}
						}, null));
					}
				}, 400);
			}
		}

		// Button listeners
		getView().findViewById(R.id.sidebar_button_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shares "/r/name" as the subject and the reddit URL as the text.
				ContentUtils.shareTextWithSubject(getActivity(), "/r/" + subreddit, "https://reddit.com/r/" + subreddit);
				if (getActivity() instanceof BaseDrawerActivity) {
					((BaseDrawerActivity) getActivity()).closeRightDrawer();
				}
			}
		});
		getView().findViewById(R.id.sidebar_button_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setItems(new String[]{"Submit text", "Submit link", "Submit image"}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The item index doubles as the submit type passed to
								// SubmitActivity: 0 text, 1 link, 2 image.
								if (which == 0) {
									startActivity(SubmitActivity.createIntent(getActivity(), 0, subreddit));
								} else if (which == 1) {
									startActivity(SubmitActivity.createIntent(getActivity(), 1, subreddit));
								} else if (which == 2) {
									startActivity(SubmitActivity.createIntent(getActivity(), 2, subreddit));
								}
							}
						})
						.create();
				dialog.show();

				// The drawer closes right after the dialog is shown, while the dialog stays open.
				if (getActivity() instanceof BaseDrawerActivity) {
					((BaseDrawerActivity) getActivity()).closeRightDrawer();
				}
			}
		});
		getView().findViewById(R.id.sidebar_button_mods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a message editor addressed to "/r/name", which is how mods are messaged
				// here; logged-out users only get a toast.
				if (AccountSession.getInstance().isLoggedIn()) {
					String target = "/r/" + subreddit;

					EditFragment fragment = EditFragment.newUserMessageInstance(target);
					fragment.show(getChildFragmentManager(), "EditFragment");
				} else {
					ToastUtils.showToast(getContext(), R.string.common_generic_error_logged_out);
				}

				if (getActivity() instanceof BaseDrawerActivity) {
					((BaseDrawerActivity) getActivity()).closeRightDrawer();
				}
			}
		});

		getView().findViewById(R.id.sidebar_button_multi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MultiredditHelper.showAddToMultiredditDialog(getContext(), subreddit);

				if (getActivity() instanceof BaseDrawerActivity) {
					((BaseDrawerActivity) getActivity()).closeRightDrawer();
				}
			}
		});
		getView().findViewById(R.id.sidebar_button_wiki).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the wiki index page for the subreddit.
				LinkHelper.openUrl(getActivity(), "https://www.reddit.com/r/" + subreddit + "/wiki/index");

				if (getActivity() instanceof BaseDrawerActivity) {
					((BaseDrawerActivity) getActivity()).closeRightDrawer();
				}
			}
		});
		getView().findViewById(R.id.sidebar_button_swipe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The swipe gallery needs the drawer activity's current sort and access values, so
				// other hosts ignore the tap, and the drawer is not closed here.
				if (getActivity() instanceof BaseDrawerActivity) {
					CasualGalleryActivity.start(
							getActivity(),
							subreddit,
							((BaseDrawerActivity) getActivity()).getCurrentSort(),
							((BaseDrawerActivity) getActivity()).getCurrentAccess());
				}
			}
		});
		getView().findViewById(R.id.sidebar_button_view_mods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The progress dialog is dismissed on both success and error before anything else
				// is shown.
				final ProgressDialog progressDialog = new ProgressDialog(getContext());
				progressDialog.setMessage("Loading mods");
				progressDialog.show();

				RequestHelper.addListener(getContext(), new ModeratorsRequest(getContext(), subreddit, new Response.Listener<String[]>() {
					@Override
					public void onResponse(String[] response) {
						showMods(response);
					}

					public void showMods(final String mods[]) {
						progressDialog.dismiss();

						// ArrayUtils.isEmpty covers both a null and a zero-length array and shows
						// a toast in either case.
						if (ArrayUtils.isEmpty(mods)) {
							ToastUtils.showToast(getActivity(), "This sub has no mods!");
							return;
						}

						// Building a dialog on a destroyed context would fail, so the result is
						// dropped.
						if (ContextUtils.isDestroyed(getContext())) {
							return;
						}

						AlertDialog dialog = new AlertDialog.Builder(getContext())
								.setTitle("Sub mods")
								.setItems(mods, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											dialog.dismiss();
										} catch (Exception e) {
											AppLog.logException(e);
										}

										// The tapped name opens that user's profile through
										// LinkHelper.
										LinkHelper.openUrl(getActivity(), "/u/" + mods[which]);
									}
								}).create();
						dialog.show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(getActivity(), "Error loading sub mods!");
					}
				}));

				if (getActivity() instanceof BaseDrawerActivity) {
					((BaseDrawerActivity) getActivity()).closeRightDrawer();
				}
			}
		});

		getView().findViewById(R.id.sidebar_button_flair).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProgressDialog progressDialog = new ProgressDialog(getContext());
				progressDialog.setMessage("Loading flairs");
				progressDialog.show();

				// The raw listener receives an Object that is cast to FlairList, and the subreddit
				// goes to the request as its last argument.
				RequestHelper.addListener(getContext(), new UserFlairSelectorRequest(getContext(), new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						showFlairs((FlairList) o);
					}

					public void showFlairs(final FlairList f) {
						progressDialog.dismiss();

						// Both an empty and a null choices array end with a toast.
						if (ArrayUtils.isEmpty(f.choices)) {
							ToastUtils.showToast(getActivity(), "No flairs available");
							return;
						}

						// Start from a copy of the currently selected flair, if any
						final FlairOption option = new FlairOption(null, null, null, null);
						// A negative current index means no flair is set. The working option then
						// keeps all four fields null, so no row matches it at first.
						if (f.getCurrentIndex() >= 0) {
							option.cssClass = new String(f.choices[f.getCurrentIndex()].cssClass);
							option.text = new String(f.choices[f.getCurrentIndex()].text);
							option.templateId = new String(f.choices[f.getCurrentIndex()].templateId);
							option.position = new String(f.choices[f.getCurrentIndex()].position);
						}

						final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						View view = View.inflate(getActivity(), R.layout.fragment_flairs, null);
						builder.setView(view);
						builder.setTitle("Select flair");

						// Select sends the working option as it is now; the toast appears at once
						// and does not wait for the request result.
						builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								RequestHelper.addListener(getActivity(), new SubredditFlairRequest(getActivity(), subreddit, option));
								dialog.dismiss();
								ToastUtils.showToast(getActivity(), "Flair updated");
							}
						});
						builder.setNegativeButton("Cancel", null);
						// Edit text closes the list and opens a second dialog. It keeps the chosen
						// CSS class, position and template and changes only the text.
						builder.setNeutralButton("Edit text", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								View view = View.inflate(getActivity(), R.layout.dialog_flair_edit, null);

								final EditText text = (EditText) view.findViewById(android.support.v4.R.id.text);
								text.setText(option.text);
								AlertDialog dialog1 = new AlertDialog.Builder(getActivity())
										.setTitle("Edit flair text").setPositiveButton("Select", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												String editText = text.getText().toString();

												// Empty text is rejected with a toast and no request
												// is sent, though the dialog still closes.
												if (TextUtils.isEmpty(editText)) {
													ToastUtils.showToast(getActivity(), "No text entered");
													return;
												}

												option.text = editText;

												ToastUtils.showToast(getActivity(), "Flair updated");
												RequestHelper.addListener(getActivity(), new SubredditFlairRequest(getActivity(), subreddit, option));
											}
										}).setNegativeButton("Cancel", null).setView(view).create();
								dialog1.show();
							}
						});

						ListView listView = (ListView) view.findViewById(R.id.fragment_flairs_list);
						listView.setDividerHeight(0);

						// Each row shows one choice, and its radio is checked when that choice
						// equals the working option. So the list marks the current selection again
						// after every redraw.
						final BaseAdapter adapter = new BaseAdapter() {

							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								if (convertView == null) {
									convertView = View.inflate(getActivity(), R.layout.fragment_flairs_row, null);
								}

								FlairOption flair = f.getChoice(position);

								RadioButton radioButton = (RadioButton) convertView.findViewById(android.support.design.R.id.radio);
								// Making the radio unfocusable lets the row itself receive the
								// list's item clicks.
								radioButton.setFocusable(false);
								radioButton.setChecked(option.equals(flair));

								CustomTextView textView = (CustomTextView) convertView.findViewById(R.id.fragment_flairs_list_textview);
								SpannableStringBuilder builder = SpanStyles.obtainBuilder();
								// Sprites are added only for subreddits SpriteLoader supports.
								// Every "flair-" in the CSS class is stripped first, so
								// "flair-red" looks up "red".
								if (SpriteLoader.isSubSupported(subreddit)) {
									String flairName = flair.cssClass;

									if (!TextUtils.isEmpty(flairName)) {
										flairName = flairName.replaceAll("flair-", "");
									}

									SpriteLoader.appendGeneratedSprites(
											builder,
											textView,
											subreddit,
											subreddit,
											flairName,
											null);
								}

								// With no sprite output the label is "[css] text", so class "blue"
								// and text "Mod" give "[blue] Mod". With sprites and empty text,
								// the class follows the sprites after a space.
								if (builder.length() == 0) {
									builder.append("[");
									builder.append(flair.cssClass);
									builder.append("]");
									builder.append(" ");
								} else if (TextUtils.isEmpty(f.getChoice(position).text)) {
									builder.append(" ");
									builder.append(flair.cssClass);
								}

								builder.append(f.getChoice(position).text);

								textView.setText(builder);

								return convertView;
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public int getCount() {
								// The row count comes from the FlairList itself.
								return f.getChoiceCount();
							}
						};
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Tapping a row copies all four fields of that choice into the
								// working option. It then redraws so the radio moves to the tapped
								// row.
								option.text = f.choices[position].text;
								option.cssClass = f.choices[position].cssClass;
								option.position = f.choices[position].position;
								option.templateId = f.choices[position].templateId;
								adapter.notifyDataSetChanged();
							}
						});
						builder.create().show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						// Any error from the flair selector request is reported as flairs not
						// being configurable.
						ToastUtils.showToast(getActivity(), "User flairs are not configurable for this sub");
					}
				}, subreddit));

				if (getActivity() instanceof BaseDrawerActivity) {
					((BaseDrawerActivity) getActivity()).closeRightDrawer();
				}
			}
		});
	}

	/**
	 * Maps the subscribed flag onto the button through showSubscribed and showUnsubscribed; both
	 * need subscribeButton to be bound.
	 */
	private void updateSubscribeState() {
		if (subscribed) {
			showSubscribed();
		} else {
			showUnsubscribed();
		}
	}

	private void showUnsubscribed() {

		subscribeButton.setSubscribed();
	}

	private void showSubscribed() {

		subscribeButton.setUnsubscribed();
	}

	// 0 adds the subreddit to the stored account subscriptions, any other value removes it
	public static void updateAccountSubscription(final Context context, final String subreddit, final int triplet) {
		// Only the id, name and stored subscription list are read for each account row.
		final String[] projection = {
				"account_id",
				"account_name",
				"account_subs"
		};

		// Rows come back sorted by account_id, and all of them are scanned for the logged-in
		// username.
		final CursorLoader cursorLoader = new CursorLoader(context, RedditProvider.accountsUri, projection, null, null, "account_id ASC ");
		cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(Loader loader, Object data) {
				handleCursor(loader, (Cursor) data);
			}

			public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
				// Unregister this listener
				cursorLoader.unregisterListener(this);

				// Every row whose account_name equals the current username is rewritten; other
				// rows are skipped.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					String name = cursor.getString(cursor.getColumnIndex("account_name"));

					if (name.equals(AccountSession.getInstance().getUsername())) {
						String subs = cursor.getString(cursor.getColumnIndex("account_subs"));
						List<String> subscriptions = new ArrayList<>();

						// The stored value is split on commas into a mutable list. For example,
						// "pics,news" becomes ["pics", "news"].
						for (String sub : subs.split(",")) {
							subscriptions.add(sub);
						}

						if (triplet != 0) {
							// Removal drops only the first case-insensitive match, so removing
							// "News" from ["pics", "news"] leaves ["pics"]. A name that is not
							// present leaves the list unchanged.
							for (int q = 0; q < subscriptions.size(); q++) {
								if (subscriptions.get(q).equalsIgnoreCase(subreddit)) {
									subscriptions.remove(q);
									break;
								}
							}
						} else {
							// Adding appends at the end without checking for an existing entry, so
							// a name already present appears twice.
							subscriptions.add(subreddit);
						}

						// Joins with commas and no trailing separator, so ["pics", "news", "aww"]
						// becomes "pics,news,aww".
						StringBuilder sb = new StringBuilder();
						for (int q = 0; q < subscriptions.size(); q++) {
							sb.append(subscriptions.get(q) + (q < subscriptions.size() - 1 ? "," : ""));
						}

						try {
							// The username is passed as the selection, and the new list and its
							// column name as selection arguments. notifyChange then alerts
							// observers of the accounts URI.
							context.getContentResolver().update(RedditProvider.accountsUri, null, AccountSession.getInstance().getUsername(), new String[]{sb.toString(), "account_subs"});
							context.getContentResolver().notifyChange(RedditProvider.accountsUri, null);

							// The SubredditsUpdatedEvent event is posted only after the update and notifyChange
							// succeed, so subscribers see the stored list already changed.
							ApiClientHolder.getClient().post(new SubredditsUpdatedEvent());
						} catch (Exception e) {
							// A failed update is logged, and no SubredditsUpdatedEvent is posted.
							CrashLogger.logException(e);
						}

					}
				}
			}
		});
		// Starts the load only after the listener is registered, so the first result reaches
		// handleCursor.
		cursorLoader.startLoading();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen empties and unfocuses the search field; this needs onActivityCreated
		// to have bound searchInput.
		searchInput.setText("");
		searchInput.clearFocus();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_sidebar;
	}
}
