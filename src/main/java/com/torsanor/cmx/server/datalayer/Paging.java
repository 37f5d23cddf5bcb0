/*
 * Holds a 1-based window of records, a first record and a count, for a paged query, moves it page
 * by page, and clips it to the total record count once that total is known. normalPageSize is the
 * requested page size. numberOfRecordsToGet is the current page's size, which can be shorter on
 * the last page or after stepping back near the start. A no-argument Paging stays uninitialized,
 * and most methods throw until setFirstRecordToGet gives it a start other than -1.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.QueryCriteria;

import java.io.Serializable;

public class Paging implements Serializable {
    /**
     * The default of 1 applies to the sized constructors; the no-argument constructor sets -1, the
     * uninitialized marker.
     */
    private int firstRecordToGet = 1;
    private int numberOfRecordsToGet;
    private int pageNumber = 1;
    private int normalPageSize;
    /**
     * -1 means unknown and to be counted, and -2 (from setToGetTotalAvailableRecords(false)) means
     * unknown and not counted; zero or more is the known total.
     */
    private int totalNumberOfRecordsAvailable = -1;

    public Paging() {
        this.firstRecordToGet = -1;
    }

    public Paging(Paging paging) {
        this.normalPageSize = paging.normalPageSize;
        this.firstRecordToGet = paging.firstRecordToGet;
        this.numberOfRecordsToGet = paging.numberOfRecordsToGet;
        this.totalNumberOfRecordsAvailable = paging.totalNumberOfRecordsAvailable;
        this.pageNumber = paging.pageNumber;
    }

    public Paging(int numberOfRecordsToGet) {
        if(numberOfRecordsToGet < 1) {
            throw new IllegalArgumentException("You cannot have a page with less than 1 record.");
        }
        this.numberOfRecordsToGet = numberOfRecordsToGet;
        this.normalPageSize = numberOfRecordsToGet;
    }

    public Paging(int numberOfRecordsToGet, int numberOfRecordsAvailable) {
        this(numberOfRecordsToGet);
        if(numberOfRecordsAvailable < 0) {
            throw new IllegalArgumentException("There cannot be less than zero available records.");
        }
        this.totalNumberOfRecordsAvailable = numberOfRecordsAvailable;
    }

    private boolean internalIsOnLastPage() {
        validateIsInitialized();
        // An unknown negative total is also below the page size, so the method returns true then;
        // nextPage and isOnLastPage check that the total is known first. A total of 7 with pages
        // of 10 is likewise the last page. Otherwise the window must end exactly on the total, as
        // on the third page of 25 records in tens: 21 + 5 - 1 = 25.
        if(this.totalNumberOfRecordsAvailable < this.numberOfRecordsToGet) {
            return true;
        }

        return (this.firstRecordToGet + this.numberOfRecordsToGet - 1) == this.totalNumberOfRecordsAvailable;
    }

    private void  validateIsInitialized() {
        if(!isInitialized()) {
            throw new IllegalStateException("Unable to set query range as the paging isn't initialized");
        }
    }

    @SuppressWarnings("nls")
    public String toString() {
        return "Paging from record " + this.firstRecordToGet + ", getting " + this.numberOfRecordsToGet + " records";
    }

    public void setTotalRecordsAvailable(int numberOfRecordsAvailable) {
        if(numberOfRecordsAvailable < 0) {
            throw new IllegalArgumentException("There cannot be less than zero available records.");
        }
        this.totalNumberOfRecordsAvailable = numberOfRecordsAvailable;
        // If the current window ends past the new total, it jumps to the last page: on records 31
        // to 40 with pages of 10, a total of 25 gives 3 pages and the window 21 to 25. A total of
        // 0 gives zero pages and leaves the first page.
        if(this.totalNumberOfRecordsAvailable < this.firstRecordToGet + this.numberOfRecordsToGet - 1) {
            specificPage(getTotalPages());
        }
    }

    /**
     * If we don't know the total number of records than we can still derive number of records if we know:
     * - The page number we requested
     * - The size of the page we requested
     * - How many records we actually got back
     *
     * This check makes sure we are on the first page and we didn't get back the number of records we requested.
     */
    public void setTotalRecordsAvailableBasedOnRecordsRetrieved(int numberOfRecordsRetrieved) {
        validateIsInitialized();

        if(numberOfRecordsRetrieved < 0) {
            throw new IllegalArgumentException("There cannot be less than zero retrieved records.");
        }

        // Example: pages of 10, total unknown, first page, 7 records retrieved; the total becomes
        // 7, and the first page then reports itself as the last.
        if(isTotalNumberOfRecordsAvailableKnown() == false &&
           getPageNumber() == 1 &&
           numberOfRecordsRetrieved < this.numberOfRecordsToGet) {
            setTotalRecordsAvailable(numberOfRecordsRetrieved);
        }
    }

    public void nextPage() {
        validateIsInitialized();

        if(isTotalNumberOfRecordsAvailableKnown() && internalIsOnLastPage()) {
            throw new UnsupportedOperationException("Cannot move past the last page.");
        }

        // A first page shortened by previousPage is widened back to the normal size before
        // stepping, so page 2 starts at normalPageSize + 1.
        if(isOnFirstPage() && this.numberOfRecordsToGet < this.normalPageSize) {
            this.numberOfRecordsToGet = this.normalPageSize;
        }

        this.firstRecordToGet = this.firstRecordToGet + this.numberOfRecordsToGet;
        this.pageNumber++;

        if(isTotalNumberOfRecordsAvailableKnown()) {
            // With a known total, the new window is trimmed to end on the total: pages of 10 and
            // 25 records, moving to the third page gives first record 21 and 21 + 10 - 1 - 25 = 5
            // too many, so 5 records are fetched.
            int numberOfRecordsOutsidePossibleRange = this.firstRecordToGet + this.numberOfRecordsToGet - 1 - this.totalNumberOfRecordsAvailable;
            if(numberOfRecordsOutsidePossibleRange > 0) {
                this.numberOfRecordsToGet = this.numberOfRecordsToGet - numberOfRecordsOutsidePossibleRange;
            }
        }
    }

    public void specificPage(int pageNumber) {
        validateIsInitialized();
        firstPage();
        // Rewinds to the first page and steps forward pageNumber - 1 times; a value of 1 or less
        // leaves the first page, and a page past the known last makes nextPage throw.
        while(--pageNumber > 0) {
            nextPage();
        }
    }

    public void previousPage() {
        validateIsInitialized();
        if(isOnFirstPage()) {
            throw new UnsupportedOperationException("Cannot move back past the first page.");
        }

        //if the last page was the last page, it may have been smaller because of the number of records there was, so set it back to normal
        if(internalIsOnLastPage() && this.numberOfRecordsToGet < this.normalPageSize) {
            this.numberOfRecordsToGet = this.normalPageSize;
        }

        this.firstRecordToGet = this.firstRecordToGet - this.numberOfRecordsToGet;
        this.pageNumber--;

        // When the step goes below record 1, the window is clamped to start at 1 and ends just
        // before the old start: from record 5 with 10 records the start becomes -5, then 4 records
        // from 1.
        if(this.firstRecordToGet < 1) {
            this.numberOfRecordsToGet = this.numberOfRecordsToGet - (1 - this.firstRecordToGet);
            this.firstRecordToGet = 1;
        }
    }

    public void firstPage() {
        validateIsInitialized();
        this.firstRecordToGet = 1;
        this.numberOfRecordsToGet = this.normalPageSize;
        this.pageNumber = 1;
    }


    public int getFirstRecordToGet() {
        validateIsInitialized();
        return this.firstRecordToGet;
    }

    public int getNumberOfRecordsToGet() {
        validateIsInitialized();
        return this.numberOfRecordsToGet;
    }

    public int getCurrentPageSize() {
        validateIsInitialized();
        return this.numberOfRecordsToGet;
    }

    public int getNormalPageSize() {
        validateIsInitialized();
        return this.normalPageSize;
    }

    public int getTotalNumberOfRecordsAvailable() {
        validateIsInitialized();
        return this.totalNumberOfRecordsAvailable;
    }

    public boolean isTotalNumberOfRecordsAvailableKnown(){
        // Goes through the getter, so it throws on an uninitialized Paging, and both -1 and -2
        // count as unknown.
        return (getTotalNumberOfRecordsAvailable() > -1);
    }

    public boolean isOnFirstPage() {
        validateIsInitialized();
        return this.pageNumber == 1;
    }

    public boolean isOnLastPage() {
        validateIsInitialized();
        if(isTotalNumberOfRecordsAvailableKnown() == false) {
            throw new UnsupportedOperationException("Cannot determine what the last page is because the total number of records is unknown.");
        }

        return internalIsOnLastPage();
    }

    public int getPageNumber() {
        validateIsInitialized();
        return this.pageNumber;
    }

    public void setRangeInQueryCriteria(QueryCriteria queryCriteria) {
        // Passes the 1-based first record and the current page's count, not the normal page size.
        queryCriteria.setRecordRange(this.firstRecordToGet, this.numberOfRecordsToGet);
    }

    public int getTotalPages() {
        validateIsInitialized();
        if(isTotalNumberOfRecordsAvailableKnown() == false) {
            throw new UnsupportedOperationException("Cannot determine the total number of pages because the total number of records is unknown.");
        }

        // Ceiling division by the normal page size: 25 records in pages of 10 give 2 full pages
        // and a remainder of 5, so 3.
        int totalPages = this.totalNumberOfRecordsAvailable / this.normalPageSize;
        if(this.totalNumberOfRecordsAvailable%this.normalPageSize > 0) {
            totalPages++;
        }

        return totalPages;
    }

    public boolean isInitialized() {
        return this.firstRecordToGet != -1 ? true : false;
    }

    public void setToGetTotalAvailableRecords(boolean getTotalRecords) {
        // true restores the default -1; false stores -2, which still counts as unknown but does
        // not ask for a count.
        this.totalNumberOfRecordsAvailable = getTotalRecords ? -1 : -2;
    }

    public boolean isToGetTotalAvailableRecords() {
        return (this.totalNumberOfRecordsAvailable == -1) ? true : false;
    }

    public void setFirstRecordToGet(int firstRecordToGet)
    {
        // The only way to initialize a no-argument Paging; the value is not checked, and the page
        // number and sizes are left unchanged.
        this.firstRecordToGet = firstRecordToGet;
    }
}
