package com.valmeto.mdm.cs.steps;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.List;

/**
 * Returns the Read and Search result.
 *
 * @param <T> the record type
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Page<T>
{

    /**
     * Raw, untyped empty page; emptyPage returns TYPED_EMPTY, not this one.
     */
    static Page EMPTY = new Page(Collections.emptyList(), 0, 0, null, 0);

    /**
     * Returns a shared instance with an unchecked cast, so callers must not change its list.
     */
    static public final <T> Page<T> emptyPage()
    {
        return TYPED_EMPTY;
    }

    /**
     * Backed by an immutable empty list, with total count 0 and first record 0.
     */
    public static final Page  TYPED_EMPTY =new Page(Collections.EMPTY_LIST, 0, 0, null, 0);

    /**
     * List of records returned.
     */
    private List<T> records;
    /**
     * The total count of records available.
     */
    private Integer totalCount;
    /**
     * The first record number. First record is index 1.
     */
    private int firstRecord;
    
    

    /**
     * The used Search token. Can be null.
     */
    private String searchToken;

    /**
     * The page size.
     */
    private int pageSize;

    public Page(List<T> records, Integer totalCount, int firstRecord, String searchToken, int pageSize)
    {
        this.records = records;
        this.totalCount = totalCount;
        this.firstRecord = firstRecord;
        this.searchToken = searchToken;
        this.pageSize = pageSize;
    }

    /**
     * Wraps a single storage as a one-record page with total 1, first record 1 and page size 0;
     * the cast to T is not checked.
     */
    public Page(IRecordStorage record)
    {
        this(Collections.singletonList((T) record), 1, 1, null, 0);
    }

    /**
     * Getter for records.
     *
     * @return records.
     */
    public List<T> getRecords()
    {
        return records;
    }

    /**
     * Getter for totalCount.
     *
     * @return totalCount.
     */
    public Integer getTotalCount()
    {
        return totalCount;
    }

    /**
     * Getter for firstRecord.
     *
     * @return firstRecord.
     */
    public int getFirstRecord()
    {
        return firstRecord;
    }

    /**
     * Getter for searchToken.
     *
     * @return searchToken.
     */
    public String getSearchToken()
    {
        return searchToken;
    }

    /**
     * Getter for pageSize.
     *
     * @return pageSize.
     */
    public int getPageSize()
    {
        return pageSize;
    }

}
