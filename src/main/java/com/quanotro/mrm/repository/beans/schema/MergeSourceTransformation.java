/*
 * Custom transformation whose name is the fixed merge-source marker constant.
 */
package com.quanotro.mrm.repository.beans.schema;

public class MergeSourceTransformation extends CustomTransformation {
    public static final String MERGE_SOURCE = "~merge~source~";

    public MergeSourceTransformation() {
        super(MERGE_SOURCE);
    }
}
