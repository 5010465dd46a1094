package app.state;

import java.io.Serializable;

/**
 * The "about" data of a user (t2) or subreddit (t5) as ProfileRequest reads it.
 */
public class ProfileData implements Serializable {

    /**
     * No serialVersionUID is declared, so any field change alters the default one, and copies
     * serialized before the change then fail to read.
     */
    public String accountAge;
    public String joinedDate;
    public int subscribers;
    public int linkKarma;
    public int commentKarma;
    public boolean over18;
    public boolean isFriend;
    public String name;
    public String keyColor;
    public String bannerImg;
    public String iconImg;
    public String displayName;
}
