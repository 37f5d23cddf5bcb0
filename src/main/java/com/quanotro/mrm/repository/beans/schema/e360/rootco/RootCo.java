/*
 * Holds a RootCo component configuration: a data view layout element plus one Row wrapper for each
 * of its row elements, and each row in turn wraps sections and fields. loadConfig takes a root
 * element, rebuilds the rows and gives unnamed rows generated names. addRow and removeRow then
 * keep the rows list and the element's row list in step. createJaxbElement wraps the current
 * element as a JAXBElement through the rootco ObjectFactory.
 */
package com.quanotro.mrm.repository.beans.schema.e360.rootco;

import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.DataViewLayoutTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.RowTypeElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.XmlComponentInstance;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

public class RootCo extends XmlComponentInstance<DataViewLayoutTypeElement> {

    private static final long serialVersionUID = -1L;

    private DataViewLayoutTypeElement dataViewLayout = new DataViewLayoutTypeElement();
    private List<Row> rows = new ArrayList<>();

    /**
     * Built once, when the class loads, from the rootco ObjectFactory and passed to every
     * instance; a JAXBException there becomes an IllegalStateException, so the class fails to
     * initialize.
     */
    public static final transient JAXBContext JAXB_CONTEXT;
    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    public RootCo() {
        super("RootCo", JAXB_CONTEXT);
    }

    public List<Row> getRows() {
        return rows;
    }

    /**
     * A read-only view of the live rows list; changes go through addRow and removeRow.
     */
    @Override
    public Collection<Object> getChildObjects() {
        return Collections.unmodifiableCollection(rows);
    }

    /**
     * Replaces the element and rebuilds the rows from it; the clear drops rows added earlier
     * through addRow.
     */
    @Override
    public void loadConfig(DataViewLayoutTypeElement rootElement) {
        if (rootElement != null) {
            dataViewLayout = rootElement;

            rows.clear();

            // Counts how often each generated candidate has been seen, for the current load only.
            Map<String, Integer> nameCache = new HashMap<>();
            List<RowTypeElement> rowTypeElements = dataViewLayout.getRow();
            for (RowTypeElement rowTypeElement : rowTypeElements) {
                Row row = createRow(rowTypeElement);
                // a row with a blank name gets one generated from its co value,
                // with a counter appended when the same value occurs again.
                if (StringUtils.isBlank(row.getName())) {
                    String candidate = row.getDataObject().getCo();
                    // if candidate is blank, then we treat it as "row" string and continue.
                    candidate = StringUtils.isBlank(candidate) ? "row" : candidate.replaceAll("\\W", "_");
                    // Worked example: blank-named rows with co values a.b, a.b and a-b all become
                    // a_b after the \W replacement and get the names a_b, a_b1 and a_b2; two rows
                    // with blank co get row and row1. Lowercasing happens after the suffix is
                    // added.
                    Integer n = nameCache.get(candidate);
                    if (n == null) {
                        nameCache.put(candidate, 1);
                    } else {
                        nameCache.put(candidate, n + 1);
                        candidate += n;
                    }
                    // The generated name is stored on the row element itself, so it is also part
                    // of the element that createJaxbElement wraps.
                    row.getDataObject().setName(candidate.toLowerCase());
                }
                rows.add(row);
            }
        } else {
            // A null root gives an empty element.
            dataViewLayout = new DataViewLayoutTypeElement();
        }
    }

    @Override
    protected String getSchemaPath() {
        return "/component_config_xsd/RootCo.xsd";
    }

    @Override
    protected JAXBElement<DataViewLayoutTypeElement> createJaxbElement() {
        return new ObjectFactory().createDataViewLayout(dataViewLayout);
    }

    /**
     * Only links and wraps the element; it does not add it to the element's row list, since
     * loadConfig reads it from there.
     */
    private Row createRow(RowTypeElement rowTypeElement) {
        Row row = new Row();
        row.setParent(this);
        row.setDataObject(rowTypeElement);
        return row;
    }

    /**
     * ArrayList.add always succeeds, so the row is always appended to both the wrapper list and
     * the element's row list.
     */
    public void addRow(Row row) {
        if (rows.add(row)) {
            row.setParent(this);
            dataViewLayout.getRow().add(row.getDataObject());
        }
    }

    /**
     * Only a row found by equals is unlinked and has its element removed.
     */
    public void removeRow(Row row) {
        if (rows.remove(row)) {
            row.setParent(null);
            dataViewLayout.getRow().remove(row.getDataObject());
        }
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_ROOTCO;
    }

    public DataViewLayoutTypeElement getDataViewLayout() {
        return dataViewLayout;
    }

    public Optional<String> getDataViewLayoutCo() {
        return Optional.ofNullable(getDataViewLayout().getCo());
    }

    /**
     * Null-safe name match; with duplicate names findAny may return either one.
     */
    public Optional<Row> findRowByName(String name) {
        return rows.stream().filter(r -> StringUtils.equals(r.getName(), name)).findAny();
    }

}
