package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Models a request to add a Hierarchy Manager BLOB (binary large object) to the
 * database.
 * 
 */
public class BlobAddRequest extends SipRequest {

	// Name of the system's default Hierarchy Manager Icon ZIP file.
	private static final String DEFAULT_FILE = "hm_default.zip";


	private byte[] blobData = null;
	private ReposHmBlobDataObject blobInfo = new ReposHmBlobDataAccessObject();


	/**
	 * Sets the blob data in this request.
	 *
	 * @param aBlobData Data to be saved in the database.
	 */
	private void setBlobData(byte[] aBlobData) {
		blobData = aBlobData;
	}

	/**
	 * Returns the BLOB data in this request.
	 *
	 * @return the BLOB data in this request.
	 */
	byte[] getBlobData() {
		return blobData;
	}

	/**
	 * Returns the actual Hierarchy Manager BLOB in this request.
	 *
	 * @return the actual Hierarchy Manager BLOB in this request.
	 */
	ReposHmBlobDataObject getHmBlobDataObject() {
		return blobInfo;
	}

	/**
	 * Sets the actual Hierarchy Manager BLOB in this request.
	 *
	 * @param hmBlobDataObject the actual Hierarchy Manager BLOB
	 */
	public void setHmBlobDataObject(ReposHmBlobDataObject hmBlobDataObject) {
		blobInfo = hmBlobDataObject;
	}

	/**
	 * Uploads the file specified by the supplied Path to the database by adding
	 * and storing a BLOB (binary large object) to it.
	 *
	 * @param filePath File to upload.
	 * @throws IOException Thrown if there was some problem with the specified file (such as is a directory, did not exist, etc.)
	 */
	public void uploadFile(String filePath) throws IOException {

		// Only a record that has not yet been saved may take file data; the processor writes the
		// BLOB column only when the record is new.
		if (!getHmBlobDataObject().isNew()) {
			throw new IllegalStateException("You cannot update data for an existing HM BLOB");
		}

		// A plain file path is opened from the file system, not from the classpath.
		uploadFile(filePath, false);
	}

	/**
	 * Used to load the system's default (hard coded) Hierarchy Manager icons into the database (as a BLOB).
	 * 
	 * @throws IOException Thrown if the default icons file could not be found or read.
	 */
	public void populateForDefaultUpload() throws IOException {

		// The stored name is the upper-cased file name, so the default record is named
		// HM_DEFAULT.ZIP.
		getHmBlobDataObject().setName(DEFAULT_FILE.toUpperCase());
		getHmBlobDataObject().setDescription("Default HM Icons");
		getHmBlobDataObject().setType(BlobHelper.TYPE_ICONS);
		getHmBlobDataObject().setActiveIndicator(Boolean.TRUE);

		// Set the file name.
		String fileName = "resources/images/" + DEFAULT_FILE;
		// The default icons are read as a classpath resource, so the path is relative to the class
		// loader root.
		uploadFile(fileName, true);
	}

	/**
	 * Performs the actual work of reading the specified file and
	 * initializing the BLOB data array.
	 *
	 * @param fileName File to read.
	 * @param isDefault Indicates whether we are loading default HM icons (i.e. the file name is in the classpath).
	 * @throws IOException Thrown if there was some problem with the specified file (such as is a directory, did not exist, etc.)
	 */
	private void uploadFile(String fileName, boolean isDefault) throws IOException {

		// The stream comes from the classpath for the default icons and from the file system
		// otherwise.
		InputStream input = null;

		if (isDefault) {
			// Read the file named fileName from the classpath.
			input = getClass().getClassLoader().getResourceAsStream(fileName);
		} else {
			input = new FileInputStream(fileName);
		}

		// Check whether the default HM Icons file was found.
		if (input == null) {
			// Only the classpath lookup can return null here; a missing plain file fails earlier
			// inside the FileInputStream constructor.
			throw new IOException(
					"Unable to find file containing HM Entity Icons. File name="
					+ fileName
			);
		}

		// Read the file and set the client request.
		byte[] tempBuff = new byte[500];						// Temporary buffer.
		// Bytes are gathered in memory, so the whole file is held at once; an empty file gives a
		// zero-length array, not null.
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		int numRead = 0;									// Number of bytes read in by a single call to read().

		// Reading stops when read() returns -1 at end of stream; a 1200-byte file takes three
		// reads of 500, 500 and 200 bytes.
		while ((numRead = input.read(tempBuff)) > 0) {
			byteArray.write(tempBuff, 0, numRead);
		}

		setBlobData(byteArray.toByteArray());

		// The streams are closed only on success; an exception while reading leaves the input
		// open.
		byteArray.close();
		input.close();
	}

	/**
	 * Builds a <code>String</code> representation of this <code>BlobAddRequest</code> object.
	 *
	 * @return a <code>String</code> representation of this <code>BlobAddRequest</code> object.
	 */
	@Override
	public String toString() {
		return "BlobAddRequest: " + BlobHelper.toString(getHmBlobDataObject());
	}
}
