package app.events;

/**
 * Volume up was pressed on the screen with this id.
 */
public class VolumeUpEvent {

    /**
     * Lets a receiver tell whether the press happened on its own screen.
     */
    public long screenId;

    public VolumeUpEvent(long screenId) {
        this.screenId = screenId;
    }
}
