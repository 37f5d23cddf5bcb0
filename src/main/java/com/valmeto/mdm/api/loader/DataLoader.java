package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;

import java.sql.SQLException;
import java.util.List;

/**
 * Defines a contract for loading(reading) of BaseObjects from the persistent storage.
 */
public interface DataLoader {

    /**
     * Loads BOs based on component input parameters and scope.
     * @param input is an input of current api call
     * @return the list of loaded BOs that can be empty but never null.
     */
    List<BaseObjectRow> loadBaseObjects(SifApiInput input) throws CmxLockException, SQLException;

    /**
     * The setters must be called before loadBaseObjects, since loaders read these fields while
     * querying.
     */
    void setBo(MrmBaseObject bo);

    void setDeala(Deala deala);

    void setModuleName(String moduleName);
}
