/*
 * Holds the program's settings as public fields of one shared object, filled by reflection from
 * the current account's SharedPreferences. reload walks the declared fields, converts the stored
 * value of each field marked with Key to that field's type, and falls back to the matching field
 * of DEFAULTS; it records each result in loaded. save writes back only the fields that differ from
 * that record and then reloads. A few fields without Key are derived in reload from other
 * preferences. Static helpers build the API and media addresses, which a base URL setting can
 * redirect, and decide from a preference and the network type whether media is fetched ahead.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import app.events.SettingsChangedEvent;
import app.util.AccountPreferences;
import app.util.PostsHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The program's settings, held once and read through getInstance(). Each field marked with Key is
 * loaded from the current account's preferences (see AccountPreferences) under that key, the
 * field's initial value being its default. A preference screen may store numbers as text, so
 * text is parsed into the field's type.
 *
 * The base URLs are reddit's hosts unless the setting BASE_URL_KEY ("api_base_url") names another
 * address, as a preference or, failing that, as a Java system property; all of them then point there.
 */
public final class Settings2 {

    /**
     * RUNTIME retention is required because reload and save find keyed fields through
     * getAnnotation at run time, and that sees nothing under the default class retention. The
     * FIELD target matches the only members the loops inspect.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Key {
        /**
         * The preference key. Several keys differ from the field name, such as "nsfw_preference"
         * for hideNsfw, so look the key up here rather than deriving it from the field.
         */
        String value();
    }

    /**
     * Read by baseUrlSetting both as a preference key and as a system property name.
     */
    public static final String BASE_URL_KEY = "api_base_url";
    /**
     * Both hosts end in a slash, so callers append paths such as "api/block_user" directly;
     * baseUrlSetting adds the same slash to a custom address.
     */
    static final String WWW_URL = "https://www.reddit.com/";
    static final String OAUTH_URL = "https://oauth.reddit.com/";

    /** The API names of the entries of R.array.comment_sort, in its order. */
    static final String[] COMMENT_SORTS = {"hot", "new", "top", "controversial", "old", "qa", "confidence"};

    /**
     * Created and loaded once, under the class lock that getInstance holds.
     */
    private static Settings2 instance;
    /**
     * Never loaded, so its fields keep their initializers. reload copies from it when a value is
     * missing or unparseable, and isLargeText compares against it. It is built during class
     * initialization, before any getInstance call.
     */
    private static final Settings2 DEFAULTS = new Settings2();

    /** The value each keyed field had when last loaded or saved, by field name. */
    private final Map<String, Object> loaded = new HashMap<>();
    /**
     * Set only through setThemeChanged. Having no Key, it is neither stored nor reset by reload or
     * save.
     */
    private boolean themeChanged;

    /**
     * Each keyed field's initializer is its default: an account without a stored value gets
     * exactly this. Keep keyed fields to boolean, int, float or String, the only types that
     * convert and save handle.
     */
    @Key("animate_comment_action") public boolean actionsAnimation = true;
    @Key("ads_at_top") public boolean adsAtTop = false;
    @Key("comments_reverse_actions") public boolean altCommentButtonOrder = false;
    @Key("alt_download_button") public boolean altDownloadButton = false;
    @Key("alt_score_format") public boolean altScoreFormat = false;
    @Key("post_fab") public boolean alternateFabAction = false;
    @Key("comments_always_show_bar") public boolean alwaysShowCommentActions = false;
    @Key("new_animate_transition_comments") public boolean animateTransitionComments = true;
    @Key("animate_transition_image") public boolean animateTransitionImage = true;
    @Key("animate_transitions") public boolean animateTransitions = true;
    @Key("auto_night_mode") public boolean autoNightMode = false;
    @Key("autoplay_mode") public int autoplayMode = 1;
    @Key("drawer_back_preference") public boolean backOpensDrawer = false;
    @Key("back_to_main_sub") public boolean backToMainSub = false;
    @Key("black_navigation_preference") public boolean blackNavigation = false;
    @Key("block_reddit_app_notifications") public boolean blockRedditAppNotifications = false;
    @Key("bottom_toolbar") public boolean bottomToolbar = false;
    @Key("cached_comments") public boolean cacheComments = false;
    @Key("card_buttons_downvote") public boolean cardButtonsDownvote = true;
    @Key("card_buttons_hide") public boolean cardButtonsHide = true;
    @Key("card_buttons_mod") public boolean cardButtonsMod = true;
    @Key("card_buttons_save") public boolean cardButtonsSave = true;
    @Key("card_buttons_share") public boolean cardButtonsShare = true;
    @Key("card_buttons_upvote") public boolean cardButtonsUpvote = true;
    @Key("card_size_description") public int cardDescriptionSize = 5;
    @Key("card_font_description") public int cardDescriptionTypeface = 9;
    @Key("card_full_width") public boolean cardFullWidth = false;
    @Key("card_size_selftext") public int cardSelftextSize = 5;
    @Key("card_font_selftext") public int cardSelftextTypeface = 9;
    @Key("card_size_sticky_title") public int cardStickyTitleSize = 5;
    @Key("card_font_sticky_title") public int cardStickyTitleTypeface = 9;
    @Key("card_size_title") public int cardTitleSize = 5;
    @Key("card_font_title") public int cardTitleTypeface = 9;
    @Key("subs_scan_new") public boolean checkSubredditsEnabled = true;
    @Key("animate_comment_collapse") public boolean collapseAnimation = true;
    @Key("collapse_children") public boolean collapseChildren = false;
    @Key("collapse_parent") public boolean collapseParent = false;
    @Key("colored_navigation_preference") public boolean coloredNavigation = false;
    @Key("comments_collapse_all_default") public boolean commentCollapse = false;
    /**
     * convert trims and parses text, so a stored " 500 " gives 500; text that is not a number
     * leaves the default of 200.
     */
    @Key("comments_load") public int commentLimit = 200;
    @Key("comment_mode") public int commentMode = 0;
    @Key("comment_text_selectable") public boolean commentTextSelectable = false;
    @Key("comments_body_size") public int commentsBodySize = 5;
    /**
     * Float keys accept any stored Number, so an int 2 stored here loads as 2.0.
     */
    @Key("comments_body_space") public float commentsBodySpace = 1.0f;
    @Key("comments_body_typeface") public int commentsBodyTypeface = 9;
    @Key("comments_description_size") public int commentsDescriptionSize = 5;
    @Key("comments_description_typeface") public int commentsDescriptionTypeface = 9;
    @Key("compact_font_description") public int compactDescriptionTypeface = 9;
    @Key("compact_size_sticky_title") public int compactStickyTitleSize = 5;
    @Key("compact_font_sticky_title") public int compactStickyTitleTypeface = 9;
    @Key("compact_thumbnails") public boolean compactThumbnails = true;
    @Key("compact_size_title") public int compactTitleSize = 5;
    @Key("compact_font_title") public int compactTitleTypeface = 9;
    @Key("tracking_fabric") public boolean crashReportingEnabled = true;
    @Key("save_folders") public boolean createSubfolders = false;
    @Key("custom_tabs_enabled") public boolean customTabsEnabled = false;
    /**
     * Colours are ARGB ints with full alpha. They are saved with putInt unless the stored value is
     * text.
     */
    @Key("dark_background_color") public int darkBackgroundColor = 0xFF212121;
    @Key("dark_primary_color") public int darkPrimaryColor = 0xFF37474F;
    @Key("day_card_color") public int dayCardColor = 0xFFFFFFFF;
    @Key("day_dark_theme") public boolean dayDarkTheme = false;
    @Key("day_drawer_color") public int dayDrawerColor = 0xFFFAFAFA;
    @Key("day_sheet_color") public int daySheetColor = 0xFFFFFFFF;
    @Key("day_status_color") public int dayStatusColor = 0xFF0D47A1;
    @Key("day_surface_custom_color") public int daySurfaceCustomColor = 0xFFEEEEEE;
    @Key("day_surface_mode") public int daySurfaceMode = 0;
    @Key("day_text_color") public int dayTextColor = 0xFF212121;
    @Key("day_text_custom_color") public int dayTextCustomColor = 0xFF212121;
    @Key("day_text_mode") public int dayTextMode = 0;
    /**
     * String fields take any stored value as its text, so a stored boolean would load as "true" or
     * "false".
     */
    @Key("day_theme_name") public String dayThemeName = "Light";
    @Key("day_toolbar_background") public int dayToolbarBackground = 0xFF212121;
    @Key("day_toolbar_color") public int dayToolbarColor = 0xFF1565C0;
    @Key("debug_log") public boolean debugLog = false;
    @Key("deepzoom_dpi") public int deepzoomDpi = -1;
    @Key("deepzoom_max") public float deepzoomScale = 2.0f;
    @Key("default_animation") public boolean defaultAnimation = false;
    /**
     * No Key: reload derives it from "comment_sort_preference" through COMMENT_SORTS, and save
     * never writes it, so assigning it lasts only until the next reload.
     */
    public String defaultCommentSort = "confidence";
    @Key("animate_comment_insert") public boolean defaultItemAnimations = true;
    @Key("default_subreddit") public String defaultSubreddit = "";
    @Key("compact_size_description") public int descriptionSize = 5;
    @Key("disable_hide") public boolean disableHide = false;
    @Key("disable_message_compose") public boolean disableMessageCompose = false;
    @Key("exit_preference") public boolean doubleBackToExit = false;
    @Key("drag_enabled") public boolean dragEnabled = true;
    @Key("dynamic_background") public boolean dynamicBackground = false;
    @Key("animate_enter_exit") public boolean enterExitAnimations = true;
    @Key("fab") public boolean fabsEnabled = true;
    @Key("filters_content_album") public boolean filterAlbums = true;
    @Key("filters_content_gif") public boolean filterGifs = true;
    @Key("filters_content_image") public boolean filterImages = true;
    @Key("filters_content_link") public boolean filterLinks = true;
    @Key("filters_content_nsfw") public boolean filterNsfw = true;
    @Key("filters_content_text") public boolean filterText = true;
    @Key("filters_content_video") public boolean filterVideos = true;
    @Key("fit_panoramas") public boolean fitPanoramas = true;
    @Key("flair_mode") public int flairMode = 0;
    @Key("flair_sprite_mode") public int flairSpriteMode = 0;
    /**
     * isLargeText counts any index above this default of 1 as large text.
     */
    @Key("fontsize_preference") public int fontSizeIndex = 1;
    @Key("force_posting_actions") public boolean forcePostingActions = false;
    @Key("full_width_lists") public boolean fullWidthLists = false;
    @Key("gallery_ads") public boolean galleryAds = false;
    @Key("grid_padding") public boolean gridPadding = true;
    @Key("comments_hide_automod") public boolean hideBotComments = false;
    @Key("hide_downvote") public boolean hideDownvote = false;
    @Key("hide_downvote_alt") public boolean hideDownvoteAlt = false;
    @Key("hide_hide") public boolean hideHide = false;
    @Key("hide_hide_alt") public boolean hideHideAlt = false;
    @Key("hide_messaging_shortcut") public boolean hideMessagingShortcut = false;
    @Key("hide_moderator_shortcut") public boolean hideModeratorShortcut = false;
    @Key("nsfw_preference") public boolean hideNsfw = true;
    @Key("hide_nsfw_tag") public boolean hideNsfwTag = false;
    @Key("hide_posting_actions") public boolean hidePostingActions = false;
    @Key("hide_profile_shortcut") public boolean hideProfileShortcut = false;
    @Key("hide_save") public boolean hideSave = false;
    @Key("hide_save_alt") public boolean hideSaveAlt = false;
    @Key("hide_upvote") public boolean hideUpvote = false;
    @Key("hide_upvote_alt") public boolean hideUpvoteAlt = false;
    @Key("hide_user_shortcut") public boolean hideUserShortcut = false;
    @Key("highlight_friends") public boolean highlightFriends = true;
    @Key("nsfw_backgrounds") public boolean highlightNsfwTitles = false;
    @Key("highlight_op") public boolean highlightOp = true;
    @Key("highlight_selected") public boolean highlightSelected = true;
    @Key("highlight_self") public boolean highlightSelf = true;
    @Key("highlight_subreddits") public boolean highlightSubreddits = true;
    @Key("history_mark_read") public boolean historyMarkRead = true;
    @Key("album_preference") public boolean internalAlbums = true;
    @Key("eroshare_preference") public boolean internalEroshare = true;
    @Key("appimages_preference") public boolean internalImages = true;
    @Key("mixtape_preference") public boolean internalMixtape = true;
    @Key("streamable_preference") public boolean internalStreamable = true;
    @Key("tumblr_post_preference") public boolean internalTumblr = true;
    @Key("vidme_preference") public boolean internalVidme = true;
    @Key("internal_zalnomex") public boolean internalZalnomex = true;
    @Key("light_background_color") public int lightBackgroundColor = 0xFFEEEEEE;
    @Key("light_primary_color") public int lightPrimaryColor = 0xFF1565C0;
    @Key("limit_image_size") public boolean limitLargeDownloads = true;
    @Key("link_open_mode") public int linkOpenMode = 0;
    @Key("links_enabled") public boolean linksEnabled = true;
    @Key("list_size_description") public int listDescriptionSize = 5;
    @Key("list_font_description") public int listDescriptionTypeface = 9;
    @Key("list_size_sticky_title") public int listStickyTitleSize = 5;
    @Key("list_font_sticky_title") public int listStickyTitleTypeface = 9;
    @Key("list_size_title") public int listTitleSize = 5;
    @Key("list_font_title") public int listTitleTypeface = 9;
    @Key("history_mark_read_on_scroll") public boolean markReadOnScroll = false;
    @Key("history_mark_read_reddit") public boolean markReadReddit = false;
    @Key("mark_viewed_on_recycle") public boolean markViewedOnRecycle = false;
    @Key("peek_zoom") public float maxZoomFactor = 3.0f;
    @Key("minimum_tile_dpi") public int minimumTileDpi = -1;
    @Key("mopub_ads_inline") public boolean mopubAdsInline = false;
    @Key("animate_comment_more") public boolean moreCommentsAnimation = true;
    @Key("video_mute") public boolean muteVideos = true;
    @Key("net") public boolean net = true;
    @Key("night_card_color") public int nightCardColor = 0xFF303030;
    @Key("night_dark_theme") public boolean nightDarkTheme = true;
    @Key("night_drawer_color") public int nightDrawerColor = 0xFF303030;
    @Key("night_end_hour") public int nightEndHour = 7;
    @Key("night_end_minute") public int nightEndMinute = 0;
    @Key("night_sheet_color") public int nightSheetColor = 0xFF303030;
    @Key("night_start_hour") public int nightStartHour = 21;
    @Key("night_start_minute") public int nightStartMinute = 0;
    @Key("night_status_color") public int nightStatusColor = 0xFF000000;
    @Key("night_surface_custom_color") public int nightSurfaceCustomColor = 0xFF212121;
    @Key("night_surface_mode") public int nightSurfaceMode = 0;
    @Key("night_text_color") public int nightTextColor = 0xFFFFFFFF;
    @Key("night_text_custom_color") public int nightTextCustomColor = 0xFF5B8FB4;
    @Key("night_text_mode") public int nightTextMode = 2;
    @Key("night_theme_name") public String nightThemeName = "Dark";
    @Key("night_toolbar_background") public int nightToolbarBackground = 0xFFFFFFFF;
    @Key("night_toolbar_color") public int nightToolbarColor = 0xFF8D8D8D;
    @Key("parent_button_mode") public int parentButtonMode = 1;
    @Key("comments_default_navigation_new") public int parentNavigationMode = 0;
    @Key("preview_after_description") public boolean previewAfterDescription = true;
    @Key("push_notifications") public boolean pushEnabled = false;
    @Key("reply_fab") public boolean replyFab = true;
    @Key("reverse_layout") public boolean reverseLayout = false;
    @Key("rounded_cards") public boolean roundedCards = false;
    @Key("posts_scrollbar") public boolean scrollbars = false;
    @Key("selectable_text") public boolean selectableText = false;
    @Key("formatting_button_bold") public boolean showBoldButton = true;
    @Key("formatting_button_bullet") public boolean showBulletButton = true;
    @Key("comments_controversial") public boolean showControversial = true;
    @Key("formatting_button_draft") public boolean showDraftButton = true;
    @Key("formatting_button_emoji") public boolean showEmojiButton = true;
    @Key("flair_preference") public boolean showFlair = true;
    @Key("show_hide_button") public boolean showHideButton = true;
    @Key("formatting_button_image") public boolean showImageButton = true;
    @Key("formatting_button_info") public boolean showInfoButton = true;
    @Key("formatting_button_italic") public boolean showItalicButton = true;
    @Key("formatting_button_link") public boolean showLinkButton = true;
    @Key("drawer_preference_messaging") public boolean showMessaging = true;
    @Key("drawer_preference_mod") public boolean showModerator = true;
    @Key("comments_highlight_new") public boolean showNewCommentCount = true;
    @Key("formatting_button_numbered") public boolean showNumberedButton = true;
    @Key("posts_headers") public boolean showPageHeaders = true;
    @Key("peek_options") public boolean showPeekOptions = true;
    @Key("show_playback_speed") public boolean showPlaybackSpeed = false;
    @Key("posts_show_author") public boolean showPostAuthor = true;
    @Key("formatting_button_preview") public boolean showPreviewButton = true;
    @Key("drawer_preference_profile") public boolean showProfile = true;
    @Key("formatting_button_promo") public boolean showPromoButton = true;
    @Key("show_score_separator") public boolean showScoreSeparator = false;
    @Key("gif_seek") public boolean showSeekBar = true;
    @Key("card_selftext_previews") public boolean showSelftext = true;
    @Key("formatting_button_speech") public boolean showSpeechButton = true;
    @Key("formatting_button_strikethrough") public boolean showStrikethroughButton = true;
    @Key("formatting_button_superscript") public boolean showSuperscriptButton = true;
    @Key("show_thumbnails") public boolean showThumbnails = true;
    @Key("show_type_button") public boolean showTypeButton = true;
    @Key("formatting_button_user") public boolean showUserButton = true;
    @Key("drawer_preference_user") public boolean showViewUser = true;
    @Key("small_card_buttons_downvote") public boolean smallCardButtonsDownvote = true;
    @Key("small_card_buttons_hide") public boolean smallCardButtonsHide = true;
    @Key("small_card_buttons_mod") public boolean smallCardButtonsMod = true;
    @Key("small_card_buttons_save") public boolean smallCardButtonsSave = true;
    @Key("small_card_buttons_share") public boolean smallCardButtonsShare = true;
    @Key("small_card_buttons_upvote") public boolean smallCardButtonsUpvote = true;
    @Key("small_card_font_description") public int smallCardDescriptionFont = 9;
    @Key("small_card_size_description") public int smallCardDescriptionSize = 5;
    @Key("small_card_font_sticky_title") public int smallCardStickyTitleFont = 9;
    @Key("small_card_size_sticky_title") public int smallCardStickyTitleSize = 5;
    @Key("small_card_font_title") public int smallCardTitleFont = 9;
    @Key("small_card_size_title") public int smallCardTitleSize = 5;
    @Key("small_cards_thumbnail_align_left") public boolean smallCardsThumbnailAlignLeft = false;
    @Key("smaller_card_font_description") public int smallerCardDescriptionFont = 9;
    @Key("smaller_card_size_description") public int smallerCardDescriptionSize = 5;
    @Key("smaller_card_font_sticky_title") public int smallerCardStickyTitleFont = 9;
    @Key("smaller_card_size_sticky_title") public int smallerCardStickyTitleSize = 5;
    @Key("smaller_card_font_title") public int smallerCardTitleFont = 9;
    @Key("smaller_card_size_title") public int smallerCardTitleSize = 5;
    @Key("split_view_ui_mode") public int splitViewUiMode = 2;
    @Key("state_cache_enabled") public boolean stateCacheEnabled = true;
    @Key("stream_videos") public boolean streamVideos = true;
    @Key("subreddit_header_enabled") public boolean subredditHeaderEnabled = true;
    @Key("reverse_drawers") public boolean swapDrawers = false;
    @Key("swipe_dismiss_preference") public boolean swipeEnabled = true;
    @Key("swipe_sens") public float swipeSensitivity = 1.0f;
    @Key("swipe_dim") public boolean swipeShadow = true;
    @Key("quick_dismiss_preference") public boolean swipeToClose = true;
    @Key("sync_comment_sort") public String syncCommentSort = "confidence";
    @Key("sync_hidden") public boolean syncHidden = false;
    @Key("tap_to_collapse") public boolean tapToCollapse = true;
    @Key("temp_path") public String tempPath = "";
    @Key("card_text_labels") public boolean textIndicators = false;
    @Key("thumbnail_align") public boolean thumbnailAlign = false;
    @Key("time_range_end_hour") public int timeRangeEndHour = 7;
    @Key("time_range_end_minute") public int timeRangeEndMinute = 0;
    @Key("time_range_start_hour") public int timeRangeStartHour = 21;
    @Key("time_range_start_minute") public int timeRangeStartMinute = 0;
    @Key("tint_navigation_bar") public boolean tintNavigationBar = false;
    @Key("posts_quick_scroll") public boolean toolbarScrollToTop = true;
    @Key("transparent_background") public boolean transparentBackground = false;
    @Key("type_indicators") public boolean typeIndicators = true;
    @Key("ui_mode") public int uiMode = 1;
    @Key("use_eye_fab_icon") public boolean useEyeFabIcon = false;
    @Key("use_http3_networking") public boolean useHttp3Networking = false;
    @Key("video_legacy") public boolean useLegacyVideoPlayer = false;
    @Key("reddit_video_quality") public int videoQualityMode = 2;
    @Key("viewed_peek") public boolean viewedPeek = false;
    @Key("comments_volume_nav") public boolean volumeNavigation = false;
    @Key("white_navigation_preference") public boolean whiteNavigation = false;
    @Key("youtubeembed_preference") public boolean youtubeEmbed = true;
    @Key("hide_enabled") public boolean hideEnabled = true;
    @Key("auto_subreddit_themes") public boolean subredditColorsEnabled = true;
    /**
     * These three have no Key. Every reload rebuilds them from "card_view_mode",
     * "post_sort_preference" and "sync_sort", so values assigned to them are not saved and are
     * replaced at the next reload or save.
     */
    public boolean cardViewMode = true;
    public Pair<String, String> defaultSortPair = new Pair<>("hot", "");
    public Pair<String, String> syncSortTime = new Pair<>("hot", "");

    /**
     * Private, so instances come only from getInstance and DEFAULTS; the constructor itself loads
     * nothing.
     */
    private Settings2() {
    }

    /**
     * Synchronized so that two first callers cannot both create and load an instance. reload runs
     * before the instance is returned, so no caller sees the bare defaults of an unloaded object.
     */
    public static synchronized Settings2 getInstance() {
        if (instance == null) {
            instance = new Settings2();
            instance.reload();
        }
        return instance;
    }

    /**
     * Each call asks AccountPreferences afresh for the "Settings2" preferences rather than keeping
     * one object.
     */
    private static SharedPreferences preferences() {
        return AccountPreferences.getAccountPreferences("Settings2");
    }

    /**
     * Reads every setting again from the stored preferences; a missing or unreadable value gives
     * the default.
     */
    public synchronized void reload() {
        // One getAll snapshot serves every field, so all values come from the same state of the
        // store.
        Map<String, ?> stored = preferences().getAll();
        // getDeclaredFields also returns the static constants and the unkeyed fields, which the
        // Key check skips. Field order does not matter, because each field is loaded on its own.
        for (Field field : Settings2.class.getDeclaredFields()) {
            Key key = field.getAnnotation(Key.class);
            if (key == null) {
                continue;
            }
            try {
                // convert gives null both for a missing key and for text that does not parse, and
                // either case falls back to the default held by DEFAULTS. For example, a stored
                // "abc" for comments_load leaves commentLimit at 200.
                Object value = convert(stored.get(key.value()), field.getType());
                field.set(this, value != null ? value : field.get(DEFAULTS));
                // Recording the value actually set, defaults included, lets save tell which fields
                // were changed in memory since this load.
                loaded.put(field.getName(), field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        Object viewMode = stored.get("card_view_mode");
        // A missing value counts as card view. Otherwise only a value whose text is "0" does, so
        // Integer 0 and "0" give true and "1" gives false.
        cardViewMode = viewMode == null || "0".equals(String.valueOf(viewMode));
        // Both sort preferences go through sortPair, and the result replaces whatever was assigned
        // in memory.
        defaultSortPair = sortPair(stored.get("post_sort_preference"));
        syncSortTime = sortPair(stored.get("sync_sort"));
        // The comments screen stores the sort as an index into R.array.comment_sort ("6", Best,
        // by default); the API takes its name.
        Object commentSort = stored.get("comment_sort_preference");
        // String.valueOf lets text and numbers both work: a stored "2" or 2 selects "top".
        defaultCommentSort = COMMENT_SORTS[commentSort == null ? 6 : Integer.parseInt(String.valueOf(commentSort))];
    }

    /**
     * A value that is not a String, such as a stored int, is treated like a missing one. Only
     * non-empty text reaches PostsHelper.parseSortKey.
     */
    private static Pair<String, String> sortPair(Object stored) {
        if (!(stored instanceof String) || ((String) stored).isEmpty()) {
            return new Pair<>("hot", "");
        }
        return PostsHelper.parseSortKey((String) stored);
    }

    /**
     * Returns the stored value in the field's type, or null to ask for the default; null in gives
     * null out.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        try {
            if (type == boolean.class) {
                // Text is read with Boolean.valueOf, so "true" in any letter case gives true, and
                // any other text, such as "1" or "yes", gives false rather than the default.
                return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
            } else if (type == int.class) {
                // A stored Number is narrowed with intValue, so a stored float 2.7 gives 2. Text
                // is trimmed first, so " 200 " gives 200.
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value).trim());
            } else if (type == float.class) {
                // Floats follow the same rule: an int 3 becomes 3.0, and the text " 1.5 " becomes
                // 1.5.
                return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(String.valueOf(value).trim());
            }
            // The keyed fields left are Strings, so a stored value of any kind is kept as its
            // text.
            return String.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Writes every setting changed in memory since it was loaded to the stored preferences, in the
     * form the stored value already has (text stays text), then reloads, so that values put
     * straight into the preferences show too. With postChange a SettingsChangedEvent event is posted.
     */
    public synchronized void save(boolean postChange) {
        SharedPreferences preferences = preferences();
        // The stored map is read only to learn each key's existing form; changes are detected
        // against loaded, not against this map.
        Map<String, ?> stored = preferences.getAll();
        SharedPreferences.Editor editor = preferences.edit();
        for (Field field : Settings2.class.getDeclaredFields()) {
            Key key = field.getAnnotation(Key.class);
            if (key == null) {
                continue;
            }
            try {
                Object value = field.get(this);
                // Unchanged fields are skipped, so a value written straight into the preferences
                // since the last load is not overwritten by the stale in-memory copy.
                if (Objects.equals(value, loaded.get(field.getName()))) {
                    continue;
                }
                // Text wins whenever the stored value is text or the field is a String. For
                // example, with "200" stored for comments_load, setting 500 writes "500", so the
                // stored value keeps its type.
                if (stored.get(key.value()) instanceof String || value instanceof String) {
                    editor.putString(key.value(), String.valueOf(value));
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key.value(), (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key.value(), (Integer) value);
                } else {
                    // Float is the only keyed type left, so the cast holds for every field that
                    // reaches this branch.
                    editor.putFloat(key.value(), (Float) value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the reload below already sees the new values.
        editor.apply();
        // Reloading also refreshes loaded, so the next save compares against what was just
        // written.
        reload();
        // The event goes out after the reload, so receivers that read getInstance see the saved
        // values.
        if (postChange) {
            ApiClientHolder.getClient().post(new SettingsChangedEvent());
        }
    }

    /**
     * Writes straight to the preferences without touching the fields. A keyed field keeps its old
     * value until the next reload or save, and that save will not overwrite the new stored value
     * unless the field was also changed in memory.
     */
    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Works like putBoolean, for an int value.
     */
    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * Saves at once without posting SettingsChangedEvent. The same save also writes any other
     * field changed in memory.
     */
    public void setAutoNightMode(boolean autoNightMode) {
        this.autoNightMode = autoNightMode;
        save(false);
    }

    public void setThemeChanged(boolean themeChanged) {
        this.themeChanged = themeChanged;
    }

    /**
     * Read directly as text, with "0" when absent. It has no field, so reload does not cache it.
     */
    public String getDefaultBrowser() {
        return preferences().getString("default_browser", "0");
    }

    /**
     * Uses the system resources' configuration, so the test is the device's smallest width of
     * 600dp, not the width of any one window.
     */
    public boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isLargeText() {
        // With the default index of 1, only indices of 2 and above count as large.
        return fontSizeIndex > DEFAULTS.fontSizeIndex;
    }

    private static String baseUrlSetting() {
        // The preference wins; the system property is consulted only when the preference is absent
        // or empty.
        String url = preferences().getString(BASE_URL_KEY, null);
        if (url == null || url.isEmpty()) {
            url = System.getProperty(BASE_URL_KEY);
        }
        // Empty in both places means no override, the same as absent.
        if (url == null || url.isEmpty()) {
            return null;
        }
        // The slash is added so that paths append as they do to the built-in hosts; an address
        // that already ends in "/" is kept as it is.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A set base URL replaces the host completely, so every host passed here maps to the same
     * address. The setting is read on every call, so a change applies to the next URL built.
     */
    public static String url(String host) {
        String url = baseUrlSetting();
        return url != null ? url : host;
    }

    /**
     * A media host's link (images, albums, video) as it is fetched: unchanged, or with the base URL
     * set, on that address under a path named after its host ("https://v.redd.it/a" gives "<base>v.redd.it/a").
     */
    public static String mediaUrl(String link) {
        String url = baseUrlSetting();
        return url != null ? url + link.substring(link.indexOf("//") + 2) : link;
    }

    /**
     * Signed-in requests go to the OAuth host, the others to the public one.
     */
    public static String getBaseUrl(Context context) {
        // The host follows the sign-in state at the moment of the call, so an address built before
        // signing in keeps the public host.
        return url(AccountSession.getInstance().isLoggedIn() ? OAUTH_URL : WWW_URL);
    }

    public static String getSecondaryBaseUrl(Context context) {
        // Gives the same address as getBaseUrl.
        return getBaseUrl(context);
    }

    public static String getActionBaseUrl(Context context) {
        // Actions always use the OAuth host, whatever the sign-in state, unless the base URL
        // setting replaces it.
        return url(OAUTH_URL);
    }

    /**
     * Also the OAuth host, like getActionBaseUrl.
     */
    public static String getAccountBaseUrl(Context context) {
        return url(OAUTH_URL);
    }

    public static String getOauthUrl(Context context) {
        return url(OAUTH_URL);
    }

    public static String getDefaultUrl() {
        // Always the public host, or the base URL when one is set, regardless of sign-in.
        return url(WWW_URL);
    }

    /**
     * Whether media of one kind is fetched ahead: 0 images, 1 previews, 2 thumbnails, 3 gifs. Each
     * kind's preference holds "0" always, "1" on wifi only, or "2" never.
     */
    public static boolean shouldCache(Context context, int kind) {
        // kind indexes both arrays, so it must be 0 to 3, and the two arrays must keep the same
        // order.
        String[] keys = {"images_preload", "preview_preload", "thumbs_preload", "gifs_preload"};
        String[] defaults = {"0", "0", "0", "1"};
        // Reading through getAll lets a value stored as text or as a number reach the comparisons
        // as text.
        Object mode = preferences().getAll().get(keys[kind]);
        // Only gifs default to "1", wifi only; the other kinds default to fetching always.
        String value = mode != null ? String.valueOf(mode) : defaults[kind];
        if (value.equals("0")) {
            return true;
        }
        if (value.equals("1")) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service and no active network both count as not being on wifi.
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            // Any other network type, such as mobile data, gives false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        // Any value other than "0" or "1", including "2", means never.
        return false;
    }
}
