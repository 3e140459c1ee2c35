package androidx.recyclerview;

public final class R$attr {
    /**
     * Attribute id that RecyclerView styling is looked up by.
     */
    public static final int recyclerViewStyle = 2130969646;

    public R$attr() {
    }
}
