package com.valmeto.mdm.cs;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class encapsulates paging parameters.
 */
public class PagerParams
{

  /**
   * Defaults give the first page of ten records starting at record 1, with no total count unless a
   * caller asks for it.
   */
  private int firstRecord = 1;
  private int recordsToReturn = 10;
  private boolean returnTotal = false;

  public PagerParams()
  {
  }
  
  /**
   * Neither constructor nor setter checks its arguments, so zero or negative values reach whatever
   * query consumes them unchanged.
   */
  public PagerParams(int first, int count)
  {
    this.firstRecord = first;
    this.recordsToReturn = count;
  }

  public PagerParams(int first, int count, boolean returnTotal)
  {
    this.firstRecord = first;
    this.recordsToReturn = count;
    this.returnTotal = returnTotal;
  }

  public int getFirstRecord()
  {
    return this.firstRecord;
  }

  public void setFirstRecord(int firstRecord)
  {
    this.firstRecord = firstRecord;
  }

  public int getRecordsToReturn()
  {
    return this.recordsToReturn;
  }

  public void setRecordsToReturn(int recordsToReturn)
  {
    this.recordsToReturn = recordsToReturn;
  }

  /**
   * Whether to return the total number of records to which the query applies.
   */
  public boolean isReturnTotal()
  {
    return this.returnTotal;
  }

  /**
   * Whether to return the total number of records to which the query applies.
   */
  public void setReturnTotal(boolean returnTotal)
  {
    this.returnTotal = returnTotal;
  }

  @Override
  public String toString()
  {
    // Lists all three fields by name so logged requests show the exact paging window used.
    return new ToStringBuilder(this).append("firstRecord", this.firstRecord).append("recordsToReturn", this.recordsToReturn)
        .append("returnTotal", this.returnTotal).toString();
  }
}
