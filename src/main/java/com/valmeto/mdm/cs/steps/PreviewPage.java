package com.valmeto.mdm.cs.steps;

import java.util.Collections;
import java.util.List;

/**
 * PreviewPage extends {@link com.valmeto.mdm.cs.steps.Page}, but reports the number of its records as total count.
 */
public class PreviewPage<T> extends Page<T> {

    // empty instance
    public static Page<IRecordStorage> EMPTY = new Page<>(
        Collections.emptyList(),
        Integer.valueOf(0),
        0,
        null,
        0
     );
    private Integer totalCount;

    /**
     * Creates Preview Page from {@link com.valmeto.mdm.cs.steps.Page} object
     */
    public PreviewPage(Page<T> page) {
        // The total count passed here is ignored by this class, because getTotalCount is
        // overridden.
        super(page.getRecords(), page.getTotalCount(), page.getFirstRecord(), page.getSearchToken(), page.getPageSize());
    }

    public void addRecord(T storage) {
        this.getRecords().add(storage);
    }

    public void addRecords(List<T> storages) {
        this.getRecords().addAll(storages);
    }

    /**
     * The total is the number of records held right now, so it changes with addRecord and
     * addRecords.
     */
    @Override
    public Integer getTotalCount() {
        return this.getRecords().size();
    }
}
