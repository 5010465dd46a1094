package app.state;

import java.io.Serializable;

/**
 * A named set of theme colors. The slots follow the keys of a theme's JSON backup: primary,
 * accent, highlight, primary text, secondary text, window (cardColor) and content
 * (innerCardColor). Two themes are equal when their names are.
 */
public class Theme implements Serializable {

    /**
     * All fields are final, so changing a color means creating a new Theme.
     */
    public final String name;
    public final int primaryColor;
    public final int accentColor;
    public final int iconColor;
    public final int highlightColor;
    public final int dividerColor;
    public final int primaryTextColor;
    public final int secondaryTextColor;
    public final int cardColor;
    public final int innerCardColor;
    public final boolean autoSubredditThemes;

    public Theme(String name, int primaryColor, int accentColor, int iconColor, int highlightColor, int dividerColor,
                 int primaryTextColor, int secondaryTextColor, int cardColor, int innerCardColor, boolean autoSubredditThemes) {
        this.name = name;
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.iconColor = iconColor;
        this.highlightColor = highlightColor;
        this.dividerColor = dividerColor;
        this.primaryTextColor = primaryTextColor;
        this.secondaryTextColor = secondaryTextColor;
        this.cardColor = cardColor;
        this.innerCardColor = innerCardColor;
        this.autoSubredditThemes = autoSubredditThemes;
    }

    @Override
    public boolean equals(Object o) {
        // Colors are ignored, so two themes with the same name but different colors are equal. A
        // null name equals nothing, not even itself, and names compare case-sensitively.
        return o instanceof Theme && name != null && name.equals(((Theme) o).name);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, matching equals; a theme with a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
