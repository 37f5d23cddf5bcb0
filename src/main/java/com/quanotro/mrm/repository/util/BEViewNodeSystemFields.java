package com.quanotro.mrm.repository.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * This is a utility class that is used to construct the set of system fields that are implicitly
 * included in the current view for the nodes of a CV group.
 */
public class BEViewNodeSystemFields {

    public static final String ROWID_OBJECT = "rowidObject";

    private MrmRepository mrmRepository;

    private List<PathsAndNames> pathsAndNames;

    /**
     * Construct a wrapper around the abstractCVGroup.
     * <p/>
     * @param mrmRepository
     *   the repository used to resolve the group's nodes and fields.
     * @param acvg
     *   the group to traverse and include fields from.
     */
    public BEViewNodeSystemFields(MrmRepository mrmRepository, AbstractCVGroup<?, ?> acvg) {
        this.mrmRepository = mrmRepository;

        // The paths and names are computed once here, so later changes to the group are not seen
        // by getImplicitRowIdFields.
        pathsAndNames = new PathsAndNamesFactory(mrmRepository).getPathsAndNames(acvg);
    }

    /**
     * Returns, for each node path of the group, its BO system fields (less the explicitly included
     * fields) followed by a key field for the node.
     * @param explicitFieldNames
     *   the field names not to return.
     * @return a list of <b>system</b> fields from the group that need to appear in a simple view group
     */
    public List<BEField> getImplicitRowIdFields(Collection<String> explicitFieldNames) {
        List<BEField> beFields = new ArrayList<>();
        COConfig coConfig = mrmRepository.getCOConfig();

        for (PathsAndNames pathsAndName : pathsAndNames) {
            String path = ViewTransformUtil.removeIndex(pathsAndName.getCoPath(""));
            // The node path drops indexes. The same BENode is the parent of every row-id field of
            // this path and backs its key field.
            BENode beNode = (BENode) COUtil.getNode(coConfig, path, true);

            for (String boSystemField : CoSdoTypeHelper.getBoSystemFieldNames(false)) {
                String fieldName = pathsAndName.getName(boSystemField);
                // Explicitly included names are skipped so a field never appears twice. The key
                // field below is added even when its name is listed.
                if(!explicitFieldNames.contains(fieldName)){
                    XmlObject<?, ?> node = COUtil.getNode(coConfig,
                            ViewTransformUtil.removeIndex(pathsAndName.getCoPath(boSystemField)), true);
                    // A system field that does not resolve to a BEField on this node is silently
                    // left out.
                    if (node instanceof BEField) {
                        // Fields of the group root get a null parent, so callers must handle a
                        // null getParent().
                        beFields.add(new ImplicitRowIdField(fieldName, (BEField) node, pathsAndName.isGroupRoot() ? null : beNode));
                    }
                }
            }
            // The key field always comes after the system fields of its path, one per path, so
            // output order follows pathsAndNames.
            beFields.add(new ImplicitKeyField(pathsAndName.getName("key"), beNode));
        }
        return beFields;
    }

    /**
     * A BEField wrapper that exposes a field under a different name, delegating metadata and label
     * to the original field.
     */
    public static class ImplicitRowIdField implements BEField {
        private String name;
        private BEField delegate;
        private BENode parent;

        public ImplicitRowIdField(String name, BEField delegate, BENode parent) {
            this.name = name;
            this.delegate = delegate;
            this.parent = parent;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public BEFieldMeta getMetadata(MrmRepository mrm) {
            return delegate.getMetadata(mrm);
        }

        @Override
        public String getLabel() {
            return delegate.getLabel();
        }

        public BEField getBEField() {
            return delegate;
        }

        public BENode getParent() {
            return parent;
        }
    }

    /**
     * A synthetic field that no repository field backs. Its metadata is built fresh on every call
     * and always marks it as a system field of the base Key type.
     */
    public static class ImplicitKeyField implements BEField {
        private String name;
        private BENode beNode;

        public ImplicitKeyField(String name, BENode node) {
            this.name = name;
            this.beNode = node;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public BEFieldMeta getMetadata(MrmRepository mrm) {
            BEFieldMeta fieldMeta = new BEFieldMeta();
            fieldMeta.setXmlType(new QName("urn:cs-base.informatica.mdm", "Key"));
            fieldMeta.setSystem(true);
            return fieldMeta;
        }

        @Override
        public String getLabel() {
            return ""; // special field with no label
        }

        public BENode getBENode() {
            return beNode;
        }
    }
}
