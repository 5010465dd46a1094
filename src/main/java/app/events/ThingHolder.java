package app.events;

import app.state.Theme;

/**
 * Carries a single Theme value.
 */
public class ThingHolder {

    public Theme thing;

    public ThingHolder(Theme thing) {
        this.thing = thing;
    }
}
