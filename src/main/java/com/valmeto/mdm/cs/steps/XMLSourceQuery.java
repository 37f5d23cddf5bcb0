/*
 * Maps dotted or slashed source paths to SDO paths and reads values from XML-backed data objects.
 * In open sequenced mode, index [1] is added to every segment but the last. A null read whose path
 * ends in [1]/value then retries without that tail.
 */
package com.valmeto.mdm.cs.steps;

import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

public class XMLSourceQuery extends SourceQuery {

    public static final String VALUE_TAIL = "[1]/value";
    private boolean openSequencedType;

    public XMLSourceQuery(boolean openSequencedType) {
        this.openSequencedType = openSequencedType;
    }

    @Override
    protected String sourcePathToSdoPath(String sourcePath) {
        String[] split = COUtil.pathSegments(sourcePath);
        if (openSequencedType) {
            // For example a/b/c becomes a[1]/b[1]/c, while a[2]/b stays a[2]/b.
            for (int i = 0; i < split.length; i++) {
                String item = split[i];
                // every segment but the last gets [1] unless it already has an index
                if (i < split.length - 1 && !item.contains("[")) {
                    item += "[1]";
                }
                split[i] = item;
            }
        }
        // When not in open sequenced mode, the segments are rejoined unchanged.
        return StringUtils.join(Arrays.asList(split), "/");
    }

    @Override
    protected SdoValue getValue(DataObject dataObject, String sdoPath) {
        SdoValue value = super.getValue(dataObject, sdoPath);
        if (value.getValue() == null &&
            openSequencedType &&
            sdoPath.endsWith(VALUE_TAIL)) {
            // fall back to the value at the path without the [1]/value tail
            String path = sdoPath.substring(0, sdoPath.length() - VALUE_TAIL.length());
            // For x[1]/b[1]/value the retry reads x[1]/b, and only when that property is set.
            if (dataObject.isSet(path)) {
                value = new SdoValue(dataObject.get(path), true);
            }
        }
        return value;
    }

}
