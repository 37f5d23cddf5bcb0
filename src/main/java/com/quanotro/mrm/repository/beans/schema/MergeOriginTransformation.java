/*
 * Custom transformation whose name is the fixed merge-origin marker constant.
 */
package com.quanotro.mrm.repository.beans.schema;

public class MergeOriginTransformation extends CustomTransformation {
    public static final String MERGE_ORIGIN = "~merge~origin~";

    public MergeOriginTransformation() {
        super(MERGE_ORIGIN);
    }
}
