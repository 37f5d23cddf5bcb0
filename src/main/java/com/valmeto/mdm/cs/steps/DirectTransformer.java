/*
 * A transformer that passes input values through unchanged. toInputMap builds a map from each
 * input name to the value read from the source data object, and transformMap returns that map as
 * it is.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.SdoCachingGetter;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DirectTransformer extends MapBasedTransformer {
    private static final Logger LOGGER = Logger.getLogger(DirectTransformer.class);

    public DirectTransformer(
            MrmRepository mrmRepository,
            StepContext stepContext,
            BENodeTransformation transformation,
            SourceQuery sourceQuery) {
        super(mrmRepository, stepContext, transformation, sourceQuery);
    }

    @Override
    protected Map<String,Object> transformMap(Map<String, Object> dataMap) throws StepException {
        // Do nothing
        return dataMap;
    }

    @Override
    protected Map<String, Object> toInputMap(DataObject source){
        // Starts from the values getValues returns for the inputs; a field value that is set in
        // the source then replaces the entry of the same name.
        Map<String, Object> dataMap = new HashMap<>(getValues(transformation.getInputs()));
        // One caching getter is shared across all inputs of this source.
        SdoCachingGetter getter = new SdoCachingGetter(sourceQuery, source, stepContext);

        for(InOut input : transformation.getInputs()){
            SdoValue sdoValue = getter.getSdoValue(input.getField());
            // Unset fields keep the starting entry. A set field holding null is stored as
            // TrueNull, so an explicit null is not the same as a missing key.
            if (sdoValue.isSet()){
                Object value = sdoValue.getValue();
                dataMap.put(input.getName(), value == null ? TrueNull : value);
            }
        }

        return dataMap;
    }
}
