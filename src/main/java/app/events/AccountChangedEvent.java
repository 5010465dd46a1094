package app.events;

/**
 * Carries the position of the account to sign in to.
 */
public class AccountChangedEvent {

    public int position;

    /**
     * The position is stored as given, with no range check here.
     */
    public AccountChangedEvent(int position) {
        this.position = position;
    }
}
