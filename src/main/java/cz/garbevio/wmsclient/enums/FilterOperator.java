/*
 * Pairs each comparison operator with a fixed key string, identical to the constant name, and a
 * string resource id for a label shown to the user.
 */
package cz.garbevio.wmsclient.enums;

import android.content.Context;

import cz.garbevio.wmsclient.R;

public enum FilterOperator {
    StartsWith("StartsWith", R.string.filter_operator_starts),
    Contains("Contains",R.string.filter_operator_contains),
    DoesNotStartWith("DoesNotStartWith",R.string.filter_operator_not_starts),
    DoesNotContain("DoesNotContain",R.string.filter_operator_not_contains),
    Equal("Equal",R.string.filter_operator_equal),
    LessThan("LessThan",R.string.filter_operator_less),
    LessThanOrEqual("LessThanOrEqual",R.string.filter_operator_less_equal),
    GreaterThan("GreaterThan",R.string.filter_operator_greater),
    GreaterThanOrEqual("GreaterThanOrEqual",R.string.filter_operator_greater_equal),
    NotEqual("NotEqual",R.string.filter_operator_not_equal);

    private String key;
    private int resId;


    FilterOperator(String key, int resId) {
        this.key = key;
        this.resId = resId;
    }

    public String getKey() {
        return key;
    }

    /**
     * Resolves the resource through the given context on every call, so the label follows that
     * context's configuration while getKey stays fixed.
     */
    public String getValue(Context context) {
        return context.getString(resId);
    }


}
