package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;

/**
 * Models a response from a Hierarchy Manager BLOB (binary large object) add request to the database.
 * 
 */
public class BlobAddResponse extends SipResponse {

	/**
	 * Null until the processor fills it in, so toString() before that would fail in
	 * BlobHelper.toString.
	 */
	private ReposHmBlobDataObject blobInfo = null;


	/**
	 * Sets the Hierarchy Manager BLOB in this response.
	 *
	 * @param blobDataObject Hierarchy Manager BLOB to add to this response.
	 */
	void setHmBlobDataObject(ReposHmBlobDataObject blobDataObject) {
		blobInfo = blobDataObject;
	}

	/**
	 * Returns the BLOB contained in this response.
	 * 
	 * @return the BLOB contained in this response.
	 */
	public ReposHmBlobDataObject getHmBlobDataObject() {
		return blobInfo;
	}

	/**
	 * Builds a String representation of this BlobAddResponse.
	 *
	 * @return a String representation of this BlobAddResponse.
	 */
	@Override
	public String toString() {
		return "BlobAddResponse: " + BlobHelper.toString(getHmBlobDataObject());
	}
}
