package com.torsanor.cmx.server.datalayer.hierarchy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

    /**
     * Abstraction to capture entity information. This does not include attributes.
     * This class can be used to capture information for an Entity ITEM or for a
     * RELATIONSHIP.
     * Please view the subclass HmEntityInfo which captures information about a
     * ENTITY by capturing information about the traversal.
     */
    public class HmIdClassPair implements Serializable {

        private String idObject = null;
        private String idHmClass = null;
        private boolean entityObj = false;

        private String globalUniqueKey = null;

        /**
         * Static method used to get an instance of this class. If a HmIdClassPair is
         * passed in then the same object is returned, otherwise for a subclass a new
         * object is created with the same key.
         */
        public static HmIdClassPair getInstance(HmIdClassPair idClassPair) {
            // A plain HmIdClassPair is returned as is. A subclass such as HmEntityInfo is copied
            // down to a bare pair, so the result compares equal to other plain pairs with the same
            // key.
            if (idClassPair == null) {
                throw new IllegalArgumentException("The HmIdClassPair passed is null.");
            } else if (HmIdClassPair.class.equals(idClassPair.getClass())) {
                return idClassPair;
            } else {
                return new HmIdClassPair(idClassPair);
            }
        }

        /**
         * Null in gives null out. The array keeps the collection's iteration order, and every
         * element must be an HmIdClassPair or the cast fails.
         */
        public static String[] getRowids(Collection objects) {
            if (objects == null) {
                return null;
            } else {
                String[] result = new String[objects.size()];
                Iterator objIt = objects.iterator();
                int index = 0;
                while (objIt.hasNext()) {
                    HmIdClassPair curObj = (HmIdClassPair) objIt.next();
                    result[index] = curObj.getRowidObject();
                    index++;
                }
                return result;
            }
        }

        protected HmIdClassPair(HmIdClassPair another) {
            this(another.getRowidObject(), another.getRowidHmClass(), another.isEntityType());
        }

        public HmIdClassPair(String rowidObject, String rowidHmClass, boolean isEntity) {
            init(rowidObject, rowidHmClass, isEntity);
        }

        protected HmIdClassPair() {
            // default constructor. init must be called by the subclass.
        }

        protected void init(String rowidObject, String rowidHmClass, boolean isEntity) {
            this.idObject = rowidObject;
            this.idHmClass = rowidHmClass;
            this.entityObj = isEntity;
        }

        public String getRowidObject() {
            return this.idObject;
        }

        public String getRowidHmClass() {
            return this.idHmClass;
        }

        /**
         * The key is built once and cached, e.g. an entity with rowid 12 and class 7 gives
         * "E:12:7". The prefix keeps an entity and a relationship with the same ids apart. init is
         * not expected to run after the first call, since the cached value would not change.
         */
        public String getGlobalUniqueKey() {

            if (globalUniqueKey == null) {
                if (this.isEntityType()) {
                    globalUniqueKey = "E:" + this.getRowidObject() + ":"
                    + this.getRowidHmClass();
                } else {
                    globalUniqueKey = "R:" + this.getRowidObject() + ":"
                    + this.getRowidHmClass();
                }
            }
            return globalUniqueKey;
        }

        public boolean equals(Object that) {
            if (that == null) {
                return false;
            } else {
                // Equality requires the exact same runtime class, so an HmEntityInfo is never
                // equal to an HmIdClassPair with the same key. hashCode uses only the key, which
                // is consistent with this.
                return (this.getClass().equals(that.getClass()))
                 && this.areKeysSame((HmIdClassPair) that);
            }
        }

        public int hashCode() {
            return this.getGlobalUniqueKey().hashCode();
        }

        boolean areKeysSame(HmIdClassPair that) {
            if (that == null) {
                return false;
            } else {
                return this.getGlobalUniqueKey().equals(that.getGlobalUniqueKey());
            }
        }

        public String toString() {
            String entityType = null;
            if (this.isEntityType()) {
                entityType = "Entity: Rowid=" + this.getRowidObject()
                        + ", Rowid Entity Type=" + this.getRowidHmClass();
            } else {
                entityType = "Relationship: Rowid=" + this.getRowidObject()
                        + ", Rowid Rel Type=" + this.getRowidHmClass();
            }

            return entityType;
        }

        public boolean isEntityType() {
            return entityObj;
        }

    }
