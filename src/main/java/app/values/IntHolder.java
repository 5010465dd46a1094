package app.values;

/**
 * Carries a single int value, such as the index picked in the album grid.
 */
public class IntHolder {

    /**
     * The field is public and mutable, so whoever holds the instance can change it in place.
     */
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
