/*
 * Compiles each link and markup regex once, when the class loads, all with CASE_INSENSITIVE, and
 * hands out the same Pattern objects through static getters. Pattern instances are immutable and
 * can be shared across threads, but each caller must make its own Matcher. Several patterns end in
 * (\b|/|\?), so a match stops at a word boundary, slash or question mark rather than at the end of
 * the text.
 */
package app;

import java.util.regex.Pattern;

/**
 * Shared static regex patterns used for Reddit link and markup detection.
 */
public final class LinkPatterns {

    private static final Pattern multiredditPattern = Pattern.compile("(http(s)*:)*//((\\w)+\\.)*reddit\\.com(/u(ser)*/([\\.\\+a-zA-Z0-9_-])+)*/m/([\\.\\+a-zA-Z0-9_-])+(\\b|/|\\?)",
                                                                      Pattern.CASE_INSENSITIVE);

    /**
     * Matches markup such as "[](#sprite12-p3)". Group 2 holds the first digit run and group 3 the
     * second, each 1 to 10 digits long.
     */
    private static final Pattern spritePattern = Pattern.compile("(\\[\\]\\(#sprite)([0-9]{1,10})\\-p([0-9]{1,10})(\\))", Pattern.CASE_INSENSITIVE);

    private static final Pattern xkcdPattern = Pattern.compile("http(s)*://(www\\.)*xkcd.com/([0-9]){1,4}(/)*", Pattern.CASE_INSENSITIVE);

    /**
     * The name part is \w+ only, so for a name containing a hyphen the match ends at the hyphen.
     */
    private static final Pattern userPattern = Pattern.compile("http(s)*://(www\\.|m\\.)*reddit\\.com/u(ser)*/(\\w)+(\\b|/|\\?)", Pattern.CASE_INSENSITIVE);

    /**
     * Besides plain "/r/name", this also takes a trailing "/about/..." part, matched lazily up to
     * the next word boundary.
     */
    private static final Pattern subredditPattern = Pattern.compile("http(s)*://(www\\.|m\\.)*reddit\\.com/r/([\\.\\+a-zxA-Z0-9_-])+(\\b|/about/(.*?)\\b|/|\\?)", Pattern.CASE_INSENSITIVE);

    private static final Pattern subredditPostPattern = Pattern.compile("(http(s)*:)*//((\\w)+\\.)*reddit\\.com/r/([\\.\\+a-zA-Z0-9_-])+(/comments)*/([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+(\\b|/|\\?)",
                                                                        Pattern.CASE_INSENSITIVE);

    /**
     * The subreddit segment is optional but "/comments/" is required. Optional context or "/#..."
     * fragment parts may follow.
     */
    private static final Pattern commentPattern = Pattern.compile("(http(s)*:)*//((\\w)+\\.)*reddit\\.com(/r/([\\.\\+a-zA-Z0-9_-])+)*/comments/([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+((/\\?context=\\[([0-9])+\\])|(/#([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+))*(\\b|/|\\?)*",
                                                                  Pattern.CASE_INSENSITIVE);

    /**
     * Has no host part, so find() also hits the path inside an absolute reddit link, such as
     * "/r/pics/comments/abc" within a full URL.
     */
    private static final Pattern relativePostPattern = Pattern.compile("/r/([\\.\\+a-zA-Z0-9_-])+/([!:%&\\?=\\.\\+/a-zA-Z0-9_-])+(\\b|/|\\?)", Pattern.CASE_INSENSITIVE);

    /**
     * The broadest reddit pattern here: any subdomain followed by a single path segment of name
     * characters.
     */
    private static final Pattern redditLinkPattern = Pattern
            .compile("http(s)*://((\\w)+\\.)*reddit\\.com/([\\.\\+a-zA-Z0-9_-])+(\\b|/|\\?)",
                     Pattern.CASE_INSENSITIVE);

    /**
     * Everything except "/w" is optional, so a bare "/w" or "/wiki" in text matches. With find(),
     * the lazy tail takes no characters, so "/wiki/index" matches only "/wiki/"; matches()
     * consumes the rest.
     */
    private static final Pattern wikiPattern = Pattern.compile("(((http(s)*:)*//((\\w)+\\.)*reddit\\.com)*/r/(\\w)+)*/w(iki)*(/(.*?))*", Pattern.CASE_INSENSITIVE);

    /**
     * Matches just the scheme and host, so it hits the start of any imgur link on any subdomain.
     */
    private static final Pattern imgurPattern = Pattern.compile("http(s)*://((\\w)+\\.)*imgur\\.com(\\b|/|\\?)", Pattern.CASE_INSENSITIVE);

    /**
     * Each letter may repeat and a trailing "s" is allowed, so "[spoiler]", "[spoilers]" and
     * "[ssspoiler]" all match. The lazy (.*?) takes nothing under find().
     */
    private static final Pattern spoilerPattern = Pattern.compile("\\[(s|S)+(p|P)+(o|O)+(i|I)+(l|L)+(e|E)+(r|R)+(s|S)*\\](.*?)", Pattern.CASE_INSENSITIVE);

