package com.torsanor.cmx.server.datalayer.hierarchy;

import java.io.Serializable;

/**
 * Paging information where the caller specifies the starting record instead of the page
 * number.
 */
public class PageInfoApi extends PageInfo implements Serializable {

   /**
    * Not checked: values below 1 give a negative start index, which narrowList treats as "leave
    * the list unchanged".
    */
   private int requestFirstRecord = 1;

   PageInfoApi(int requestPageSize) {
      super(requestPageSize);
   }

   /**
    * @param requestFirstRecord Starting record for the API, index from 1.
    */
   public PageInfoApi(int requestPageSize, int requestFirstRecord) {
      // The page number stays at its default of 1, so getResponsePageNum reports 1 whatever the
      // first record is.
      super(requestPageSize);
      this.requestFirstRecord = requestFirstRecord;
   }

   /**
    * This is a totally separate value set in the constructor.
    */
   @Override
   public int getRequestFirstRecord() {
      // Overriding this also moves getRequestLastRecord and narrowList to the caller's start.
      // Example: first record 15 with size 10 covers records 15 to 24.
      return this.requestFirstRecord;
   }
}
