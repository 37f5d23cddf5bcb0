package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import org.apache.log4j.Logger;

/**
 * Stores paging information specific to an output MRM package.
 */
class PackagePageInfo {
   private static final Logger log = Logger.getLogger(PackagePageInfo.class);
   /** The output MRM package. */
   private ReposPackage mrmPackage = null;
   /** The output first record. */
   private int firstRecord = 0;
   /** The output number of records. */
   private int numRecords = 0;

   /**
    * Constructs an instance for recording where to start and stop getting records for one
    * MRM package.
    * 
    * @param displayMrmPackage The MRM package the records are taken from.
    * @param aFirstRecord The output first record.
    * @param aNumRecords The output number of records.
    */
   PackagePageInfo(ReposPackage displayMrmPackage, int aFirstRecord, int aNumRecords) {
      // No range checks: values are stored exactly as the caller computes them.
      this.mrmPackage = displayMrmPackage;
      this.firstRecord = aFirstRecord;
      this.numRecords = aNumRecords;
      // The guard avoids building the toString text, which needs a non-null package, unless debug
      // logging is on.
      if (log.isDebugEnabled()) {
         log.debug("Need to get records from: " + toString());
      }
   }

   ReposPackage getDisplyMrmPackage() {
      return mrmPackage;
   }

   int getFirstRecord() {
      return firstRecord;
   }

   int getNumRecords() {
      return numRecords;
   }

   @Override
   public String toString() {
      return "MRM Package=" + getDisplyMrmPackage().getPhysicalName()
         + ", Num Records=" + getNumRecords() + ", First Record=" + getFirstRecord();
   }
}