    /**
     * The host is optional and query characters may follow, as in
     * "/message/compose?to=name&subject=hi".
     */
    private static final Pattern messagePattern = Pattern.compile("(http(s)*://((\\w)+\\.)*reddit\\.com)*/message/compose([!:%&\\?=\\.\\+/a-zA-Z0-9_-])*(\\b|/|\\?)", Pattern.CASE_INSENSITIVE);

    private static final Pattern domainPattern = Pattern.compile("http(s)*://((\\w)+\\.)*reddit\\.com/domain/([!:%&\\?=\\.\\+/a-zA-Z0-9_-])*(\\b|/|\\?)", Pattern.CASE_INSENSITIVE);

    /**
     * Matches "[](/name)" where the name comes from the fixed list. The + lets several listed
     * names run together inside one pair of parentheses.
     */
    private static final Pattern ponyEmotePattern = Pattern.compile("\\[\\]\\(/(ajlie|priceless|flutterjerk|flutterroll|twipride|celestiamad|twicrazy|spikemeh|lunateehee|"
                                                                    + "lunawait|derpwizard|abmeh|ajhappy|pinkiefear|twibeam|scootaderp|raritydaww|scootacheer|"
                                                                    + "swagintosh|pinkieawe|ajsup|flutterwhoa|rdcry|silverspoon|ohcomeon|ppcute|abbored|rarityreally|"
                                                                    + "raritynews|sbbook|scootaplease|applegasp|twiright|celestiawut|grannysmith|rarishock|"
                                                                    + "shiningarmor|chrysalis|cadance|applederp|flutterfear|ppboring|rarityyell|fluttershy|"
                                                                    + "ajcower|ajsly|eeyup|rdsmile|fluttersrs|raritydress|takealetter|rdwut|ppshrug|spikenervous|"
                                                                    + "noooo|dj|fluttershh|flutteryay|squintyjack|spikepushy|ajugh|raritywut|dumbfabric|raritywhy|"
                                                                    + "trixiesmug|flutterwink|rarityannoyed|soawesome|ajwut|twisquint|raritywhine|rdcool|abwut|"
                                                                    + "manspike|cockatrice|facehoof|rarityjudge|rarityprimp|twirage|ppseesyou|rdsitting|rdhappy|"
                                                                    + "rdannoyed|trixiesad|twismug|twismile|twistare|changeling|ohhi|party|hahaha|rdscared|"
                                                                    + "flutterblush|gross|derpyhappy|twidaw|ajfrown|hmmm|joy|whattheflut|raritysad|fabulous|derp|"
                                                                    + "cadencesmile|louder|lunasad|derpyshock|shiningpride|pinkamina|loveme|lunagasp|fluttercry|"
                                                                    + "scootaloo|celestia|angel|sneakybelle|allmybits|zecora|photofinish|ppreally|fillytgap|rdhuh|"
                                                                    + "snails|twisad|lyra|bonbon|spitfire|lunamad|cutealoo|happyluna|sotrue|discordsad|wahaha|"
                                                                    + "sbstare|punchdrunk|maud|huhhuh|absmile|dealwithit|pinkiepout|nmm|whooves|rdsalute|twisecret|"
                                                                    + "octavia|colgate|cheerilee|sunsetshimmer|ajbaffle|abhuh|thehorror|sunsetsneaky|twiponder|"
                                                                    + "spikewtf|awwyeah|scootablue|gilda|discentia|macintears|spikehappy|pinkiesad|starlightrage|"
                                                                    + "ajdoubt|flutterhay|diamondtiara|bulkbiceps|spikewhoa|sbwtf|sombra|scootaeww|wasntme|"
                                                                    + "nightmaregrin|sbshocked|discordgrump|twipbbt|spikeapproves|guard|troubleshoes|flimflam|"
                                                                    + "flutternice|abstern|rdsnrk|cocosmile|ppdont|apathia|thcalm|skeptiloo|ajcry|ooh|limestonegrin|"
                                                                    + "rarityeww|raritytired|raritygrump|flutterkay|notangry|goodjob)+\\)", Pattern.CASE_INSENSITIVE);

    public static Pattern getMultiredditPattern() {
        return multiredditPattern;
    }

    public static Pattern getSpritePattern() {
        return spritePattern;
    }

    public static Pattern getXkcdPattern() {
        return xkcdPattern;
    }

    public static Pattern getUserPattern() {
        return userPattern;
    }

    public static Pattern getSubredditPattern() {
        return subredditPattern;
    }

    public static Pattern getWikiPattern() {
        return wikiPattern;
    }

    public static Pattern getMessagePattern() {
        return messagePattern;
    }

    public static Pattern getDomainPattern() {
        return domainPattern;
    }

    public static Pattern getSubredditPostPattern() {
        return subredditPostPattern;
    }

    public static Pattern getCommentPattern() {
        return commentPattern;
    }

    public static Pattern getRedditLinkPattern() {
        return redditLinkPattern;
    }

    public static Pattern getRelativePostPattern() {
        return relativePostPattern;
    }

    public static Pattern getImgurPattern() {
        return imgurPattern;
    }

    public static Pattern getPonyEmotePattern() {
        return ponyEmotePattern;
    }
}
