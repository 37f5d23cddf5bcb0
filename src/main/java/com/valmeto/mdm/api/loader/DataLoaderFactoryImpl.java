/*
 * Chooses a DataLoader from the input type, creating a new loader bound to the given storage on
 * each call. Types not listed in the switch fall to an automatic choice based on which input
 * fields are filled. The caller then sets bo, deala and module name on the returned loader.
 */
package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.dba.deala.DealaStorage;

import org.apache.commons.lang.StringUtils;

/**
 * Default factory of data loader.
 */
class DataLoaderFactoryImpl implements DataLoaderFactory {

    public DataLoaderFactoryImpl() {
    }

    @Override
    public DataLoader getDataLoader(DealaStorage storage, SifApiInput input) {
        switch (input.getInputType()) {
            case ROWID_OBJECT: {
                return new DataLoaderByRowidObject(storage);
            }
            case ROWID_XREF: {
                return new DataLoaderByRowidXref(storage);
            }
            case SOURCE_CODE: {
                return new DataLoaderBySource(storage);
            }
            case BOS_BY_VALUES: {
                return new DataLoaderBosByValues(storage);
            }
            default: {
                return getDataLoaderForAuto(storage, input);
            }
        }
    }

    /**
     * The first non-blank field decides, in this order: rowidObject, then rowidXref, then
     * rowidQuery. With none of them set, loading by source is used. Example: if both rowidObject
     * and rowidXref are set, the rowid-object loader is chosen.
     */
    private DataLoader getDataLoaderForAuto(DealaStorage storage, SifApiInput input) {
        if (StringUtils.isNotBlank(input.getRowidObject())) {
            return new DataLoaderByRowidObject(storage);
        } else if (StringUtils.isNotBlank(input.getRowidXref())) {
            return new DataLoaderByRowidXref(storage);
        } else if (StringUtils.isNotBlank(input.getRowidQuery())) {
            return new DataLoaderBosByValues(storage);
        }
        return new DataLoaderBySource(storage);
    }
}
