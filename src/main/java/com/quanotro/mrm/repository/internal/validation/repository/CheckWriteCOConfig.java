/*
 * Validates the write CO configuration against the CO configuration: each write root and,
 * recursively, each write child must map by path onto a simple or reference CO node, with valid
 * names that are unique among siblings. The errors field is replaced at the start of validate and
 * the recursive helpers add to it directly, so they report into the list of the current call. When
 * a write child declares a ByUniqueColumn strategy, the named field must exist on the matching CO
 * entity, following a reference to its target object.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.valmeto.mdm.cs.jaxb.writeco.ByUniqueColumnStrategyElement;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Checks the Write CO config for consistency of names, paths, etc.
 */
public class CheckWriteCOConfig extends CheckCompositeBase {

    private static final String CHECKLET_ID = "CheckWriteCOConfig";

    // WriteCO checks
    private static final int INVALID_WRITE_CO_XML                         = 15000;
    private static final int MISSED_CO_NODE                               = 15001;
    private static final int MISSED_BY_UNIQUE_COLUMN_FIELD                = 15106;

    /**
     * Errors of the current validate call; the list is replaced at the start of each call.
     */
    private List<ValidationError> errors = new ArrayList<ValidationError>();

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    @Override
    protected String getCheckletId() {
        return CHECKLET_ID;
    }

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        // Replacing the list rather than clearing it leaves a list returned by an earlier call
        // unchanged.
        errors = new ArrayList<ValidationError>();
        WriteCOConfig writeCOConfig = repository.getWriteCOConfig();
        COConfig coConfig = repository.getCOConfig();
        if (writeCOConfig != null) {
            validateXml(errors, writeCOConfig, INVALID_WRITE_CO_XML);
            // The CO checks run only when there are child objects; otherwise only the XML check
            // applies, and a missing CO config with child objects gives error 15104 naming the
            // write config.
            if (!writeCOConfig.getChildObjects().isEmpty()) {
                if (coConfig == null) {
                    errors.add(createError(15104, writeCOConfig.getName()));
                } else {
                    // A list, not a set, so duplicate names survive for validateUniqueNames; the
                    // root level passes null where nested levels pass the parent write CO.
                    Collection<String> names = new ArrayList<String>();
                    for (WriteCORoot root: writeCOConfig.getWriteRoots()) {
                        names.add(root.getName());
                        validateWriteCOAbstract(coConfig, writeCOConfig, root);
                    }
                    validateUniqueNames(errors, names, null);
                }
            }
        }
        return errors;
    }

    private void validateWriteCOAbstract(COConfig coConfig, WriteCOConfig writeCOConfig, WriteCOAbstract<?,?> writeCO) {
        String thisPath = COUtil.buildPath(writeCO);
        validateName(errors, thisPath, writeCO.getName());
        // The write CO path is looked up directly in the CO config, so the write tree has to
        // mirror the CO tree's names.
        XmlObject<?,?> coXmlObject = COUtil.getNode(coConfig, thisPath);
        // When the node is missing or of another kind, its children are not visited, so problems
        // below a missing node are not reported.
        if (coXmlObject == null || (!(coXmlObject instanceof COSimple) && !(coXmlObject instanceof COReference))) {
            errors.add(createError(MISSED_CO_NODE, thisPath));
        }
        else {
            Collection<String> names = new ArrayList<String>();
            for (WriteCOAbstract<?,?> child: writeCO.getWriteChildren()) {
                names.add(child.getName());
                validateWriteCOAbstract(coConfig, writeCOConfig, child);
            }
            validateUniqueNames(errors, names, writeCO);
            // The child-specific check runs after its whole subtree has been validated.
            if (writeCO instanceof WriteCOChild) {
                validateWriteCOChild(coXmlObject, (WriteCOChild) writeCO, thisPath);
            }
        }
    }

    private void validateWriteCOChild(XmlObject<?,?> coXmlObject, WriteCOChild writeCOChild, String thisPath) {
        // Check that if a ByUniqueColumn strategy is employed, the field exists on the co entity
        ByUniqueColumnStrategyElement byUniqueColumnStrategy = writeCOChild.getByUniqueColumnStrategy();
        if (byUniqueColumnStrategy != null) {
            String fieldName = byUniqueColumnStrategy.getField();
            COSimple<?, ?> coSimple = null;
            if (coXmlObject instanceof COSimple) {
                coSimple = (COSimple<?, ?>) coXmlObject;
            } else if (coXmlObject instanceof COReference) {
                // A reference is followed to the object it points to, whose fields are then
                // searched.
                coSimple = ((COReference) coXmlObject).getReferencedObject();
            }
            // Fails when the CO node is neither kind, the reference has no target, or the field is
            // absent; the error names the field and then the path.
            if (coSimple == null || coSimple.findCoField(fieldName) == null) {
                errors.add(createError(MISSED_BY_UNIQUE_COLUMN_FIELD, fieldName, thisPath));
            }
        }
    }

}
