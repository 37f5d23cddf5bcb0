package com.valmeto.mdm.cs.steps.event;

import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CoSdo2CoSdo;
import com.valmeto.mdm.cs.steps.ReadCO;
import com.valmeto.mdm.cs.steps.ReadCOParams;
import com.valmeto.mdm.cs.steps.TransformationUtil;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Class to read composite object by BE key, co filter and date.</br> Sequence of use:</br> 1. create instance</br> 2.
 * set parameters</br>
 * 3. call {@link GetEventDetailsProvider#getData()}
 */
class GetEventDetailsProvider {

    /**
     * History date shift in milliseconds. Used to get CO before and after changes.
     */
    public static final int HISTORY_DATE_SHIFT = 1;

    private Repository repository;
    private Date historyDate;
    private BusinessEntityKey beKey;
    private StepContext stepContext;
    private CoFilter coFilter;
    private ReadCO beReader;

    GetEventDetailsProvider setRepository(Repository repository) {
        this.repository = repository;
        return this;
    }

    GetEventDetailsProvider setBeKey(BusinessEntityKey beKey) {
        this.beKey = beKey;
        return this;
    }

    GetEventDetailsProvider setStepContext(StepContext stepContext) {
        this.stepContext = stepContext;
        return this;
    }

    GetEventDetailsProvider setCoFilter(CoFilter coFilter) {
        this.coFilter = coFilter;
        return this;
    }

    /**
     * Reads the CO right before and right after the history date and returns it with the changes made.
     * 
     */
    public DataObject getData() throws StepException {
        Date historyDate = getHistoryDate();
        String rootName = beKey.getName();
        ReadCO readCO = getBeReader();
        DataObject beBefore =
                ((DataObject) readCO.read(readEntityParametersBefore(historyDate))).getDataObject(rootName);
        DataObject beAfter =
                ((DataObject) readCO.read(readEntityParametersAfter(historyDate))).getDataObject(rootName);
        return getBeWithChanges(beBefore, beAfter);
    }

    /**
     * Read parameters to obtain CO before changes made in history event.
     * 
     */
    ReadCOParams readEntityParametersBefore(Date historyDate) {
        // One millisecond before the event gives the state just before its changes were applied.
        Date historyDateBeforeChange = new Date(historyDate.getTime() - HISTORY_DATE_SHIFT);
        ReadCOParams readCOParams = new ReadCOParams(coFilter);
        readCOParams.setHistoryDate(historyDateBeforeChange);
        return readCOParams;
    }

    /**
     * Read parameters to obtain CO after changes made in history event.
     * 
     */
    ReadCOParams readEntityParametersAfter(Date historyDate) {
        // One millisecond after the event gives the state that includes its changes.
        Date historyDateBeforeChange = new Date(historyDate.getTime() + HISTORY_DATE_SHIFT);
        ReadCOParams readCOParams = new ReadCOParams(coFilter);
        readCOParams.setHistoryDate(historyDateBeforeChange);
        return readCOParams;
    }

    /**
     * Checks whether the passed composite object has no rowidObject set.
     * 
     */
    private static boolean isEmptySdo(DataObject sdo) {
        String rowidObject = "rowidObject";
        // An unset rowidObject and a blank one are both treated as an empty BE, meaning it did not
        // exist before the event.
        if (sdo.isSet(rowidObject)) {
            return StringUtils.isBlank(sdo.getString(rowidObject));
        } else {
            return true;
        }
    }

    /**
     * Gets BE with changes: modifies beBefore after.
     * 
     */
    private DataObject getBeWithChanges(DataObject beBefore, DataObject beAfter) throws StepException {
        DataObject object =
                stepContext.getRepository().getCoOrsTypes().createObject(this.beKey.getName());

        // Works on a copy so the BE read before the event is not modified by reapply.
        DataObject modifiedBE = TransformationUtil.copy(beBefore, stepContext);
        // an empty BE is attached while logging, so it shows up as created
        if (isEmptySdo(modifiedBE)) {
            // Logging starts before attaching, so the whole BE is recorded as created.
            object.getChangeSummary().beginLogging();
            object.setDataObject(beKey.getName(), modifiedBE);
        } else {
            // Attaching before logging keeps the existing BE out of the summary, so only the
            // reapplied differences are recorded.
            object.setDataObject(beKey.getName(), modifiedBE);
            object.getChangeSummary().beginLogging();
        }
        // Applies the after-state onto the before-state copy; the differences are what the change
        // summary captures.
        new CoSdo2CoSdo(stepContext).reapply(beAfter, modifiedBE);
        object.getChangeSummary().endLogging();
        return object;
    }

    Repository getRepository() {
        return repository;
    }

    /**
     * Created lazily so a reader set through setBeReader is used instead.
     */
    ReadCO getBeReader() {
        if (beReader == null) {
            beReader = new ReadCO(stepContext);
        }
        return beReader;
    }

    void setBeReader(ReadCO beReader) {
        this.beReader = beReader;
    }

    public Date getHistoryDate() {
        return historyDate;
    }

    public GetEventDetailsProvider setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
        return this;
    }
}
