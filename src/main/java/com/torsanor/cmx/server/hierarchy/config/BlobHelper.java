package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.util.XmlUtil;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Stores any configuration settings which may be needed by both
 * the BLOB request and response (e.g. the folder name used for storing
 * the BLOB data).
 *
 */
public class BlobHelper {

	// Tag names for the XML file containing the BLOB data.
	// The XML file is "mirror information" for the data associated
	// with the C_REPOS_HM_BLOB table.
	static final String XML_ROOT_TAG = "Blobs";
	static final String XML_ENTRY_TAG = "Blob";
	static final String XML_ROWID_TAG = "Rowid";
	static final String XML_NAME_TAG = "Name";
	static final String XML_ACTIVE_TAG = "Active";
	static final String XML_TIMESTAMP_TAG = "Timestamp";

	// Name used for storing BLOB information.
	static final String BLOB_FILE = "BlobInfo.xml";


	// Types of BLOB objects.
	public static final String TYPE_ICONS = "Icons";
	public static final String TYPE_IMAGE = "Image";



	/**
	 * Returns the folder used for storing this BLOB data on the local machine.
	 * 
	 * @param schemaName Database schema from which we want to get BLOB data.
	 * @param blobType Type of a BLOB object.
	 * @return the folder used for storing this BLOB data on the local machine.
	 */
	public static String getBlobFolder(String schemaName, String blobType) {
		// Example: schema "ORCL" and type "Icons" give user.home/delos/ORCL/hmblobs/Icons.
		return System.getProperty("user.home")
			+ File.separator
			+ "delos"
			+ File.separator
			+ schemaName
			+ File.separator
			+ "hmblobs"
			+ File.separator
			+ blobType;
	}

	/**
	 * Returns an array of <code>Element</code> objects that are of
	 * the type "Blob".
	 * 
	 * @param schemaName Database schema from which we want to get BLOB data.
	 * @param blobType Type of BLOB data to get.
	 * @return an array of <code>Element</code> objects that are of the type "Blob".
	 * @throws ParserConfigurationException Thrown if there is an error parsing the XML.
	 * @throws SAXException Thrown if there is an error parsing the XML.
	 * @throws IOException Thrown if there is an IO error accessing the XML file.
	 */
	public static Element[] getBlobInfoElements(String schemaName, String blobType)
			throws	javax.xml.parsers.ParserConfigurationException,
					org.xml.sax.SAXException,
					java.io.IOException {

		File blobInfoFile = new File(
			getBlobFolder(schemaName, blobType) + File.separator + BLOB_FILE
		);

		Element[] result = null;

		// A missing BlobInfo.xml is not an error; it means the client has no cached BLOBs yet.
		if (blobInfoFile.exists()) {
			result = XmlUtil.getXmlElements(
				XmlUtil.parseXml(blobInfoFile).getDocumentElement(),
				XML_ENTRY_TAG
			);
		}

		// Callers always get an array, never null, so they can loop without a check.
		if (result == null) {
			result = new Element[0];
		}

		return result;
	}

	/**
	 * Returns the name of the BLOB file.
	 * 
	 * @param blobInfo BLOB information.
	 * @return the name of the BLOB file.
	 */
	static String getBlobName(Element blobInfo) {
		Element ele = XmlUtil.getXmlElement(blobInfo, XML_NAME_TAG);
		if (ele == null) {
			// A null name becomes a map key in BlobRequest.setBlobDates.
			return null;
		}
		return XmlUtil.getElementText(ele);
	}

	/**
	 * Returns the timestamp of the BLOB object.
	 *
	 * @param blobInfo BLOB information.
	 * @return the timestamp of the BLOB object.
	 */
	static Long getBlobTimestamp(Element blobInfo) {
		Element ele = XmlUtil.getXmlElement(blobInfo, XML_TIMESTAMP_TAG);
		if (ele == null) {
			// A missing timestamp counts as 0, which no real update time matches, so the BLOB is
			// treated as changed.
			return 0L;
		}
		// The text must be a decimal long in milliseconds, as written by BlobResponse.toXml; other
		// text throws NumberFormatException.
		return new Long(XmlUtil.getElementText(ele));
	}

	/**
	 * Builds a String representation of the supplied BLOB information object.
	 *
	 * @param blobInfo BLOB information object.
	 * @return a String representation of the supplied BLOB information object.
	 */
	static String toString(ReposHmBlobDataObject blobInfo) {
		// blobInfo must not be null.
		return "File=" + blobInfo.getName()
			+ ", Rowid=" + blobInfo.getRowid()
			+ ", Type=" + blobInfo.getType()
			+ ", Active=" + blobInfo.getActiveIndicator();
	}
}
