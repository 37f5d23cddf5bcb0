/*
 * Orders function libraries by name, ignoring case, by casting both arguments to FunctionLibrary;
 * an argument of any other type fails with ClassCastException.
 */
package com.quanotro.mrm.cleanse.beans.comparators;

import com.quanotro.mrm.cleanse.beans.FunctionLibrary;

import java.util.Comparator;

/**
 * Used to compare two function libraries.
 *
 * @see com.quanotro.mrm.cleanse.beans.FunctionLibrary
 */
public class FunctionLibraryComparator implements Comparator {
    /**
     * @see Comparator#compare(Object, Object)
     */
    @Override
    public int compare(Object object1, Object object2) {
        FunctionLibrary library1 = (FunctionLibrary) object1;
        FunctionLibrary library2 = (FunctionLibrary) object2;
        // A null name on library1 throws NullPointerException here.
        return library1.getName().compareToIgnoreCase(library2.getName());
    }
}
