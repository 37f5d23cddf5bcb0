/*
 * Builds virtual transformations that carry either the business-object system fields or the
 * pendingProtected field between a mapping group's field names and their CO field names. Both
 * methods take the path-and-name entries that PathsAndNamesFactory produces for the group and add
 * one input and one output per field. Whether the group's parent mapping is a CO2View decides the
 * direction. Both methods finish with a label pair.
 */
package com.quanotro.mrm.repository.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.VirtualInOut;
import com.quanotro.mrm.repository.beans.schema.VirtualTransformation;

import java.util.ArrayList;
import java.util.List;

public class VirtualTransformationUtil {
    /**
     * Name used on both sides of the pass-through pair that ends every transformation built here.
     */
    public static final String LABEL = "label";
    
    private VirtualTransformationUtil() {
    }

    public static BENodeTransformation createSystemFieldsTransformation(MrmRepository mrmRepository, AbstractCVGroup<?,?> abstractCVGroup) {
        final List<PathsAndNames> pathsAndNames = new PathsAndNamesFactory(mrmRepository).getPathsAndNames(abstractCVGroup);
        // For a CO2View, each input's second argument is the CO field and each output's is the
        // name; otherwise the two are swapped.
        final boolean co2View = abstractCVGroup.getParentMapping() instanceof CO2View;
    	List<InOut> inputs = new ArrayList<InOut>();
    	List<InOut> outputs = new ArrayList<InOut>();

    	for( PathsAndNames pathsAndName : pathsAndNames ) {
    		// One input and one output per entry and system field: with 2 entries and 3 system
    		// fields, each list gets 6 pairs, then the label pair, for 7.
    		for( String boSystemField : CoSdoTypeHelper.getBoSystemFieldNames(true) ) {
    			String name = pathsAndName.getName(boSystemField);
                String coField = pathsAndName.getCoField(boSystemField);
    	    	inputs.add(new VirtualInOut(name, co2View ? coField : name, null));
    	    	outputs.add(new VirtualInOut(name, co2View ? name : coField, null));
    		}
    	}
    	// Added once after the loops, so both lists hold at least the label even when the group
    	// yields no entries.
    	inputs.add(new VirtualInOut(LABEL,LABEL,null));
    	outputs.add(new VirtualInOut(LABEL,LABEL,null));
    	return new VirtualTransformation("SYSTEM_FIELDS", inputs, outputs);
    }
    
    public static BENodeTransformation createPendingProtectedFieldTransformation(MrmRepository mrmRepository, AbstractCVGroup<?,?> abstractCVGroup) {
        final List<PathsAndNames> pathsAndNames = new PathsAndNamesFactory(mrmRepository).getPathsAndNames(abstractCVGroup);
        final boolean co2View = abstractCVGroup.getParentMapping() instanceof CO2View;
        List<InOut> inputs = new ArrayList<InOut>();
        List<InOut> outputs = new ArrayList<InOut>();

        for( PathsAndNames pathsAndName : pathsAndNames ) {
            // Unlike the system-field variant, there is one fixed field per entry, so each list
            // gets one pair per entry.
            String name = pathsAndName.getName("pendingProtected");
            String coField = pathsAndName.getCoField("pendingProtected");
            inputs.add(new VirtualInOut(name, co2View ? coField : name, null));
            outputs.add(new VirtualInOut(name, co2View ? name : coField, null));
        }
        inputs.add(new VirtualInOut(LABEL,LABEL,null));
        outputs.add(new VirtualInOut(LABEL,LABEL,null));
        return new VirtualTransformation("PENDING_PROTECTED_FIELD", inputs, outputs);
    }
}
