package com.quanotro.sif.message.hm;

/**
 * Limits an entity graph: the relationships followed, as for one hop, and the size of the graph.
 */
public class EntityGraphFilter extends OneHopFilter {

    private static final long serialVersionUID = 1L;

    /** Maximum depth of the graph. */
    private int maximumDepth;

    /** Maximum number of relationships in the graph. */
    private int maximumRelationships;

    /** Maximum number of relationships followed from one entity. */
    private int maximumBreadth;

    /** Flag asking for the relationships of the leaf entities to be counted. */
    private boolean countLeafRelations = true;

    /**
     * Creates an empty filter.
     */
    public EntityGraphFilter() {
    }

    /**
     * Returns the maximum depth of the graph.
     *
     * @return the maximum depth of the graph
     */
    public int getMaximumDepth() {
        // All three limits default to 0, and nothing here checks their range. Zero or negative
        // values are stored as they are.
        return maximumDepth;
    }

    /**
     * Sets the maximum depth of the graph.
     *
     * @param maximumDepth the maximum depth of the graph
     */
    public void setMaximumDepth(int maximumDepth) {
        this.maximumDepth = maximumDepth;
    }

    /**
     * Returns the maximum number of relationships in the graph.
     *
     * @return the maximum number of relationships in the graph
     */
    public int getMaximumRelationships() {
        return maximumRelationships;
    }

    /**
     * Sets the maximum number of relationships in the graph.
     *
     * @param maximumRelationships the maximum number of relationships in the graph
     */
    public void setMaximumRelationships(int maximumRelationships) {
        this.maximumRelationships = maximumRelationships;
    }

    /**
     * Returns the maximum number of relationships followed from one entity.
     *
     * @return the maximum number of relationships followed from one entity
     */
    public int getMaximumBreadth() {
        return maximumBreadth;
    }

    /**
     * Sets the maximum number of relationships followed from one entity.
     *
     * @param maximumBreadth the maximum number of relationships followed from one entity
     */
    public void setMaximumBreadth(int maximumBreadth) {
        this.maximumBreadth = maximumBreadth;
    }

    /**
     * Returns the flag asking for the relationships of the leaf entities to be counted.
     *
     * @return the flag asking for the relationships of the leaf entities to be counted
     */
    public boolean isCountLeafRelations() {
        // Unlike the other flags in these messages, this one defaults to true, so leaf
        // relationships are counted unless it is set to false.
        return countLeafRelations;
    }

    /**
     * Sets the flag asking for the relationships of the leaf entities to be counted.
     *
     * @param countLeafRelations the flag asking for the relationships of the leaf entities to be counted
     */
    public void setCountLeafRelations(boolean countLeafRelations) {
        // The default of true comes from the field initializer and applies to instances built by
        // the constructor.
        this.countLeafRelations = countLeafRelations;
    }
}
