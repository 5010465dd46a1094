package animation;

public interface IntProvider {
    /**
     * Supplies the layout resource id on demand.
     */
    int getLayoutId();
}
