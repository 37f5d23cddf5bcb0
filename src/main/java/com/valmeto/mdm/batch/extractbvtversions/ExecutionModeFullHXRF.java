/*
 * Builds the SQL text for a full extract read from the history tables, as of the configured limit
 * date. One query feeds the block-table CTAS by spreading every object that has a history row up
 * to the limit date across numbered blocks. The per-block queries each take the block number as
 * their single bind parameter. They return the newest history version of each object, of each of
 * its xrefs and of each related vxr row, and no control rows. Table names and the limit clause are
 * read from config each time a query is built, so the block table name must be in config before
 * the per-block queries are built.
 */
package com.valmeto.mdm.batch.extractbvtversions;

class ExecutionModeFullHXRF implements ExtractBVTVersionsExecutionMode {

    private final ExtractBVTVersionsConfig config;

    ExecutionModeFullHXRF(ExtractBVTVersionsConfig aConfig) {
        config = aConfig;
    }

    @Override
    public String getSelectForBlockTableCTAS() {
        StringBuilder chunkRowids = new StringBuilder();
        chunkRowids.append("SELECT ");
        // DENSE_RANK starts at 1, so with a block size of 100, ranks 1 to 99 fall in block 0,
        // ranks 100 to 199 in block 1, and so on.
        chunkRowids.append("FLOOR(DENSE_RANK() OVER (ORDER BY ROWID_OBJECT) / %d) AS BLOCK, ");
        chunkRowids.append("ROWID_OBJECT ");
        chunkRowids.append("FROM ").append(config.getHxrfName()).append(" ");
        chunkRowids.append("WHERE LAST_UPDATE_DATE <= ").append(config.getLimitDateAsToDateClause()).append(" ");

        // HXRF holds several rows per object, and all of them share one dense rank and so one
        // block; grouping collapses them into one row per object.
        StringBuilder removeDuplicates = new StringBuilder();
        removeDuplicates.append("SELECT BLOCK, ROWID_OBJECT ");
        removeDuplicates.append("FROM ( ").append(chunkRowids).append(") DRIVER ");
        removeDuplicates.append("GROUP BY BLOCK, ROWID_OBJECT ");
        // String.format fills the block size into the %d, so any other percent sign in the built
        // text would be read as a format directive.
        return String.format(removeDuplicates.toString(), config.getBlockSize());
    }

    @Override
    public String getSelectForBoRowsOfBlock() {
        StringBuilder rowidObjects = new StringBuilder();
        rowidObjects.append("SELECT ROWID_OBJECT ");
        rowidObjects.append("FROM ").append(config.getBlockTableName()).append(" ");
        rowidObjects.append("WHERE BLOCK = ? ");
        String columnOrder = "HIST_CREATE_DATE DESC, LAST_UPDATE_DATE DESC";
        StringBuilder bos = new StringBuilder();
        bos.append("SELECT ");
        // Within each object, rows are numbered from the newest history entry, with
        // LAST_UPDATE_DATE breaking ties, so R$N$ = 1 is the latest version at or before the limit
        // date.
        bos.append("ROW_NUMBER() OVER (PARTITION BY ROWID_OBJECT ORDER BY ").append(columnOrder).append(") R$N$, ");
        bos.append(config.getHistName()).append(".* ");
        bos.append("FROM ").append(config.getHistName()).append(" ");
        bos.append("WHERE ROWID_OBJECT IN ( ").append(rowidObjects).append(") ");
        bos.append("AND LAST_UPDATE_DATE <= ").append(config.getLimitDateAsToDateClause()).append(" ");

        StringBuilder latestBos = new StringBuilder();
        latestBos.append("SELECT ");
        latestBos.append(config.getHistColumnsDelimitedByComma());
        latestBos.append("FROM ( ").append(bos).append(") TBL ");
        latestBos.append("WHERE R$N$ = 1 ");

        return latestBos.toString();
    }

