package com.torsanor.cmx.server.datalayer;

import java.util.Collection;
import java.util.List;

/**
 * Convenience class for storing paging information together with the result.
 * This class is used to combine the response data collection with paging information,
 * when it is needed as part of the response.
 *
 * @param <T> the type of record contained within the response.
 */
public class DataWithPaging<T> {

    /** The actual result. */
    private Collection<T> data;
    /** Paging information. */
    private Paging paging;

    /**
     * Creates a new DataWithPaging object.
     *
     * @param data the result data.
     * @param paging the paging information, may be <code>null</code>.
     */
    public DataWithPaging(Collection<T> data, Paging paging) {
        // The collection is kept by reference, so later changes by the caller show through.
        this.data = data;
        // defensive copying of the paging information
        if (paging != null) {
            // Paging is copied so later changes to the caller's object do not affect this result.
            this.paging = new Paging(paging);
        } else {
            this.paging = null;
        }
    }

    /**
     * Returns data.
     *
     * @return data.
     */
    public Collection<T> getData() {
        return this.data;
    }

    /**
     * Cast without a check; if data is not a List this throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public List<T> getDataList() {
        return (List<T>) this.data;
    }

    /**
     * Returns paging.
     *
     * @return paging.
     */
    public Paging getPaging() {
        return this.paging;
    }
}
