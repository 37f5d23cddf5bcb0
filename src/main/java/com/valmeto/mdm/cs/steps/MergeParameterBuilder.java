/*
 * Assembles a merge request whose parameters name a target business entity and the keys of the
 * source entities to merge into it. The constructor creates the request and its parameter object
 * and links them, so each setter writes into the object that build returns. Build hands out that
 * same instance every time it is called.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.xml.sdo.SDOFactory;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

import mdm.informatica.cs_ors.Merge;
import mdm.informatica.cs_ors.MergeParameters;

public class MergeParameterBuilder {

    private final StepContext stepContext;

    private final SDOFactory sdoFactory;

    private final Merge merge;

    private final MergeParameters mergeParameters;

    public MergeParameterBuilder(StepContext stepContext) {
        this.stepContext = stepContext;
        // The factory uses the step's helper context, so every object created here belongs to that
        // context's types.
        this.sdoFactory = new SDOFactory(stepContext.getHelperContext());

        this.merge = sdoFactory.create(Merge.class);

        this.mergeParameters = sdoFactory.create(MergeParameters.class);
        merge.setParameters(mergeParameters);
    }

    /**
     * A null id is ignored, leaving any earlier value in place.
     */
    public MergeParameterBuilder setInteractionId(String interactionId) {
        if (interactionId != null) {
            mergeParameters.setInteractionId(interactionId);
        }
        return this;
    }

    public MergeParameterBuilder setBEKey(CompositeObjectBase targetBE) throws StepException {
        BusinessEntityKey beKey = buildBEKey(targetBE);
        mergeParameters.setBusinessEntityKey(beKey);
        return this;
    }

    /**
     * Makes one key per source entity, in list order; an empty list gives an empty key list.
     */
    public MergeParameterBuilder setKeysAndOverrides(List<CompositeObjectBase> sourceBEs) {
        KeysAndOverrides keysAndOverrides = buildKeysAndOverrides(sourceBEs);
        mergeParameters.setKeysAndOverrides(keysAndOverrides);
        return this;
    }

    public Merge build() {
        return merge;
    }

    /**
     * The key carries only the rowid read from the object, with no other key fields.
     */
    private BusinessEntityKey buildBEKey(CompositeObjectBase coBase) throws StepException {
        DataObject coSdo = (DataObject) coBase;
        String beName = getBeName(coSdo);
        Key key = buildKey(coBase);

        BusinessEntityKey beKey = sdoFactory.create(BusinessEntityKey.class);
        beKey.setName(beName);
        beKey.setKey(key);
        return beKey;
    }

    /**
     * @return the real CO root name resolved from the object's type name
     */
    private String getBeName(DataObject coSdo) throws StepException {
        return MetaDataUtils.getRealCORootName(stepContext, coSdo.getType().getName());
    }

    private KeysAndOverrides buildKeysAndOverrides(List<CompositeObjectBase> coBases) {
        List<Key> keys = buildKeys(coBases);
        KeysAndOverrides keysAndOverrides = sdoFactory.create(KeysAndOverrides.class);
        keysAndOverrides.setKeys(keys);
        return keysAndOverrides;
    }

    private List<Key> buildKeys(List<CompositeObjectBase> coBases) {
        List<Key> keys = new ArrayList<>();
        for (CompositeObjectBase coBase : coBases) {
            Key key = buildKey(coBase);
            keys.add(key);
        }
        return keys;
    }

    private Key buildKey(CompositeObjectBase coBase) {
        String rowidObject = getRowidObject(coBase);

        Key key = sdoFactory.create(Key.class);
        key.setRowid(rowidObject);
        return key;
    }

    /**
     * Reads the rowid through a path led by the object's own type name; for a type named Person
     * the path is Person/rowidObject.
     */
    private String getRowidObject(CompositeObjectBase coBase) {
        DataObject coSdo = (DataObject) coBase;
        return coSdo.getString(coSdo.getType().getName() + "/rowidObject");
    }

}
