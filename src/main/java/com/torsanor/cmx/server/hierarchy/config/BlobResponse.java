package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipResponse;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Models a response from a Hierarchy Manager BLOB (binary large object) request to the database.
 *
 */
public class BlobResponse extends SipResponse {

	// Logging.
	private static final Logger log = Logger.getLogger(BlobResponse.class);


	/**
	 * Null until saveBlobInfo is called; getBlobInfoCount, syncFolder, toXml and toString need it
	 * set.
	 */
	private Collection blobInfoAll = null;									// List of HmBlobDataObject objects in this response.
	/**
	 * Holds only BLOBs sent as changed, so it may have fewer entries than blobInfoAll.
	 */
	private Map blobDataMap = new HashMap();								// The key is the BLOB record's rowid.
																			// The value is an array of bytes.
	private String blobType = null;											// Type of BLOB requested.


	/* Methods that apply to JUST A LIST OF BLOB ID/TIMESTAMP BEING RETURNED. */

	/**
	 * Constructor for a "BLOB-less" response object.
	 *
	 * @param blobTypeInRequest Type of BLOB in the request. This is needed for syncing the files on the client side.
	 */
	BlobResponse(String blobTypeInRequest) {
		blobType = blobTypeInRequest;
	}

	/**
	 * Saves the specified List of BLOB information in this response.
	 *
	 * @param blobInfo BLOB information list to store in this response.
	 */
	void saveBlobInfo(Collection blobInfo) {
		blobInfoAll = blobInfo;
	}

	/**
	 * Get the BLOB information objects from this response.
	 *
	 * @return the BLOB information objects from this response.
	 */
	public SortedSet getBlobInfo() {
		// Ordered by name; two records with the same name collapse to one, and a null name throws.
		SortedSet result = new TreeSet(new Comparator() {
			public int compare(Object obj1, Object obj2) {
				String name1 = ((ReposHmBlobDataObject) obj1).getName();
				String name2 = ((ReposHmBlobDataObject) obj2).getName();
				return name1.compareTo(name2);
			}
		});

		if (blobInfoAll != null) {
			result.addAll(blobInfoAll);
		}

		return result;
	}


	/* Methods that apply to actual BLOB data being returned. */

	/**
	 * Saves the specified binary data in this response.
	 *
	 * @param blobInfo BLOB information to view data for.
	 * @param blobData Binary data to store in this response.
	 */
	void saveBlob(ReposHmBlobDataObject blobInfo, byte[] blobData) {
		// Null data (an empty database column) is not stored, so that file is not rewritten on
		// sync.
		if (blobData != null) {
			blobDataMap.put(blobInfo.getRowid(), blobData);
		}
	}


	/* Methods that apply to both "modes". */

	/**
	 * Returns the number of HM BLOB objects in this response.
	 *
	 * @return the number of HM BLOB objects in this response.
	 */
	public int getBlobInfoCount() {
		return blobInfoAll.size();
	}

	/**
	 * Updates the local BLOB folder so that it is in sync with the
	 * records within table C_REPOS_HM_BLOB.  The newly retrieved blob
	 * files will be stored in the BLOB folder for the schema and type,
	 * together with an XML "mirror" file named "BlobInfo.xml".
	 * 
	 * @param schemaName Name of the schema in the database.
	 * @throws IOException Thrown if there was some problem creating the BLOB save folder
	 * @throws ParserConfigurationException Thrown if there was some problem creating the XML file
	 * @throws TransformerException Thrown if there was some problem creating the XML file
	 * @throws TransformerFactoryConfigurationError Thrown if there was some problem creating the XML file
	 */
	public void syncFolder(String schemaName)
			throws	java.io.IOException,
					javax.xml.parsers.ParserConfigurationException,
					TransformerException,
					TransformerFactoryConfigurationError {

		String folderName = BlobHelper.getBlobFolder(schemaName, blobType);
		File blobFolder = new File(folderName);

		// Create the folder if it does not already exist.
		if (!blobFolder.exists() && !blobFolder.mkdirs()) {
			throw new IOException(
				"Unable to create folder '" + folderName + "' to store BLOB data"
			);
		}

		// Index all BLOB data info objects by name and by rowid.
		Map infoByName = new HashMap();
		// The rowid index maps each data entry back to its file name when writing.
		Map infoByRowid = new HashMap();
		Iterator biIt = blobInfoAll.iterator();
		while (biIt.hasNext()) {
			ReposHmBlobDataObject curInfo = (ReposHmBlobDataObject) biIt.next();
			infoByName.put(curInfo.getName(), curInfo);
			infoByRowid.put(curInfo.getRowid(), curInfo);
		}

		//
		// Clear out any stray files from the local BLOB directory/folder.
		//
		File[] files = blobFolder.listFiles();
		// Any file whose name is not in the current query result is deleted, except the mirror XML
		// file.
		for (int counter = 0; counter < files.length; counter ++) {

			String curFile = files[counter].getName();

			// Check whether the current file should be there.
			if (
				!BlobHelper.BLOB_FILE.equals(curFile)						// Skip known extra files.
				&& infoByName.get(curFile) == null							// Is this file found in the current query result?
			) {
				// Missing data, so remove the local file.
				if (files[counter].delete()) {
					log.debug("Removed BLOB data file " + files[counter].toString());
				} else {
					log.warn("Unable to remove BLOB data file " + files[counter].toString());
				}
			}
		}

		//
		// Write (or create new) files that are changed/new to the BLOB folder.
		//
		Iterator bdIt = blobDataMap.keySet().iterator();
		while (bdIt.hasNext()) {
			// Every rowid in the data map comes from the same query result, so the lookup finds a
			// record.
			String curRowid = (String) bdIt.next();
			String fileName = folderName
				+ File.separator
				+ ((ReposHmBlobDataObject) infoByRowid.get(curRowid)).getName();

			// Names from the database are checked so that a name with ".." or separators cannot
			// write outside the BLOB folder.
			if (!isInsideFolder(blobFolder, new File(fileName))) {
				log.warn("Skipped BLOB data file outside of folder '" + folderName + "': " + fileName);
				continue;
			}

			// Do the actual writing of the file.
			FileOutputStream outFile = new FileOutputStream(fileName);
			// Existing files are overwritten in full by the new bytes.
			outFile.write((byte[]) blobDataMap.get(curRowid));
			outFile.close();
		}

		//
		// Now create the "mirror" XML file of the current data for caching.
		//
		FileWriter xmlFile = new FileWriter(folderName + File.separator + BlobHelper.BLOB_FILE);
		// The mirror file is rewritten last so that it lists every record, including those whose
		// data was unchanged.
		xmlFile.write(toXml());
		xmlFile.close();
	}

