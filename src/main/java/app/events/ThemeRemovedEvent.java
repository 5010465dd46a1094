package app.events;

import app.state.Theme;

/**
 * Carries the theme removed from the theme picker.
 */
public class ThemeRemovedEvent {

    /**
     * Theme.equals compares names only, so this matches any theme with the same name.
     */
    public Theme theme;

    public ThemeRemovedEvent(Theme theme) {
        this.theme = theme;
    }
}
