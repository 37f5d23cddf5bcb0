/*
 * Pairs an in-memory byte stream with a file name. The export step collects these pairs and passes
 * them to archive or file writing.
 */
package com.valmeto.mdm.tool.seed;

import java.io.ByteArrayInputStream;

public class TableInputStreamHolder {

	private ByteArrayInputStream inputStream;
	private String fileName;

	public TableInputStreamHolder(ByteArrayInputStream anInputStream,
			String aFileName) {
		inputStream = anInputStream;
		fileName = aFileName;
	}

	public ByteArrayInputStream getInputStream() {
		return inputStream;
	}

	public String getFileName() {
		return fileName;
	}

}
