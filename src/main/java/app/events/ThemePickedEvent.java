package app.events;

import app.state.Theme;

/**
 * Carries the theme picked in the theme picker.
 */
public class ThemePickedEvent {

    /**
     * Theme.equals compares names only, so this matches any theme with the same name.
     */
    public Theme theme;

    public ThemePickedEvent(Theme theme) {
        this.theme = theme;
    }
}
