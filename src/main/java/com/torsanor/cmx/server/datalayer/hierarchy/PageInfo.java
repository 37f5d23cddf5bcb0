package com.torsanor.cmx.server.datalayer.hierarchy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the paging information, both for requesting records and for what the
 * response will return.
 */
public class PageInfo implements Serializable {

   /* Request paging information. */
   private int requestPgNum = 1;
   /**
    * Stays 0 only before the constructor runs; the constructor requires a size of at least 1, so
    * page math never divides by zero.
    */
   private int requestPgSize = 0;

   /* Response paging information. */
   private int responsePgNum = 0;
   private int responseTotalPgs = 0;
   private int responseTotalRecs = 0;

   PageInfo(int requestPageSize) {
      this(requestPageSize, 1);
   }

   /**
    * Size is set before page number; both throw on values less than 1, so an instance always holds
    * valid request values.
    */
   PageInfo(int requestPageSize, int requestPageNum) {
      setRequestPageSize(requestPageSize);
      setRequestPageNum(requestPageNum);
   }

   /**
    * Sets the page number to be retrieved from paged data set. The first page is 1 rather
    * than 0.
    * 
    * @param pageNum The request page number. Value must be greater than 0.
    * @throws IllegalArgumentException If the page number is less than 1.
    */
   public void setRequestPageNum(int pageNum) {
      if (pageNum < 1) {
         throw new IllegalArgumentException(
            "Requested page number must be 1 or more. Invalid page number: "
               + pageNum);
      }
      requestPgNum = pageNum;
      // The response page starts equal to the requested page, and nothing here moves it past the
      // last page.
      responsePgNum = pageNum;
   }

   /**
    * Sets the page size to be retrieved.
    * 
    * @param pageSize The request size of the page to be returned. Value must be greater
    *           than 0.
    * @throws IllegalArgumentException If the page size is less than 1.
    */
   public void setRequestPageSize(int pageSize) {
      if (pageSize < 1) {
         throw new IllegalArgumentException(
            "Requested page size must be 1 or more. Invalid page size: " + pageSize);
      }
      requestPgSize = pageSize;
   }

   /**
    * Sets the total records available in the response. This also computes the total number
    * of pages in the response.
    * 
    * @throws IllegalArgumentException If total records is less than 0.
    */
   public void setResponseTotalRecords(int totalRecords) {
      if (totalRecords < 0) {
         throw new IllegalArgumentException(
            "Total records in the response must be 0 or more. Invalid total records: "
               + totalRecords);
      }
      responseTotalRecs = totalRecords;
      // Rounded-up division. Example: 25 records with page size 10 give 2 full pages plus 1
      // partial page, so 3 pages; 0 records give 0 pages.
      responseTotalPgs = totalRecords / getRequestPageSize();
      if (totalRecords % getRequestPageSize() != 0) {
         responseTotalPgs++;
      }
   }

   /**
    * The page number requested.
    */
   private int getRequestPageNum() {
      return requestPgNum;
   }

   /**
    * The page size requested.
    */
   public int getRequestPageSize() {
      return requestPgSize;
   }

   public int getRequestFirstRecord() {
      // Result is one-based. Example: page 3 of size 10 starts at record 21.
      return ((getRequestPageNum() - 1) * getRequestPageSize()) + 1;
   }

   /**
    * The last record requested, index from 1.
    */
   public int getRequestLastRecord() {
      // Example: first record 21 and size 10 give last record 30; PageInfoApi bases this on its
      // own first record.
      return getRequestFirstRecord() + getRequestPageSize() - 1;
   }

   /**
    * The page number in the response.
    */
   public int getResponsePageNum() {
      return responsePgNum;
   }

   /**
    * The total pages in the response.
    */
   public int getResponseTotalPages() {
      return responseTotalPgs;
   }

   /**
    * The total records in the response.
    */
   public int getResponseTotalRecords() {
      return responseTotalRecs;
   }

   @Override
   public String toString() {
      return "Page Info: Request Page Num=" + getRequestPageNum()
         + ", Request Page Size=" + getRequestPageSize() + ", Request First Record="
         + getRequestFirstRecord() + ", Response Page Num=" + getResponsePageNum()
         + ", Response Pages=" + getResponseTotalPages() + ", Response Records="
         + getResponseTotalRecords();
   }

   /**
    * Reduces the size of the passed list using the paging requested parameters.
    */
   void narrowList(List list) {
      // Changes the one-based record numbers to zero-based indexes. Example: records 21 to 30
      // become indexes 20 to 29.
      narrowList(list, getRequestFirstRecord() - 1, getRequestLastRecord() - 1);
   }

   /**
    * Reduces a list to the elements between the given indexes, which are zero based and
    * inclusive. The end index is limited to the last element of the list.
    */
   static void narrowList(List list, int startIndex, int endIndex) {
      if (list == null || list.isEmpty()) {
         return;
      }

      // Requesting start record off the end of the list.
      if (startIndex < 0 || startIndex > list.size() - 1) {
         return;
      }

      if (endIndex < startIndex) {
         return;
      }

      // Clamping lets the last page be partial. Example: 25 elements with indexes 20 to 29 keep
      // indexes 20 to 24.
      endIndex = Math.min(endIndex, list.size() - 1);

      List tempList = new ArrayList();
      for (int i = startIndex; i < endIndex + 1; i++) {
         tempList.add(list.get(i));
      }

      // Narrows the list in place, so the list passed in must support clear and addAll.
      list.clear();
      list.addAll(tempList);
   }
}
