package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object of the PIPELINE_FUNCTION_TYPE data object type (pipeline function types). The type is registered in
 * DataObjectType, but no accessor of its rows is read or written anywhere, so the interface adds
 * nothing to DataObject.
 */
public interface ReposPipelineFunctionTypeDataObject extends DataObject {
}
