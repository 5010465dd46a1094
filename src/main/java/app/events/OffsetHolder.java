package app.events;

/**
 * Carries a single integer offset.
 */
public class OffsetHolder {

    public int offset;

    public OffsetHolder(int offset) {
        this.offset = offset;
    }
}
