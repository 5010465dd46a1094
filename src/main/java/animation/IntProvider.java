package animation;

public interface IntProvider {
    /**
     * Supplies a count on demand.
     */
    int getCount();
}
