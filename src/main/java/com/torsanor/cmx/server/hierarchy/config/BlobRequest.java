package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Models a request to get Hierarchy Manager BLOBs (binary large objects) from the
 * database.
 * 
 */
public class BlobRequest extends SipRequest {

	// Logging.
	private static final Logger log = Logger.getLogger(BlobRequest.class);


	// BLOB data.
	private String requestedType = null;
	/**
	 * When false the server returns only names, rowids and timestamps ("BLOB-less" mode).
	 */
	private boolean needDataAlso = false;
	/**
	 * Maps a cached BLOB file name to its last-known update time in milliseconds.
	 */
	private Map clientBlobs = new HashMap();


	/**
	 * Creates a new request object.  When clients are in this mode, the server
	 * only needs to return Rowids and last update timestamp (of the Rowid) for
	 * each record in order for the client to determine which BLOB data it is
	 * missing and/or needs to update.  This mode is called "BLOB-less" mode.
	 * 
	 * @param blobType Type of BLOB objects to get.
	 * @param needData true indicates that the request will also need the BLOB data (not just Rowids and timestamps).
	 */
	private BlobRequest(String blobType, boolean needData) {
		requestedType = blobType;
		needDataAlso = needData;
	}

	/**
	 * Creates a <code>BlobRequest</code> for getting Entity Icons.
	 *
	 * @param needData true indicates that the request will also need the BLOB data (not just Rowids and timestamps).
	 * @return a <code>BlobRequest</code> for getting Entity Icons.
	 */
	public static BlobRequest getInstanceForIcons(boolean needData) {
		return new BlobRequest(BlobHelper.TYPE_ICONS, needData);
	}

	/**
	 * Sets the dates that match suspected BLOB data on the client side.
	 * 
	 * @param schemaName Name of the schema in the database.
	 * @throws javax.xml.parsers.ParserConfigurationException Thrown if there is an error parsing the XML.
	 * @throws org.xml.sax.SAXException Thrown if there is an error parsing the XML.
	 * @throws IOException Thrown if there is an IO error accessing the XML file.
	 */
	public void setBlobDates(String schemaName)
			throws	javax.xml.parsers.ParserConfigurationException,
					org.xml.sax.SAXException,
					java.io.IOException {

		// Client timestamps matter only for deciding which BLOB data to send, so in BLOB-less mode
		// they are not loaded.
		if (!needDataAlso) {
			log.warn("Call to BlobRequest.setBlobDates() method ignored since the client does not need BLOB data");
			return;
		}

		Element[] eles = BlobHelper.getBlobInfoElements(schemaName, getBlobType());

		// Duplicate names in the XML keep the last entry's timestamp.
		for (int counter = 0; counter < eles.length; counter ++) {

			// Get file name (which is the mechanism used to "key" BLOB file data).
			String name = BlobHelper.getBlobName(eles[counter]);

			// Get timestamp.
			Long timestamp = BlobHelper.getBlobTimestamp(eles[counter]);

			// Store the results in a map.
			clientBlobs.put(name, timestamp);
		}
	}

	/**
	 * Returns true if the supplied BLOB information object is not the
	 * same version as the local copy of the BLOB using the BlobRequest.
	 * 
	 * @param blobInfo Information about a BLOB object.
	 * @return true if the supplied BLOB information object is not the
	 * same version as the local copy of the BLOB using the BlobRequest.
	 */
	boolean hasBlobChanged(ReposHmBlobDataObject blobInfo) {

		// Matching is by file name, not rowid, so a renamed BLOB is always treated as changed.
		Long prevTimestamp = (Long) clientBlobs.get(blobInfo.getName());

		// Exact millisecond comparison: a cached 1000 against a database time of 1001 counts as
		// changed.
		if (
			prevTimestamp == null
			|| prevTimestamp.longValue() != blobInfo.getLastUpdateDate().getTime()
		) {
			return true;
		}

		return false;
	}

	/**
	 * Builds a String representation of this BlobRequest.
	 *
	 * @return a String representation of this BlobRequest.
	 */
	@Override
	public String toString() {
		return "BlobRequest: Type=" + getBlobType()
			+ ", Get BLOB Data=" + needData();
	}

	/**
	 * Returns true if the client needs the actual BLOB data in the response.
	 *
	 * @return true if the client needs the actual BLOB data in the response.
	 */
	boolean needData() {
		return needDataAlso;
	}

	/**
	 * Returns the requested BLOB type.
	 *
	 * @return the requested BLOB type.
	 */
	String getBlobType() {
		return requestedType;
	}
}
