package com.quanotro.mrm.repository.internal.validation.physical;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Compares repository packages with database views by name and checks the SQL of non-custom,
 * non-system packages. The raw Comparator is used because the Differ compares MrmTable entries
 * against ViewMetaData entries.
 */
public class CheckPackage extends PhysicalChecklet implements Comparator {

    public static final String CHECKLET_ID = "CheckPackage";

    /**
     * Views whose names begin with G$ are left out of the comparison entirely.
     */
    private static String[] IGNORE_VIEW_PATERNS = {"\\AG\\$.*"};

    @Override
    public List<ValidationError> validate(MrmRepository repository, SchemaMetaData metaData) {

        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();

        // (1)Find missing views, and stray views.
        Collection<MrmPackage> reposPackages = repository.getPackages();

        // Views registered in the IM repository are excluded first, then the ignore patterns are
        // applied with iterator.remove().
        List<ViewMetaData> dbViews = getDBViews(repository, metaData);
        Iterator iterator = dbViews.iterator();
        while (iterator.hasNext()) {
            ViewMetaData viewMetaData = (ViewMetaData) iterator.next();
            if (isViewIgnored(viewMetaData.getName())) {
                iterator.remove();
            }
        }

        /* NB. The query might be a custom query, or it mightn't. If it is, we do not verify the physical package has the
           same text. It is assumed that the db "package" will contain code of some sort that fails (or succeeds).
         */
        Differ differ = new Differ(reposPackages, dbViews, this);

        while (differ.next()) {
            MrmTable reposPackage = (MrmTable) differ.base;
            ViewMetaData dbView = (ViewMetaData) differ.compare;

            // Flag 1 means a view with no package. Only dbView is set, so reposPackage must not be
            // used here.
            if (1 == differ.flag) {
                ValidationError e = ValidationUtil.createPhysicalError(errors, 10701, CHECKLET_ID);
                String name = dbView.getName();
                e.getParameters().add(name);
                continue;
            }

            // Flag 2 means a package with no view, so dbView is not available.
            if (2 == differ.flag) {
                ValidationError e = ValidationUtil.createPhysicalError(errors, 10702, CHECKLET_ID);
                String name = reposPackage.getTable().getTableName();
                e.getParameters().add(name);
                continue;
            }

            // (2)Is the view valid?
            if (!dbView.isValid()) {
                // An invalid view is still compared on SQL below, so it can add a second error.
                ValidationError e = ValidationUtil.createPhysicalError(errors, 10704, CHECKLET_ID);
                String name = reposPackage.getName();
                e.getParameters().add(name);
            }

            // (3)Is the view the same as the package associated?
            String queryId = reposPackage.getTable().getPackageQueryRowId();
            
            // Do not verify system packages.
            if (reposPackage.isSystemObject()) {
                continue;
            }

            // Find the query and ignore custom queries.
            MrmQuery query = null;
            // A package with no query, or with an unknown query id, ends up with null SQL. It then
            // matches only a view whose SQL is also null.
            if (queryId != null) {
                query = repository.findQueryById(queryId);
            }

            String querySql = null;

            if (query != null) {
                if (BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
                    continue;
                }
                querySql = query.getSqlString();
            }

            String viewSql = dbView.getSql();

            // Compare normalized versions of the query/view, as differences in newlines/spaces are OK.
            viewSql = normalize(viewSql);
            querySql = normalize(querySql);

            if (!ValidationUtil.safeEqual(viewSql, querySql)) {
                ValidationError e = ValidationUtil.createPhysicalError(errors, 10703, CHECKLET_ID);
                String name = dbView.getName();
                e.getParameters().add(name);
            }
        }

        return errors;
    }


    /**
     * Null input is returned as null. For example, "  select  a\n from t " becomes "select a from
     * t". Only \n is replaced, so \r and tabs remain and still count as differences.
     */
    private String normalize(String sql) {

        if (sql == null) {
            return sql;
        }

        // Trim leading/trailing spaces from the entire block.
        sql = StringUtils.trim(sql);

        // Replace all newlines with spaces.
        sql = StringUtils.replaceChars(sql, '\n', ' ');

        // Replace any instances of (space)(space) with a single space.
        while (true) {
            String oldsql = sql;
            sql = StringUtils.replace(sql, "  ", " ");
            // Each pass halves runs of spaces, so the loop repeats until one pass leaves the
            // length unchanged.
            if (oldsql.length() == sql.length()) {
                break; // Now at minimalness.
            }
        }

        return sql;
    }

    public List<ViewMetaData> getDBViews(MrmRepository repository, SchemaMetaData metaData) {
        List<ViewMetaData> result = new ArrayList<ViewMetaData>();
        for (ViewMetaData viewMetaData : metaData.getViews()) {
            if (!repository.getImRepository().containsView(viewMetaData.getName())) {
                result.add(viewMetaData);
            }
        }
        return result;
    }

    /**
     * Not used by validate(). It filters by Quanotro table name, not by the IM repository.
     */
    List<ViewMetaData> getViews(SchemaMetaData meta) {
        List<ViewMetaData> views = new ArrayList<ViewMetaData>();
        for (Iterator<ViewMetaData> iterator = meta.getViews().iterator(); iterator.hasNext();) {
            ViewMetaData viewMetaData = iterator.next();
            
            // Skip Quanotro tables.
            if (!ValidationUtil.isQuanotroTable(viewMetaData.getName())) {
                views.add(viewMetaData);
            }
        }

        return views;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return getName(arg0).compareTo(getName(arg1));

    }

    String getName(Object obj) {
        if (obj instanceof MrmTable) {
            return ((MrmTable) obj).getTable().getTableName();
        } else if (obj instanceof ViewMetaData) {
            return ((ViewMetaData) obj).getName();
        }
        // Any other type returns null, and compare() would then throw.
        return null;
    }

    private boolean isViewIgnored(String name) {
        // try to match with all the patterns
        for (String pattern : IGNORE_VIEW_PATERNS) {
            if (Pattern.matches(pattern, name)) {
                return true;
            }
        }
        return false;
    }

}
