package com.quanotro.mrm.cleanse.beans.comparators;

import com.quanotro.mrm.cleanse.beans.Function;

import java.util.Comparator;

/**
 * Used to compare two functions by name, ignoring case. If the first function name is equal to the second
 * function name then the comparison returns 0; if the first function name is alphabetically before the second
 * function name then the comparison is < 0 and > 0 when the opposite is true.
 *
 * @see com.quanotro.mrm.cleanse.beans.Function
 */
public class FunctionComparator implements Comparator {
    /**
     * @see Comparator#compare(Object, Object)
     */
    @Override
    public int compare(Object object1, Object object2) {
        // Both arguments must be Function instances with non-null names; anything else fails with
        // a ClassCastException or NullPointerException rather than sorting last.
        Function method1 = (Function) object1;
        Function method2 = (Function) object2;
        return method1.getName().compareToIgnoreCase(method2.getName());
    }
}
