package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * This class provides possibility to build list of merged objects relative to target one
 *
 */
public class KeyModelPairIndexBuilder {

    // <boName,targetRowid,sourceRowids>
    private final Table<String, String, Set<String>> index = HashBasedTable.create();

    private final StepContext stepContext;

    private Supplier<KeysAndOverridesHelper> helper = Suppliers.memoize(new Supplier<KeysAndOverridesHelper>() {

        @Override
        public KeysAndOverridesHelper get() {
            return new KeysAndOverridesHelper(stepContext);
        }
    });

    /**
     *
     * @param stepContext
     */
    public KeyModelPairIndexBuilder(StepContext stepContext) {
        Validate.notNull(stepContext);
        this.stepContext = stepContext;
    }

    /**
     * Builds an index based on list of business entity paths.
     *
     * @param bePaths - list of BEPath objects
     * @return this instance
     */
    public KeyModelPairIndexBuilder buildIndex(List<BEPath> bePaths) {
        org
                .apache.commons.lang.Validate.notNull(index);
        index.clear();
        for (BEPath path : bePaths) {
            updateIndex(path);
        }
        return this;
    }

    /**
     * Rowids are trimmed so padded rowid values still match.
     */
    private void updateIndex(BEPath path) {
        for (BEPath.KeyModelPair pair : path.getKeys()) {
            String key = pair.getModel().getFullName();
            String rowid = pair.getKey().getRowid().trim();
            updateIndex(key, rowid, collectSources(pair.getMatchRows()));
        }
    }

    /**
     * rowid - current rowid of object, most probably, it is a survived object src - list of sources which might be
     * merged to rowid
     *
     */
    void updateIndex(String key, String rowid, Set<String> src) {
        Set<String> sources = addSources(index, key, rowid, src);
        for (String sourceKey : new HashSet<>(sources)) {
            if (index.contains(key, sourceKey)) {
                index.get(key, rowid).addAll(index.get(key, sourceKey));
                index.remove(key, sourceKey);
            }
        }

        for (Map.Entry<String, Set<String>> entry : index.row(key).entrySet()) {
            if (!rowid.equals(entry.getKey()) && entry.getValue().contains(rowid)) {
                index.get(key, entry.getKey()).addAll(index.get(key, rowid));
                index.remove(key, rowid);
                break;
            }
        }
    }

    /**
     * A null rowid in any match row fails validation.
     */
    static Set<String> collectSources(Collection<MatchRow> matches) {

        return FluentIterable.from(matches)
                .transform(new Function<MatchRow, String>() {
                    @Override
                    public String apply(final MatchRow input) {
                        Validate.notNull(input.getRowidObject());
                        return input.getRowidObject().toString().trim();
                    }
                })
                .toSet();
    }

    private Set<String> addSources(Table<String, String, Set<String>> index,
            String key,
            String rowid,
            Set<String> src) {

        // A rowid is never listed as its own source.
        Set<String> sources = new HashSet<>(src);
        sources.remove(rowid);

        Set<String> mergedToRowid = index.get(key, rowid);
        if (mergedToRowid != null) {
            mergedToRowid.addAll(sources);
        } else {
            index.put(key, rowid, sources);
        }

        return sources;
    }

    /**
     * Tests whether the given rowid is a target of some merge operation.
     *
     * @param key The business object name.
     * @param rowid The rowid to test.
     * @return A boolean indicating whether the given rowid is a target of a merge.
     */
    public boolean isTarget(String key, String rowid) {

        // Only rowids that are keys of the index count; a rowid folded into another entry is a
        // source, not a target.
        return index.contains(key, rowid.trim());
    }

}
