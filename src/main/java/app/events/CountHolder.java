package app.events;

/**
 * Carries a single integer count.
 */
public class CountHolder {

    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
