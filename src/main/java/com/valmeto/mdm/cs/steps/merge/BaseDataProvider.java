/*
 * Common base for merge-step data loaders. It supplies subclasses with a memoized connection
 * lookup for the step's ORS id, a Deala bound to the step's repository metadata, SQL built from
 * format templates with generated placeholder lists, and bind arrays. In those arrays the
 * interaction id comes first, then the formatted rowids, then the optional hsi values.
 * setConnectionData lets a fixed connection replace the lookup.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.Validate;

abstract class BaseDataProvider {

    protected final StepContext stepContext;

    /**
     * The lookup runs on the first get and its result is reused after that. ReposException is
     * wrapped in IllegalStateException because Supplier.get cannot throw checked exceptions.
     */
    protected Supplier<ConnectionData> connectionData = Suppliers.memoize(new Supplier<ConnectionData>() {

        @Override
        public ConnectionData get() {
            try {
                return ReposDatabase.getDatabaseById(stepContext.getOrsId(), false).getConnection();
            } catch (ReposException e) {
                throw new IllegalStateException(e);
            }
        }
    });

    public BaseDataProvider(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * A failed lookup surfaces here as IllegalStateException, not ReposException.
     */
    protected ConnectionData getConnectionData() throws ReposException {
        return connectionData.get();
    }

    void setConnectionData(ConnectionData connectionData) {
        // After this call no database lookup happens, and every get returns the given instance.
        this.connectionData = Suppliers.ofInstance(connectionData);
    }

    protected Deala getDeala(Connection connection) {
        return new Deala(connection, getMrmRepository());
    }

    protected MrmRepository getMrmRepository() {
        return stepContext.getMrmRepository();
    }

    /**
     * The table name fills the first %s, then the placeholder list for the rowid count, then the
     * one for the hsi count. For example, counts 2 and 3 produce lists generated for 2 and 3
     * values. An empty argument or a zero count fails with IllegalArgumentException.
     */
    protected String getSql(String template, String tableName, int rowids, int hsis) {
        Validate.notEmpty(template);
        Validate.notEmpty(tableName);
        Validate.isTrue(rowids > 0);
        Validate.isTrue(hsis > 0);

        return String.format(template, tableName, SqlHelper.generateParams(rowids), SqlHelper.generateParams(hsis));
    }

    protected String getSql(String template, String tableName, int rowids) {
        Validate.notEmpty(template);
        Validate.notEmpty(tableName);
        Validate.isTrue(rowids > 0);

        return String.format(template, tableName, SqlHelper.generateParams(rowids));
    }

    protected Object[] prepareBinds(Set<String> rowids, long interactionId, Set<Integer> hsi) {

        Set<String> formatedIds = FluentIterable.from(rowids)
                .transform(new Function<String, String>() {
                    @Override
                    public String apply(String input) {
                        return MetaDataUtils.getFormatedRowidObject(input);
                    }
                })
                .toSet();

        // Layout is [interactionId, rowids..., hsi...]. For 2 rowids and 1 hsi the array has
        // length 4: index 0 holds the id, indexes 1–2 the rowids and index 3 the hsi.
        Object[] params = new Object[1 + rowids.size() + hsi.size()];
        params[0] = interactionId;

        // addParams returns the next free index, so the hsi values start right after the last
        // rowid.
        int shift = addParams(formatedIds.iterator(), params, 1);
        addParams(hsi.iterator(), params, shift);

        return params;
    }

    protected Object[] prepareBinds(Set<String> rowids, long interactionId) {

        Set<String> formatedIds = FluentIterable.from(rowids)
                .transform(new Function<String, String>() {
                    @Override
                    public String apply(String input) {
                        return MetaDataUtils.getFormatedRowidObject(input);
                    }
                })
                .toSet();

        Object[] params = new Object[1 + rowids.size()];
        params[0] = interactionId;

        addParams(formatedIds.iterator(), params, 1);

        return params;
    }

    /**
     * Copies the iterator's values into consecutive slots starting at shift and returns the index
     * after the last slot written.
     */
    private int addParams(Iterator<?> itr, Object[] params, int shift) {
        while (itr.hasNext()) {
            params[shift++] = itr.next();
        }
        return shift;
    }
}
