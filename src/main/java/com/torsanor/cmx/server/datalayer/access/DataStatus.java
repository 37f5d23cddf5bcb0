/*
 * Type-safe enumeration of data object states, each pairing a small number with a display name.
 * Instances compare and hash by the number alone, and getDataStatus maps a stored byte back to the
 * shared constant through a lookup array indexed by that number.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

/**
 * <p>Type-safe list of possible data status's for this data object. <p>
 */
public class DataStatus implements Serializable
{ // Attributes
    
        public static DataStatus NEW = new DataStatus(0, "New");
        
        public static DataStatus EXISTING = new DataStatus(1, "Existing");
        
        public static DataStatus CHANGED = new DataStatus(2, "Changed");
        
        public static DataStatus DELETED = new DataStatus(3, "Deleted");
        
        public static DataStatus NULL = new DataStatus(4, "NULL");
        
        /**
         * Each constant's array position must equal its number, because getDataStatus indexes this
         * array directly.
         */
        private static DataStatus[] statusLookup = {NEW, EXISTING, CHANGED, DELETED, NULL};
        
        private int dataStatus;
        
        private String statusName;
        
        /**
         * An instance built here has number 0 and no name, so it equals NEW but its toString
         * returns null.
         */
        public DataStatus()
        {
        };
        
        private DataStatus(int dataStatus, String statusName)
        {
                this.dataStatus = dataStatus;
                this.statusName = statusName;
        }
        
        public byte getStatusValue()
        {
                return (byte) dataStatus;
        }
        
        public boolean equals(Object obj)
        {
                return obj instanceof DataStatus && ((DataStatus)obj).dataStatus == dataStatus;
        }
        
        public int hashCode()
        {
                return dataStatus;
        }
        
        public String toString()
        {
                return statusName;
        }
        
        /**
         * Method for retrieving data status by its value; returns null for unknown values.
         */
        public static DataStatus getDataStatus(byte dataStatus)
        {
                // For example, 2 returns CHANGED, while 5 or any negative byte returns null.
                if (dataStatus >= 0 && dataStatus < statusLookup.length)
                {
                        return statusLookup[dataStatus];
                }
                else
                {
                        return null;
                }
        }
        
}
