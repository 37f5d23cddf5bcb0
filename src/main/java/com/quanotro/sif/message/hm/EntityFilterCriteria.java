package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.Parameter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter on the entities of one entity type: an SQL criteria text and the values bound to its
 * parameters.
 */
public class EntityFilterCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Uid of the entity type filtered. */
    private String entityTypeUid;

    /** Filter criteria. */
    private String filterCriteria;

    /** Values bound to the parameters of the criteria. */
    private List<Parameter> filterParameters = new ArrayList<Parameter>();

    /**
     * Creates an empty entity filter.
     */
    public EntityFilterCriteria() {
    }

    /**
     * Returns the uid of the entity type filtered.
     *
     * @return the uid of the entity type filtered
     */
    public String getEntityTypeUid() {
        return entityTypeUid;
    }

    /**
     * Sets the uid of the entity type filtered.
     *
     * @param entityTypeUid the uid of the entity type filtered
     */
    public void setEntityTypeUid(String entityTypeUid) {
        this.entityTypeUid = entityTypeUid;
    }

    /**
     * Returns the filter criteria.
     *
     * @return the filter criteria
     */
    public String getFilterCriteria() {
        // Null until set, because the constructor gives no criteria text.
        return filterCriteria;
    }

    /**
     * Sets the filter criteria.
     *
     * @param filterCriteria the filter criteria
     */
    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    /**
     * Returns the values bound to the parameters of the criteria.
     *
     * @return the values bound to the parameters of the criteria
     */
    public List<Parameter> getFilterParameters() {
        // Returns the live list, not a copy, so adding to it changes this filter's parameters. It
        // is empty, not null, after construction.
        return filterParameters;
    }

    /**
     * Sets the values bound to the parameters of the criteria.
     *
     * @param filterParameters the values bound to the parameters of the criteria
     */
    public void setFilterParameters(List<Parameter> filterParameters) {
        // The list is kept as given and is not copied. Passing null makes getFilterParameters
        // return null instead of the empty list set at construction.
        this.filterParameters = filterParameters;
    }
}
