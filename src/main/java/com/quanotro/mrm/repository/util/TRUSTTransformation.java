package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.VirtualInOut;
import com.quanotro.mrm.repository.beans.schema.VirtualTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Creates a transformation that will indicate the TRUST field.
 * It lists the same fields as a {@link DirectTransformation},
 * but with TRUST inserted before the last field name.
 *
 * This is done only for "direct"-based transformations,
 * not for SQL expressions.
 */
@SuppressWarnings("TransformationLabel")
public class TRUSTTransformation {
    private static final Pattern DOT = Pattern.compile("\\.");

    private TRUSTTransformation() {}

    public static BENodeTransformation create(Iterable<CVTransformation> transformations) {
        List<InOut> inputs = new ArrayList<>();
        List<InOut> outputs = new ArrayList<>();
        for (CVTransformation transformation : transformations) {
            // Only "direct" transformations are copied; other types, including a null type, are
            // skipped, so an input with none of them gives empty input and output lists.
            if (StringUtils.equals("direct", transformation.getType())) {
                // Inputs and outputs are gathered into separate lists in source order, each entry
                // keeping its matching position.
                addTRUSTs(inputs, transformation.getInputs());
                addTRUSTs(outputs, transformation.getOutputs());
            }
        }
        return new VirtualTransformation("TRUST", inputs, outputs);
    }

    /**
     * Create VirtualInOut for field= direct.parent.TRUST.name
     * name= "trust" + direct.name
     */   
    private static void addTRUSTs(Collection<InOut> trustInOut, Iterable<? extends InOut> directInOut) {
        for (InOut inOut : directInOut) {
            String fieldPath = inOut.getField();
            // A path with no dot gives -1, so the prefix is empty and the result is "TRUST.name";
            // a null field fails here.
            int lastDot = fieldPath.lastIndexOf('.');
            String fieldPrefix = fieldPath.substring(0, lastDot + 1); // include '.'
            String fieldName = fieldPath.substring(lastDot + 1);

            // For example "a.b.name" becomes "a.b.TRUST.name", with TRUST inserted before the last
            // segment.
            String trustField = fieldPrefix + "TRUST" + "." + fieldName;
            String name = "trust" + inOut.getName();
            trustInOut.add(new VirtualInOut(name, trustField, null));
        }
    }
}
