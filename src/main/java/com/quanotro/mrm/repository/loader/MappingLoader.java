/*
 * Turns cleanse mapping rows into MrmMapping objects and attaches each cleanse column mapping row
 * to its parent mapping. The first pass indexes mappings by trimmed primary key in a local map.
 * The second pass uses each column row's trimmed map rowid to find the parent and records the
 * trimmed column rowid against the trimmed parameter rowid. Data access failures are rethrown as
 * ReposException.
 */
package com.quanotro.mrm.repository.loader;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Loads CLEANSE_MAPPING and CLEANSE_COLUMN_MAPPING to MrmMapping
 */
public class MappingLoader {
    private static Category log = Category.getInstance(MappingLoader.class);

    /**
     *
     * @return the List of MrmMapping
     */
    public List loadMappings(RepositoryDataRetriever dataRetriever) throws ReposException {
        try {
            List mappingDataObjects = dataRetriever.loadDataObjects(DataObjectType.CLEANSE_MAPPING);
            // Both row lists are fetched before any processing, so a failure in either query
            // produces no partial result.
            List columnMappingDataObjects = dataRetriever.loadDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING);
            
            List mappings = new ArrayList();
            // Local index keyed by trimmed primary key, used only by the second pass; the returned
            // list keeps the mappings in the order the retriever returned them.
            Map map = new HashMap();
            for (Iterator iterator = mappingDataObjects.iterator(); iterator.hasNext();) {
                ReposCleanseMappingDataObject mappingObject = (ReposCleanseMappingDataObject) iterator.next();
                MrmMapping mapping = new MrmMapping();
                mapping.setMapping(mappingObject);
                mappings.add(mapping);
                map.put(mapping.getMapping().getPrimaryKey().trim(), mapping);
            }
    
            // Column rows are processed only after every mapping is indexed, so their order
            // relative to the mapping rows does not matter.
            for (Iterator iterator = columnMappingDataObjects.iterator(); iterator.hasNext();) {
                ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) iterator.next();
                String mapId = columnMappingObject.getMapRowid().trim();
                String parameterId = columnMappingObject.getParameterRowid().trim();
                String columnId = columnMappingObject.getColumnRowid().trim();
                MrmMapping mapping = (MrmMapping) map.get(mapId);
                mapping.getColumnMappings().put(columnId, parameterId);
            }
            return mappings;
        } catch (DataAccessException e) {
            // Only DataAccessException from the retriever is wrapped here.
            throw new ReposException(e, "Couldn't load the mappings.", log, dataRetriever.toString()); 
        }
    }
}
