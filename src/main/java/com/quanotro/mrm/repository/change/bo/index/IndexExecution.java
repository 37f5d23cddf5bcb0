/*
 * Validates index add and delete changes and offers lookup helpers. The checks run in a fixed
 * order: the table exists, and the index is absent for an add and present otherwise. For an add,
 * the indexColumns property must be present and name only existing columns. For non-deletes, any
 * constraintType must be UI or NI. Each failure appends one ChangeError and returns false.
 * findIndex matches by name, and getIndexColumns builds the comma-separated column list in the
 * same format that validation splits.
 */
package com.quanotro.mrm.repository.change.bo.index;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class IndexExecution extends ChangeExecution
{
    public IndexExecution() {}

    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception
    {
        IndexChange indexChange = (IndexChange)change;
        String tableName = indexChange.getTableName();
        String keyConstraintName = indexChange.getKeyConstraintName();
        MrmRepository repository = context.getRepository();
        // These are instanceof tests against the concrete classes, so any other IndexChange counts
        // as neither add nor delete.
        boolean isAdd = change instanceof AddIndex;
        boolean isDelete = change instanceof DeleteIndex;

        MrmTable table = repository.findTableByName(tableName);
        if (table == null)
        {
            // Unlike the later errors, this one puts the change id in the parameters rather than
            // the action id and sets no level.
            ChangeError error = new ChangeError();
            error.setErrorId("generalTable.tableNotFound");
            error.getParameters().add(tableName);
            error.getParameters().add(change.getChangeId());
            context.getErrors().add(error);
            return false;
        }

        MrmIndex index = findIndex(table, keyConstraintName);
        boolean foundObject = index != null;
        // An add must not find an index with the same name on the table.
        if(isAdd)
        {
            if(foundObject)
            {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("indexExists");
                error.setLevel(3);
                error.getParameters().add(tableName);
                error.getParameters().add(keyConstraintName);
                context.getErrors().add(error);
                return false;
            }
        } else
        if(!foundObject)
        {
            // Any change that is not an add, delete included, needs the named index to exist.
            ChangeError error = new ChangeError();
            error.setActionId(change.getChangeId());
            error.setErrorId("indexNotFound");
            error.setLevel(3);
            error.getParameters().add(tableName);
            error.getParameters().add(keyConstraintName);
            context.getErrors().add(error);
            return false;
        }
        if(isAdd)
        {
            // isAdd guarantees the cast to AddIndex holds; its getProperties also supplies the two
            // names when they are missing.
            Property prop = PropertyUtil.findProperty(((AddIndex)indexChange).getProperties(), "indexColumns");
            if(prop == null)
            {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("generalIndex.indexMissingColumns");
                error.setLevel(3);
                error.getParameters().add(tableName);
                error.getParameters().add(keyConstraintName);
                context.getErrors().add(error);
                return false;
            }
            String columns = (String)prop.getValue();
            // The list is split on commas without trimming, so "C1,C2" looks up C1 and C2, while
            // "C1, C2" looks up " C2" with a leading space.
            String columnNames[] = columns.split(",");
            for(int i = 0; i < columnNames.length; i++)
            {
                MrmColumn column = table.findColumnByName(columnNames[i]);
                if(column == null)
                {
                    ChangeError error = new ChangeError();
                    error.setErrorId("generalTable.columnNotFound");
                    error.setLevel(3);
                    error.getParameters().add(columnNames[i]);
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
                }
            }

        }
        // Only a constraintType property is checked; when it is absent the change passes, and any
        // value other than UI or NI is rejected.
        if(!isDelete)
        {
            Property props[] = ExecutionUtil.getProperties(change);
            for(int i = 0; i < props.length; i++)
                if(props[i].getName().equals("constraintType") && !props[i].getValue().equals("UI") && !props[i].getValue().equals("NI"))
                {
                    ChangeError error = new ChangeError();
                    error.setErrorId("generalIndex.invalidConstraintType");
                    error.setLevel(3);
                    error.getParameters().add(props[i].getValue());
                    context.getErrors().add(error);
                    return false;
                }

        }
        return true;
    }

    /**
     * A linear search that returns the first index whose name equals the given one, or null when
     * none matches, including when the name is null.
     */
    public static MrmIndex findIndex(MrmTable table, String keyConstraintName)
    {
        MrmIndex index = null;
        for(Iterator indexIt = table.getIndexes().iterator(); indexIt.hasNext();)
        {
            MrmIndex currentIndex = (MrmIndex)indexIt.next();
            if(currentIndex.getName().equals(keyConstraintName))
            {
                index = currentIndex;
                break;
            }
        }

        return index;
    }

    public static String getIndexColumns(MrmIndex index, MrmRepository repos)
    {
        // The table is found by the constraint's table row id and not by name before the overload
        // below builds the list.
        MrmTable table = repos.findTableById(index.getKeyConstraint().getConstraintTableRowId());
        return getIndexColumns(index, table);
    }

    /**
     * Joins the index's column names in iteration order with commas and no spaces, for example
     * "C1,C2"; an index with no columns gives an empty string.
     */
    public static String getIndexColumns(MrmIndex index, MrmTable table)
    {
        StringBuffer currentIndexColumns = new StringBuffer();
        for(Iterator columnsIt = index.getKeyConstraintColumns().iterator(); columnsIt.hasNext();)
        {
            ReposKeyConstraintColumnDataObject constraintColumn = (ReposKeyConstraintColumnDataObject)columnsIt.next();
            MrmColumn column = table.findColumnById(constraintColumn.getConstraintColumnRowId());
            currentIndexColumns.append(column.getName());
            // A comma is added only when another column follows, so the list never ends with a
            // comma.
            if(columnsIt.hasNext())
                currentIndexColumns.append(',');
        }

        return currentIndexColumns.toString();
    }
}
