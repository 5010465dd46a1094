package app.events;

/**
 * Volume down was pressed on the screen with this id.
 */
public class VolumeDownEvent {

    /**
     * Lets a receiver tell whether the press happened on its own screen.
     */
    public long screenId;

    public VolumeDownEvent(long screenId) {
        this.screenId = screenId;
    }
}
