/*
 * Finds existing records whose column for a configured field equals the value that field has on
 * the incoming data object, and converts each hit to a CO. The field name is fixed at
 * construction, either directly or from a strategy configuration element. identify resolves the
 * Simple element from the object's type, maps the field to its column, and has writeCOHelper read
 * the search value and run the search query against the hub object UID. readCOHelper then converts
 * every returned record.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.jaxb.writeco.ByUniqueColumnStrategyElement;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The implementation of {@link IdentifyingStrategy} that identifies
 * Records by the value of column specified for Identifying Strategy.
 */
public class ByUniqueColumnIdentifyingStrategy implements IdentifyingStrategy {

    private WriteCOHelper writeCOHelper = new WriteCOHelper();

    private ReadCOHelper readCOHelper = new ReadCOHelper();

    private String fieldName;

    /**
     * Takes the field name from the configuration element and delegates to the String constructor.
     */
    public ByUniqueColumnIdentifyingStrategy(ByUniqueColumnStrategyElement strategyElement) {
        this(strategyElement.getField());
    }

    public ByUniqueColumnIdentifyingStrategy(String fieldName) {
        this.fieldName = fieldName;
    }

    void setWriteCOHelper(WriteCOHelper writeCOHelper) {
        this.writeCOHelper = writeCOHelper;
    }

    void setReadCOHelper(ReadCOHelper readCOHelper) {
        this.readCOHelper = readCOHelper;
    }

    @Override
    public List<DataObject> identify(DataObject dataObject, StepContext stepContext) throws StepException {

        // Without a field name there is nothing to search on, so an immutable empty list is
        // returned and no query runs.
        if (StringUtils.isBlank(fieldName)) {
            return Collections.<DataObject>emptyList();
        }

        // find Simple mdm element
        String path = CoSdoTypeHelper.getCoElementFullName(dataObject.getType());
        Simple simple = (Simple) stepContext.getRepository().getCoElement(path);

        // Maps the configured field of the Simple element to the database column used both to read
        // the value and to search.
        String column = WriteCOHelper.getFieldColumn(
                StepHelper.getFieldByName(simple, fieldName)
        );
        QuanotroUID uid = simple.getHubObject().getUid();

        // The UID name and field name are passed along with the column so the helper can read the
        // matching value from the data object.
        Object searchValue = writeCOHelper.getValue(stepContext, dataObject, uid.getName(), fieldName, column);

        List<Record> records = writeCOHelper.searchQuery(stepContext.getSif(), uid.toString(), column, searchValue);
        List<DataObject> dataObjects = new ArrayList<>();
        // A null search result is treated like no matches, giving an empty mutable list; otherwise
        // each record becomes one CO, in search order.
        if (records != null) {
            for (Record record : records) {
                dataObjects.add(
                        readCOHelper.convertBoRecordToCo(stepContext, true, simple, record)
                );
            }
        }
        return dataObjects;
    }
}
