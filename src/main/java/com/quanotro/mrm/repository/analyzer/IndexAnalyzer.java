package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An index has no dependents; its supporters are the table of its key constraint and the index
 * columns that are not system columns.
 */
public class IndexAnalyzer implements Analyzer {
    /**
     * The dependence of the objects of this class.
     * 
     * @param context
     *            the context to create the uid.
     * @param value
     *            the object to calculate the dependence.
     * @return the set of the id.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Set getDependents(AnalyzerContext context, Object value) {
        return new HashSet();
    }

    /**
     * The supporters of the objects of this class.
     * 
     * @param context
     *            the context to create the uid.
     * @param value
     *            the object to calculate the supporters.
     * @return the set of the id.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmIndex index = (MrmIndex) value;
        MrmTable table = repository.findTableById(index.getKeyConstraint().getConstraintTableRowId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));
        // get the columns of the index
        List columns = index.getColumns(table, false);
        // for each column
        for (Iterator it = columns.iterator(); it.hasNext();) {
            MrmColumn column = (MrmColumn) it.next();
            // if it is not a system column, gets it's uid
            if (!column.isSystemColumn(table)) {
                set.add(GlobalUidUtil.getUidString(repository, column));
            }
        }
        return set;
    }

}
