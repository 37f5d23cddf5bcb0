package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the PIPELINE_GROUP data object type (pipeline groups). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposPipelineGroupDataObject extends DataObject {
}
