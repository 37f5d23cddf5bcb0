package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.dba.deala.DealaStorage;

/**
 * Factory of the data loader which should be used to load BOs for one or another API.
 * A loader dedicated for a particular API should implement the {@link DataLoader#loadBaseObjects(SifApiInput)}.
 */
public interface DataLoaderFactory {

    /**
     * Returns an instance of {@link DataLoader} implementation which is required according to the inputs of particular API call
     *
     * @param storage {@code DealaStorage}
     * @param input   reference to API particular inputs {@link com.valmeto.mdm.api.loader.SifApiInput}
     * @return the {@link DataLoader} which is to be used to load BaseObjects
     */
    DataLoader getDataLoader(DealaStorage storage, SifApiInput input);
}
