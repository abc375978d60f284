package cz.garbevio.wmsclient;

/**
 * Binding ids, as the data-binding compiler would generate them (the binding classes and view
 * models use these ids).
 */
public class BR {
    public static final int _all = 0;
    public static final int enabled = 1;
    public static final int model = 2;
    public static final int spinnerItems = 3;
    public static final int text = 4;
    public static final int viewmodel = 5;
    public static final int visibility = 6;
}
