/*
 * Chooses the write strategies for a data object from its type path in the composite-object tree.
 * getProvider computes the path from the object and its change summary, then picks a built-in
 * default provider according to the node kind. It next looks for a matching child entry in the
 * repository's write configuration. When one is found, each setting from that entry overrides the
 * default, and any unset setting falls back to the default. The MRM repository must be supplied
 * through the constructor or the setter before getProvider is called.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.jaxb.writeco.ByUniqueColumnStrategyElement;
import com.valmeto.mdm.cs.jaxb.writeco.DeleteStrategyTypeElement;
import com.valmeto.mdm.cs.jaxb.writeco.NoRowsStrategyElement;
import com.valmeto.mdm.cs.jaxb.writeco.OneRowStrategyElement;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.quanotro.mrm.repository.beans.schema.COConstrained;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class WriteCoStrategyProviderFactory {

    private MrmRepository mrmRepository;

    /**
     * Leaves the repository null, so setMrmRepository has to be called before any provider is
     * requested.
     */
    public WriteCoStrategyProviderFactory() {

    }

    public WriteCoStrategyProviderFactory(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    public void setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    public WriteCoStrategyProvider getProvider(DataObject dataObject, ChangeSummary changeSummary) {
        // The path is made read-only; findWriteCOChild takes its own copy before consuming
        // elements.
        final List<String> path = Collections.unmodifiableList(CoSdoTypeHelper.getFullTypePath(dataObject, changeSummary));

        // The default is always computed, because a configured child entry falls back to it for
        // each setting it leaves unset.
        WriteCoStrategyProvider defaultProvider = getDefaultProvider(dataObject, path);

        WriteCOChild writeCOChild = findWriteCOChild(path);

        // With no matching configured child entry, the default provider is used as is.
        return writeCOChild != null
                ? new ChildWriteCoStrategyProvider(writeCOChild, defaultProvider)
                : defaultProvider;
    }

    /**
     * The order of checks sets precedence: from/to first, then one-to-many relationship, then
     * root, then a lookup not under a lookup root, and otherwise the plain child default. For
     * example, a one-path root that is also a one-to-many relationship gets the relationship
     * provider, not the root one.
     */
    private WriteCoStrategyProvider getDefaultProvider(DataObject dataObject, List<String> path) {
        boolean isRoot = path.size() == 1;
        // path.get(0) requires a non-empty path; the first element names the root node of the CO
        // configuration.
        boolean isLookupRoot = COUtil.getNode(mrmRepository.getCOConfig(),
                path.get(0)) instanceof COLookup;
        boolean isLookup = CoSdoTypeHelper.isLookUp(mrmRepository.getCOConfig(), dataObject);
        boolean isO2MRelationship = CoSdoTypeHelper.isOne2ManyRelationshipType(mrmRepository, dataObject, path);
        // For example, a root-typed object with path [Person, from] or [Person, to] takes the
        // from/to provider.
        boolean isFromTo = CoSdoTypeHelper.isRootType(dataObject.getType()) && path.size() == 2 &&
                Arrays.asList("from", "to").contains(path.get(1));

        WriteCoStrategyProvider defaultProvider = new DefaultWriteChildStrategyProvider();

        if (isFromTo) {
            defaultProvider = new DefaultFromToStrategyProvider();
        } else if (isO2MRelationship) {
            defaultProvider = new DefaultWriteO2MStrategyProvider();
        } else if (isRoot) {
            defaultProvider = new DefaultWriteRootStrategyProvider();
        } else if (isLookup && !isLookupRoot) {
            XmlObject<?, ?> node = COUtil.getNode(mrmRepository.getCOConfig(), path, true);
            // If the node is not a constrained node, the plain child default stays in place.
            if (node instanceof COConstrained) {
                COConstrained constrained = (COConstrained) node;
                COSimple<?, ?> coSimple = constrained.getConstrainedObject();
                List<String> uniqueFields = new ArrayList<>();
                List<COField> coFields = coSimple.getCoFields();
                // Collects, in field order, the names of fields whose column is unique; each
                // becomes a by-unique-column strategy after by-key.
                for (COField coField : coFields) {
                    MrmColumn column = coField.getColumn(mrmRepository);
                    if (column.isUnique()) {
                        uniqueFields.add(coField.getName());
                    }
                }
                defaultProvider = new DefaultWriteLookupStrategyProvider(uniqueFields);
            }

        }
        return defaultProvider;
    }

    /**
     * The first path element selects write roots by name, and only the first root found is used.
     * The rest of the path is walked by find, and any result that is not a WriteCOChild yields
     * null.
     */
    private WriteCOChild findWriteCOChild(List<String> path) {
        WriteCOConfig writeCOConfig = mrmRepository.getWriteCOConfig();
        if (writeCOConfig != null) {
            // The copy is needed because the incoming path is unmodifiable and both this method
            // and find remove elements from it.
            List<String> pathCopy = new ArrayList<>(path);
            Collection<WriteCORoot> roots = writeCOConfig.findRootsByName(pathCopy.remove(0));
            if (!roots.isEmpty()) {
                WriteCORoot writeCORoot = roots.iterator().next();
                WriteCOAbstract<?, ?> writeCOAbstract =
                        find(writeCORoot, pathCopy);
                if (writeCOAbstract instanceof WriteCOChild) {
                    return (WriteCOChild) writeCOAbstract;
                }
            }
        }
        return null;
    }

    /**
     * Consumes the path from the front, one name per level. Each step requires exactly one write
     * entry with that name, so zero or several matches give null. For example, [address, type]
     * resolves address under the parent and then type under address.
     */
    private <T extends WriteCOAbstract<?, ?>> T find(WriteCOAbstract<?, ?> parent, List<String> path) {
        if (path.isEmpty()) {
            // An empty path means the current node is the target; the unchecked cast returns it as
            // the requested type.
            return (T) parent;
        } else {
            String name = path.remove(0);
            List<WriteCOChild> writes = parent.findWrite(name);
            if (writes.size() != 1) {
                return null;
            }
            return find(writes.get(0), path);
        }
    }

    /**
     * Root default: soft delete, identify by key, create when no row matches, accept a single
     * match.
     */
    private static class DefaultWriteRootStrategyProvider implements WriteCoStrategyProvider {
        @Override
        public DeleteStrategyTypeElement getDeleteStrategyType() {
            return DeleteStrategyTypeElement.SOFT_DELETE;
        }

        @Override
        public List<IdentifyingStrategy> getIdentifyingStrategies() {
            return Collections.singletonList(new ByKeyIdentifyingStrategy());
        }

        @Override
        public NoRowsStrategyElement getIdentifyNoRows() {
            return NoRowsStrategyElement.CREATE;
        }

        @Override
        public OneRowStrategyElement getIdentifyOneRow() {
            return OneRowStrategyElement.ACCEPT;
        }
    }

    /**
     * Child default and the fallback for any unclassified node: disassociate on delete, identify
     * by key, create when nothing matches.
     */
    static class DefaultWriteChildStrategyProvider implements WriteCoStrategyProvider {
        @Override
        public DeleteStrategyTypeElement getDeleteStrategyType() {
            return DeleteStrategyTypeElement.DISASSOCIATE;
        }

        @Override
        public List<IdentifyingStrategy> getIdentifyingStrategies() {
            return Collections.singletonList(new ByKeyIdentifyingStrategy());
        }

        @Override
        public NoRowsStrategyElement getIdentifyNoRows() {
            return NoRowsStrategyElement.CREATE;
        }

        @Override
        public OneRowStrategyElement getIdentifyOneRow() {
            return OneRowStrategyElement.ACCEPT;
        }
    }

    /**
     * Lookup default: identify by key and then by each unique field, and treat no match as an
     * error rather than creating a row.
     */
    private static class DefaultWriteLookupStrategyProvider implements WriteCoStrategyProvider {

        private List<String> fields;

        DefaultWriteLookupStrategyProvider(List<String> fields) {
            this.fields = fields;
        }

        @Override
        public DeleteStrategyTypeElement getDeleteStrategyType() {
            return DeleteStrategyTypeElement.DISASSOCIATE;
        }

        @Override
        public List<IdentifyingStrategy> getIdentifyingStrategies() {
            // By-key is always tried first, followed by one unique-column strategy per unique
            // field.
            List<IdentifyingStrategy> strategies = new ArrayList<>();
            strategies.add(new ByKeyIdentifyingStrategy());
            for (String field : fields) {
                strategies.add(new ByUniqueColumnIdentifyingStrategy(field));
            }
            return strategies;
        }

        @Override
        public NoRowsStrategyElement getIdentifyNoRows() {
            return NoRowsStrategyElement.ERROR;
        }

        @Override
        public OneRowStrategyElement getIdentifyOneRow() {
            return OneRowStrategyElement.ACCEPT;
        }
    }

    /**
     * From/to default: delete the parent, and report an error when the referenced row is not
     * found.
     */
    private static class DefaultFromToStrategyProvider implements WriteCoStrategyProvider {
        @Override
        public DeleteStrategyTypeElement getDeleteStrategyType() {
            return DeleteStrategyTypeElement.DELETE_PARENT;
        }

        @Override
        public List<IdentifyingStrategy> getIdentifyingStrategies() {
            return Collections.singletonList(new ByKeyIdentifyingStrategy());
        }

        @Override
        public NoRowsStrategyElement getIdentifyNoRows() {
            return NoRowsStrategyElement.ERROR;
        }

        @Override
        public OneRowStrategyElement getIdentifyOneRow() {
            return OneRowStrategyElement.ACCEPT;
        }
    }

    /**
     * One-to-many default: disassociate on delete, identify by key, create when nothing matches.
     */
    private static class DefaultWriteO2MStrategyProvider implements WriteCoStrategyProvider {
        @Override
        public DeleteStrategyTypeElement getDeleteStrategyType() {
            return DeleteStrategyTypeElement.DISASSOCIATE;
        }

        @Override
        public List<IdentifyingStrategy> getIdentifyingStrategies() {
            return Collections.singletonList(new ByKeyIdentifyingStrategy());
        }

        @Override
        public NoRowsStrategyElement getIdentifyNoRows() {
            return NoRowsStrategyElement.CREATE;
        }

        @Override
        public OneRowStrategyElement getIdentifyOneRow() {
            return OneRowStrategyElement.ACCEPT;
        }
    }

    /**
     * Overrides the default provider setting by setting with the values from a configured write
     * child entry.
     */
    private static class ChildWriteCoStrategyProvider implements WriteCoStrategyProvider {
        private WriteCOChild writeCOChild;
        private WriteCoStrategyProvider defaultProvider;

        ChildWriteCoStrategyProvider(WriteCOChild writeCOChild, WriteCoStrategyProvider defaultProvider) {
            this.writeCOChild = writeCOChild;
            this.defaultProvider = defaultProvider;
        }

        @Override
        public DeleteStrategyTypeElement getDeleteStrategyType() {
            DeleteStrategyTypeElement deleteStrategyType = writeCOChild.getDeleteStrategyType();
            return deleteStrategyType != null
                    ? deleteStrategyType
                    : defaultProvider.getDeleteStrategyType();
        }

        @Override
        public List<IdentifyingStrategy> getIdentifyingStrategies() {
            // A configured unique-column strategy replaces the whole default list with by-key
            // followed by that one strategy, so a lookup default's own unique-field strategies are
            // dropped.
            ByUniqueColumnStrategyElement byUniqueColumnStrategy = writeCOChild.getByUniqueColumnStrategy();
            if (byUniqueColumnStrategy != null) {
                return Arrays.asList(new ByKeyIdentifyingStrategy(),
                        new ByUniqueColumnIdentifyingStrategy(byUniqueColumnStrategy));
            } else {
                return defaultProvider.getIdentifyingStrategies();
            }
        }

        @Override
        public NoRowsStrategyElement getIdentifyNoRows() {
            NoRowsStrategyElement identifyNoRows = writeCOChild.getIdentifyNoRows();
            return identifyNoRows != null ? identifyNoRows : defaultProvider.getIdentifyNoRows();
        }

        @Override
        public OneRowStrategyElement getIdentifyOneRow() {
            OneRowStrategyElement identifyOneRow = writeCOChild.getIdentifyOneRow();
            return identifyOneRow != null ? identifyOneRow : defaultProvider.getIdentifyOneRow();
        }
    }
}
