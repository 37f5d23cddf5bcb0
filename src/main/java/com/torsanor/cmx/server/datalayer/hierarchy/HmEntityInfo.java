package com.torsanor.cmx.server.datalayer.hierarchy;

import org.apache.log4j.Logger;

/**
 * This class captures the entity information that result from a hierarchy
 * traversal. This additionally includes if this entity has been traversed. E.g.
 * you can look at a result graph and you would see entity/relationship
 * information. Some Entities may not have been traversed (used to indicate if
 * the entity was found during the traversal process, or was part of the
 * initital list of entities to traverse). This state is indicated by
 * isTraversed(). If this method returns true, then some more information about
 * the entity is available.
 */
    public class HmEntityInfo extends HmIdClassPair {

        private static final Logger log = Logger.getLogger(HmEntityInfo.class);

        // Information stored as a part of the traversal
        private int numRels = 0;
        private boolean traversed = false;
        private boolean listNode = false;

        private int level = 0;

        /**
         * Only this constructor marks the entity as traversed. The single-argument form leaves
         * traversed false, so getNumRelations and isListNode will throw for it.
         */
        public HmEntityInfo(HmIdClassPair entity, int numRelations, boolean listNodeFlag, int level) {
            super(entity);
            this.traversed = true;
            this.listNode = listNodeFlag;
            this.numRels  = numRelations;
            this.level    = level;
        }

        public HmEntityInfo(HmIdClassPair entity) {
            super(entity);
        }

        public boolean isTraversed() {
            return (this.traversed);
        }

       /**
       * The following two methods are valid only if isTraversed is true.
       * This means that we traversed the entity as a part of the hierarchy
       * tree or were part of the original entity set.
       */
        public boolean isListNode() {
            checkTraversed();
            return (this.listNode);
        }

        public int getNumRelations() {
            checkTraversed();
            return (this.numRels);
        }

        /**
         * Untraversed entities keep a count of 0, since reading it would throw anyway.
         */
        public void incrementNumRelations() {

            if (this.isTraversed()) {
                this.numRels++;
            }
        }

        /**
         * Unlike incrementNumRelations, this has no traversed guard and can push the count below
         * zero. Callers treat any value <= 0 as having no relations left.
         */
        public void decrementNumRelationshions() {
            this.numRels--;
        }

        private void checkTraversed() {

            if (!isTraversed()) {
                log.error("Information requested for entity that has not been traversed. "
                        + this.toString());
                throw new IllegalStateException(
                        "This method can only be called if isTraversed() returns true.");
            }
        }

        public int getLevel() {
            return level;
        }

        public String toString() {
            // This branch is needed because calling isListNode on an untraversed entity would
            // throw IllegalStateException.
            if (isTraversed()) {
                return super.toString() + ", Traversed=true, List Node=" + isListNode() + ", Num Rels="
                        + getNumRelations();
            } else {
                return super.toString() + ", Traversed=false";
            }
        }
    }// End class: Information about an ENTITY that is captured as a part of the
       // entity graph.
