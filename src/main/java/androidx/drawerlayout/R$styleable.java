package androidx.drawerlayout;

public final class R$styleable {
    /**
     * Index into DrawerLayout below; that array has one entry, so it must stay 0.
     */
    public static final int DrawerLayout_elevation;
    /**
     * Attribute ids in the order that styleable indexes refer to.
     */
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968622, 2130969217};
    public static final int[] DrawerLayout = {2130969003};
    public static final int[] FontFamily = {2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969103, 2130969112, 2130969113, 2130969114, 2130969952};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};

    public R$styleable() {
    }

    static {
        DrawerLayout_elevation = 0;
    }
}
