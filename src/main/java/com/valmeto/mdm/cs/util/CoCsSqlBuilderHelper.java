/*
 * Static helpers that turn a composite-object path into SQL joins: getCOSimplesFromCOPath resolves
 * each path prefix into a node, and createJoin or addJoin build an equality between the
 * foreign-key columns of two adjacent nodes under their table aliases. Field filters are passed on
 * to DataLoaderHelper.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CoCsSqlBuilderHelper {
    public static void addFilters(ConditionClause conditionClause, COSimple<?, ?> node, String tableAlias) {
        DataLoaderHelper.addFieldFilters(conditionClause, node, tableAlias);
    }

    public static void addJoin(SelectStatementBuilder builder, String parentAlias, String childAlias,
            COSimple<?, ?> currentRoot, COSimple<?, ?> child) {
        // The AND is written before the comparison, so the join is appended to the conditions the
        // where clause already holds.
        builder.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        builder.getWhereClause().addComparison(createJoin(parentAlias, childAlias, currentRoot, child));
    }

    public static Comparison createJoin(String parentAlias, String childAlias, COSimple<?, ?> parent, COSimple<?, ?> child) {
        // The constraint is looked up from the parent first, then from the child, so it is found
        // whichever side declares it; both objects must be COComposite or the cast fails.
        String constraint = ((COComposite) parent).getConstraintForChild(child);
        if (constraint == null) {
            constraint = ((COComposite) child).getConstraintForChild(parent);
        }
        ForeignKey foreignKey = new ForeignKey(constraint);

        // Sets the aliases so that each column is read from the table that owns it. Example: if
        // the foreign key's child table is the child's hub object, the result is
        // parentAlias.parentColumn = childAlias.childColumn; otherwise the roles swap and
        // childAlias carries the foreign key's parent column.
        if (foreignKey.getChildTable().equals(child.getHubObject())) {
            return createJoin(foreignKey, parentAlias, childAlias);
        } else {
            return createJoin(foreignKey, childAlias, parentAlias);
        }
    }

    private static Comparison createJoin(ForeignKey foreignKey, String parentAlias, String childAlias) {
        SimpleColumn parentColumn = new SimpleColumn(parentAlias, foreignKey.getParentColumn());
        SimpleColumn childColumn = new SimpleColumn(childAlias, foreignKey.getChildColumn());
        return new Comparison(parentColumn, ComparisonOperator.EQUALS, childColumn);
    }

    public static List<COSimple<?, ?>> getCOSimplesFromCOPath(MrmRepository repository, String path, boolean useRefBranch) {
        List<COSimple<?, ?>> simples = new ArrayList<COSimple<?, ?>>();
        // StringUtils.split drops empty tokens, so "A..B" gives two segments.
        String[] cos = StringUtils.split(path, '.');
        for (int i = 0; i < cos.length; i++) {
            // Builds each prefix: for "A.B.C" it resolves "A", "A.B" and "A.B.C" in turn, giving
            // one entry per segment in path order; the first prefix not found throws with that
            // prefix.
            String currentPath = StringUtils.join(cos, '.', 0, i + 1);
            XmlObject<?, ?> node = COUtil.getNode(repository.getCOConfig(), currentPath, useRefBranch);
            if (node == null) {
                throw new SipRuntimeException("SIP-50131", currentPath, currentPath + " not found!");
            }
            if (node instanceof COSimple<?, ?>) {
                simples.add((COSimple<?, ?>) node);
            } else {
                // A reference node is replaced by the object it references, so the list holds only
                // simple objects.
                simples.add(((COReference) node).getReferencedObject());
            }
        }
        return simples;
    }
}