    @Override
    public String getSelectForCtlRowsOfBlock() {
        // The 1 = 2 conditions make this query return no control rows
        StringBuilder rowidObjects = new StringBuilder();
        rowidObjects.append("SELECT ROWID_OBJECT ");
        rowidObjects.append("FROM ").append(config.getBlockTableName()).append(" ");
        // The placeholder is kept so this query takes one block parameter, like the other
        // per-block queries.
        rowidObjects.append("WHERE 1 = 2 AND BLOCK = ? ");

        StringBuilder ctls = new StringBuilder();
        ctls.append("SELECT * ");
        ctls.append("FROM ").append(config.getCtlName()).append(" ");
        ctls.append("WHERE 1 = 2 AND ROWID_OBJECT IN ( ").append(rowidObjects).append(") ");

        return ctls.toString();
    }

    @Override
    public String getSelectForXrefRowsOfBlock() {
        StringBuilder rowidObjects = new StringBuilder();
        rowidObjects.append("SELECT ROWID_OBJECT ");
        rowidObjects.append("FROM ").append(config.getBlockTableName()).append(" ");
        rowidObjects.append("WHERE BLOCK = ? ");

        String columnOrder = "HIST_CREATE_DATE DESC, LAST_UPDATE_DATE DESC";

        StringBuilder xrefs = new StringBuilder();
        xrefs.append("SELECT ");
        // Numbering is per xref here rather than per object, so each xref of the block's objects
        // keeps its own latest version.
        xrefs.append("ROW_NUMBER() OVER (PARTITION BY ROWID_XREF ORDER BY ").append(columnOrder).append(") R$N$, ");
        xrefs.append(config.getHxrfName()).append(".* ");
        xrefs.append("FROM ").append(config.getHxrfName()).append(" ");
        xrefs.append("WHERE ROWID_OBJECT IN ( ").append(rowidObjects).append(") ");
        xrefs.append("AND LAST_UPDATE_DATE <= ").append(config.getLimitDateAsToDateClause()).append(" ");

        StringBuilder latestXrefs = new StringBuilder();
        latestXrefs.append("SELECT ");
        latestXrefs.append(config.getHxrfColumnsDelimitedByComma());
        latestXrefs.append("FROM ( ").append(xrefs).append(") TBL ");
        latestXrefs.append("WHERE R$N$ = 1 ");

        return latestXrefs.toString();
    }

    @Override
    public String getSelectForVxrRowsOfBlock() {
        StringBuilder rowidObjects = new StringBuilder();
        rowidObjects.append("SELECT ROWID_OBJECT ");
        rowidObjects.append("FROM ").append(config.getBlockTableName()).append(" ");
        rowidObjects.append("WHERE BLOCK = ? ");

        // First collects the distinct xrefs that belonged to the block's objects up to the limit
        // date; the outer query then keeps the newest HVXR row for each of them.
        StringBuilder xrefs = new StringBuilder();
        xrefs.append("SELECT ");
        xrefs.append("ROWID_XREF ");
        xrefs.append("FROM ").append(config.getHxrfName()).append(" ");
        xrefs.append("WHERE ROWID_OBJECT IN ( ").append(rowidObjects).append(") ");
        xrefs.append("AND LAST_UPDATE_DATE <= ").append(config.getLimitDateAsToDateClause()).append(" ");
        xrefs.append("GROUP BY ROWID_XREF ");

        String columnOrder = "HIST_CREATE_DATE DESC, LAST_UPDATE_DATE DESC";

        StringBuilder vxrs = new StringBuilder();
        vxrs.append("SELECT ");
        vxrs.append("ROW_NUMBER() OVER (PARTITION BY ROWID_XREF ORDER BY ").append(columnOrder).append(") R$N$, ");
        vxrs.append(config.getHvxrName()).append(".* ");
        vxrs.append("FROM ").append(config.getHvxrName()).append(" ");
        vxrs.append("WHERE ROWID_XREF IN ( ").append(xrefs).append(") ");
        vxrs.append("AND LAST_UPDATE_DATE <= ").append(config.getLimitDateAsToDateClause()).append(" ");

        StringBuilder latestVxrs = new StringBuilder();
        latestVxrs.append("SELECT ");
        latestVxrs.append(config.getHvxrColumnsDelimitedByComma());
        latestVxrs.append("FROM ( ").append(vxrs).append(") TBL ");
        latestVxrs.append("WHERE R$N$ = 1 ");

        return latestVxrs.toString();
    }
}
