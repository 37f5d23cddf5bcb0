/*
 * Writes text lines to a file in a chosen encoding through a BufferedWriter opened in the
 * constructor. Callers write with writeToOutfile and must call closeOutfile so buffered output is
 * flushed. Open, encoding, write and close errors are logged and rethrown as SipException
 * SIP-16035, along with the operation and the file name.
 */
package com.quanotro.mrm.util;

import com.quanotro.common.SipException;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * Helps with disk i/o when we write to files
 *
 */
public class OutputFile {
	private static final Logger log = Logger.getLogger(OutputFile.class);
	private String outfileName;
	private BufferedWriter outfile;
	
	/**
	 * The default constructor sets the encoding to UTF8
	 * 
	 * @param fileName full path to the output file to open for writing
	 * @throws SipException
	 */
	public OutputFile(String fileName) throws SipException {
		// Passes the charset name "UTF8" to the two-argument constructor.
		this(fileName, "UTF8");
	}
	
	public OutputFile(String fileName, String encoding) throws SipException {
		try {
			outfileName = fileName;

			log.debug("Creating file:" + outfileName);

			// Creates the file or truncates an existing one; a missing directory or a denied path
			// gives FileNotFoundException.
			FileOutputStream fos = new FileOutputStream(outfileName);
			outfile = new BufferedWriter(new OutputStreamWriter(fos, encoding));
		}
		catch (FileNotFoundException e) {
			log.error("Failed to open file " + outfileName + " Reason:" + e);
			String[] err = { "FileUtil createOutputStream", "open", outfileName };
			throw new SipException("SIP-16035", err, null, e);
		}
		catch (UnsupportedEncodingException e) {
			log.error("Failed to set encoding for file " + outfileName + " Reason:" + e);
			String[] err = { "FileUtil createOutputStream", "set encoding", outfileName };
			throw new SipException("SIP-16035", err, null, e);
		}
	}
	
	public String getFileName() {
		return outfileName;
	}
	
	public void writeToOutfile(String data) throws SipException {
		try {
			outfile.write(data);
			// Every call appends the data followed by "\n", whatever the platform line separator
			// is.
			outfile.write("\n");
		}
		catch (IOException e) {
			log.error("Could not write to file " + outfileName + " Reason:" + e);
			String[] err = { "FileUtil writeToOutfile", "write", outfileName };
			throw new SipException("SIP-16035", err, null, e);
		}
	}
	
	public void closeOutfile() throws SipException {
		try {
			// Closing flushes the buffer. A later writeToOutfile fails with an IOException from
			// the closed writer, which is rethrown as a SipException.
			outfile.close();
		}
		catch (IOException e) {
			log.error("Could not close file " + outfileName + " Reason:" + e);
			String[] err = { "FileUtil closeOutfile", "close", outfileName };
			throw new SipException("SIP-16035", err, null, e);
		}
	}	
}
