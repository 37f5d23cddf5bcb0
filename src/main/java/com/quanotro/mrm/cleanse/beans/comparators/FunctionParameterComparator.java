package com.quanotro.mrm.cleanse.beans.comparators;

import com.quanotro.mrm.cleanse.beans.FunctionParameter;

import java.util.Comparator;

/**
 * Used to compare two function parameters. The comparator uses <code>getSequenceNumber()</code> to compare.
 */
public class FunctionParameterComparator implements Comparator<FunctionParameter> {
    @Override
    public int compare(FunctionParameter o1, FunctionParameter o2) {
        // Ascending by sequence number; equal numbers compare as 0, so parameters sharing a
        // sequence keep no defined relative order.
        return new Integer(o1.getSequenceNumber()).compareTo(Integer.valueOf(o2.getSequenceNumber()));
    }
}