	/**
	 * Returns true if the supplied file resolves to a location directly or
	 * indirectly inside the supplied folder.
	 *
	 * @param folder Base folder.
	 * @param file File to check.
	 * @return true if the file is located inside the folder.
	 * @throws IOException Thrown if a path could not be resolved.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		// A trailing separator stops a sibling folder like "Icons2" from matching base "Icons".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		// Canonical paths resolve ".." and symbolic links before the prefix test.
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns this BLOB response as an XML string.
	 * 
	 * @return this BLOB response as an XML string.
	 * @throws ParserConfigurationException Thrown if there is an error generating the XML file.
	 * @throws TransformerException Thrown if there is an error generating the XML file.
	 * @throws TransformerFactoryConfigurationError Thrown if there is an error generating the XML file.
	 */
	private String toXml()
			throws	javax.xml.parsers.ParserConfigurationException,
					javax.xml.transform.TransformerException,
					javax.xml.transform.TransformerFactoryConfigurationError {
		Document doc = XmlUtil.newDocument();
		Element rootEle = doc.createElement(BlobHelper.XML_ROOT_TAG);
		doc.appendChild(rootEle);

		Iterator biIt = blobInfoAll.iterator();
		while (biIt.hasNext()) {
			ReposHmBlobDataObject blobInfo = (ReposHmBlobDataObject) biIt.next();

			Element curEntry = doc.createElement(BlobHelper.XML_ENTRY_TAG);

			XmlUtil.appendChildElement(curEntry, BlobHelper.XML_ROWID_TAG, blobInfo.getRowid());
			XmlUtil.appendChildElement(curEntry, BlobHelper.XML_NAME_TAG, blobInfo.getName());

			// Entries are written inactive as well as active, so the mirror covers the whole query
			// result.
			if (blobInfo.getActiveIndicator()) {
				XmlUtil.appendChildElement(curEntry, BlobHelper.XML_ACTIVE_TAG, BooleanUtil.I_TRUE.toString());
			} else {
				XmlUtil.appendChildElement(curEntry, BlobHelper.XML_ACTIVE_TAG, BooleanUtil.I_FALSE.toString());
			}

			// Add the "Last Modified: " comment so that the file is easily readable in
			// a plain text viewer.
			curEntry.appendChild(
				doc.createComment("Last Modified: " + blobInfo.getLastUpdateDate().toString())
			);

			// The timestamp is stored as epoch milliseconds, the form read back by
			// BlobHelper.getBlobTimestamp.
			XmlUtil.appendChildElement(
				curEntry,
				BlobHelper.XML_TIMESTAMP_TAG,
				String.valueOf(blobInfo.getLastUpdateDate().getTime())
			);

			rootEle.appendChild(curEntry);
		}

		return XmlUtil.transformXmlToString(doc);
	}

	/**
	 * Returns a list of Strings that represent the (physical and
	 * full name of the) paths of all the active BLOB objects in the response.
	 *
	 * @param schemaName Name of the schema in the database.
	 * @return Returns a list of Strings that represent the paths of all the active BLOB objects in the response.
	 */
	public Collection getActiveBlobFileNames(String schemaName) {
		Collection fileNames = new ArrayList();

		String folderName = BlobHelper.getBlobFolder(schemaName, blobType);

		Iterator biIt = blobInfoAll.iterator();
		while (biIt.hasNext()) {
			ReposHmBlobDataObject curInfo = (ReposHmBlobDataObject) biIt.next();
			// Only active records are listed, though inactive files also remain in the folder.
			if (curInfo.getActiveIndicator()) {
				fileNames.add(folderName + File.separator + curInfo.getName());
			}
		}

		return fileNames;
	}

	/**
	 * Builds a String representation of this BlobResponse.
	 *
	 * @return a String representation of this BlobResponse.
	 */
	@Override
	public String toString() {
		return "BlobResponse: Num BLOB Info objects="
			+ blobInfoAll.size() + ", Num BLOB Data objects="
			+ blobDataMap.size();
	}
}
