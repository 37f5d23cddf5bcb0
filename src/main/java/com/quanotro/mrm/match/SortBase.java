/*
 * Sorts more records than fit in memory: records gather in a fixed-size buffer, each full buffer
 * is sorted and written as a numbered run file, and finishedLoad merges the runs into one sorted
 * file, optionally dropping equal records. File names are the base name, a level number, a
 * sequence number and ".dat". Each merge level reads and deletes the previous level's files and
 * writes fewer files until one remains. The same buffer holds records while loading and is reused
 * as the merge's working slots. The single-argument constructor skips sorting: each added record
 * goes straight to one file, which close() closes.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Records are sorted with Arrays.sort by natural ordering, so they must be Comparable; subclasses
 * supply the buffer size, base name and records.
 */
public abstract class SortBase {
	/**
	 * Records held before a run is flushed; in merge, the slot budget shared among the input
	 * files.
	 */
	protected int maxArraySize;
	/**
	 * Count of level-1 run files written so far, which is also the next run's sequence number.
	 */
	private int filecount = 0;
	/**
	 * Merge level used in file names; runs are level 1, and each merge pass writes level index+1.
	 */
	private int index = 1;
	/**
	 * Most files one merge group reads at once; since it equals the buffer size, each input gets
	 * at least one slot.
	 */
	private int maxNumFiles;
	/**
	 * Number of buffered records, which is also the next free slot.
	 */
	private int currentKeyPtr = 0;
	private String basefilename;
	/**
	 * Base name plus level, without sequence or suffix, and returned as the result's name: base
	 * "w" merged finally into w20.dat gives "w2".
	 */
	private String finalBaseName;
	/**
	 * Path of the file being written, used in error messages.
	 */
	private String finalFileName;
	private BufferedWriter outfile = null;
	private boolean removeDups = false;
	
	protected boolean noSort = false;
	/**
	 * Caller-supplied array passed to dupRemoved of each dropped duplicate.
	 */
	private long[] privateMetric;
	/**
	 * Sort buffer. Merge refills these same objects, so every slot must hold a record; this holds
	 * whenever a run was flushed, because a flush needs a full buffer.
	 */
	SortBaseInterface[] keyArray = null;

	
	protected final Logger log = Logger.getLogger(this.getClass());
	
	public SortBase(final int maxRecs,final  String FileName, final boolean removeDupFlag) {
		this.maxArraySize = maxRecs;
		this.keyArray = new SortBaseInterface[maxArraySize];
		this.maxNumFiles = maxArraySize;
		this.removeDups = removeDupFlag;
		this.basefilename = FileName;
		
	}
	
	/**
	 * File only/2 phase load option.
	 */
	public SortBase(final String FileName) throws SipException {
		// The buffer is not allocated in this mode, so records go through addNoSort into the file
		// opened here.
		this.basefilename = FileName;
		this.makefile();
		this.noSort = true;
	}
	
	/**
	 * A function to create a buffered writer.
	 */
	private final BufferedWriter createOutWriter(final String fileName) throws SipException {
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			this.log.error("Failed to open file " + fileName + " Reason:" + e);
			String[] err = { "SortBase createOutWriter", "open", this.finalFileName };
			throw new SipException("SIP-16035", err, null, e);
		}

		OutputStreamWriter outstream;
		try {
			outstream = new OutputStreamWriter(fos, "UTF8");
		} catch (UnsupportedEncodingException e) {
			this.log.error("Failed to set encoding for file " + fileName + " Reason:" + e);
			String[] err = { "SortBase createOutWriter", "set encoding", this.finalFileName };
			throw new SipException("SIP-16035", err, null, e);
		}
		return new BufferedWriter(outstream);
	}
	/**
	 * A function to create the work files.
	 */
	private void makefile() throws SipException {
		// Level-1 run names: base "w" gives w10.dat, w11.dat and so on as filecount rises.
		this.finalBaseName = this.basefilename + this.index;
		this.finalFileName = this.finalBaseName + this.filecount + ".dat";
		this.outfile = createOutWriter(this.finalFileName);
		this.filecount++;
	}

	/**
	 * Does not sort. When no run was flushed, it writes the buffer, already sorted by
	 * finishedLoad, as the only file and returns its base name.
	 */
	public String getFilename() throws SipException {
		if (this.filecount == 0) {
			if (this.removeDups) {
				this.writeArrayToFileNoDups();
			} else {
				this.writeArrayToFileWithDups();
			}
		}
		return this.finalBaseName;
	}

	public void setMetrics(final long[] externalMetrics) {
		this.privateMetric = externalMetrics;
	}
	boolean addingData = true;

	/**
	 * Alternate finishedLoad for use with two phase loaders.
	 */
	public void close() throws SipException {
		// Sort mode runs finishedLoad and drops the name it returns; getFilename gives that name.
		if (this.noSort) {
			this.closeOutfile(this.outfile);
		} else {
			this.finishedLoad();
		}
	}

	public String finishedLoad() throws SipException {
		// Only the partial buffer is sorted. If runs already exist, it becomes the last run and
		// all runs are merged; if every record fit, nothing is written here and getFilename writes
		// it.
		this.sortArrayContents();

		if (this.filecount > 0) {
			if (this.removeDups) {
				this.writeArrayToFileNoDups();
			} else {
				this.writeArrayToFileWithDups();
			}
			long timer = System.currentTimeMillis();
			this.log.debug("Merge Starting for " + this.filecount + " files");
			this.merge();
			timer = System.currentTimeMillis() - timer;
			this.log.debug("Merge Done:" + timer + "ms");
		}
		return this.finalBaseName;
	}

	/**
	 * Add a record into the buffer.
	 */
	public void add(final SortBaseInterface rN) throws SipException {
		try {
			// The slot keeps the caller's object itself; after a flush, later adds overwrite it.
			this.keyArray[this.currentKeyPtr] = rN;
		} catch (OutOfMemoryError e) {
			this.log.error("Out of memory in " + this.getClass());
			throw new SipException("SIP-16048", this.getClass(), null, e);
		}
		this.currentKeyPtr++;
		// A full buffer is sorted, written as its own run file, then refilled from slot 0.
		if (this.currentKeyPtr == this.maxArraySize) {
			this.log.debug("Maxsize:" + this.maxArraySize + " reached writing file");
			this.sortArrayContents();
			if (this.removeDups) {
				this.writeArrayToFileNoDups();
			} else {
				this.writeArrayToFileWithDups();
			}
			this.currentKeyPtr = 0;
		}
	}

	public void addNoSort(final SortBaseInterface rN) throws SipException {
		// Writes toString() straight to the single file, with no buffering, sorting or duplicate
		// check.
		this.writeToOutfile(rN.toString());
	}

	/**
	 * Write to the output-file buffer.
	 */
	private void writeToOutfile(final String data) throws SipException {
		try {
			this.outfile.write(data + "\n");
		} catch (IOException e) {
			this.log.error("Could not write to file " + this.finalFileName + " Reason:" + e);
			String[] err = { "SortBase writeToOutfile", "write", this.finalFileName };
			throw new SipException("SIP-16035", err, null, e);
		}
	}

	/**
	 * A function to close file.
	 */
	private void closeOutfile(final BufferedWriter fileToClose) throws SipException {
		try {
			fileToClose.close();
		} catch (IOException e) {
			this.log.error("Could not close file " + this.finalFileName + " Reason:" + e);
			String[] err = { "SortBase closeOutfile", "close", this.finalFileName };
			throw new SipException("SIP-16035", err, null, e);
		}
	}

	/**
	 * A function to sort the list of all keys.
	 */
	private void sortArrayContents() {
		if (this.currentKeyPtr > 0) {
			long timer = System.currentTimeMillis();
			this.log.debug("Sort Starting");
			// Only the filled prefix is sorted; slots past currentKeyPtr still hold records from
			// earlier runs.
			Arrays.sort(this.keyArray, 0, this.currentKeyPtr);
			timer = System.currentTimeMillis() - timer;
			this.log.debug("Sort of " + this.currentKeyPtr + " Records Done:" + timer + "ms");
		}
	}

	/**
	 * A function to write to file with duplicate keys.
	 */
	private void writeArrayToFileWithDups() throws SipException {
		int i;
		if (this.currentKeyPtr > 0) {
			// Each flush opens a new numbered run. Each line holds toString(), which merge reads
			// back through set, so it must fit on one line.
			this.makefile();
			for (i = 0; i < this.currentKeyPtr; i++) {
				this.writeToOutfile(this.keyArray[i].toString());
			}
			this.closeOutfile(this.outfile);
		}
	}

	/**
	 * A function to write to file by comparing the equality of the objects and removing the duplicate records.
	 */
	private void writeArrayToFileNoDups() throws SipException {
		int i;
		if (this.currentKeyPtr > 0) {
			this.makefile();
			// After sorting, equal records sit together. Comparing each record with the previous
			// slot keeps only the first of each group.
			this.writeToOutfile(this.keyArray[0].toString());
			for (i = 1; i < this.currentKeyPtr; i++) {
				if (this.keyArray[i].equals(this.keyArray[i - 1])) {
					this.keyArray[i].dupRemoved(this.privateMetric);
				} else {
					this.writeToOutfile(this.keyArray[i].toString());
				}
			}
			this.closeOutfile(this.outfile);
		}
	}
	/**
	 * A function to write a debug message to the log.
	 */

	private void logdebug(final String text) {

		this.log.debug(text);

	}

	/**
	 * Function to close the File handle and delete the file.
	 */
	private final void closeAndDelete(BufferedReader closeBuffer, File closeFile) throws SipException {
		try {
			closeBuffer.close();
		} catch (IOException e) {
			this.log.error("Error trying to close file" + closeFile.getName() + " err:" + e);
			String[] err = { "SortBase merge", "close", closeFile.getName() };
			throw new SipException("SIP-16035", err, null, e);
		}
		// A run file is deleted once it has been read to the end.
		closeFile.delete();
	}

	/**
	 * A Function to read the data from a file.
	 */
	private final String readNextRecord(final BufferedReader readBuff, final File readFile) throws SipException {
		try {
			// Callers treat null as end of file.
			return readBuff.readLine();
		} catch (IOException e) {
			this.log.error("Error trying to read file" + readFile.getName() + " err:" + e);
			String[] err = { "SortBase merge", "read", readFile.getName() };
			throw new SipException("SIP-16035", err, null, e);
		}
	}

	/**
	 * A Function to write the data to a file.
	 */
	private final void writeRecord(final BufferedWriter ob, final String dataToWrite) throws SipException {
		try {
			ob.write(dataToWrite);
		} catch (IOException e) {
			this.log.error("Error trying to write to file buffer, error was:" + e);
			throw new SipException("SIP-16149", e.getLocalizedMessage(), null, e);
		}
	}

	private final BufferedReader createInReader(final File fileH) throws SipException {
		FileInputStream fis;
		try {
			fis = new FileInputStream(fileH);
		} catch (FileNotFoundException e) {
			this.log.error("Failed to open file " + fileH.getName() + " Reason:" + e);
			String[] err = { "SortBase createInReader", "open", fileH.getName() };
			throw new SipException("SIP-16035", err, null, e);
		}

		InputStreamReader instream;
		try {
			instream = new InputStreamReader(fis, "UTF8");
		} catch (UnsupportedEncodingException e) {
			this.log.error("Failed to set encoding for file " + fileH.getName() + " Reason:" + e);
			String[] err = { "SortBase createInReader", "set encoding", fileH.getName() };
			throw new SipException("SIP-16035", err, null, e);
		}
		return new BufferedReader(instream);
	}

	/**
	 * A function to perform the merge opearaion.
	 */
	private void merge() throws SipException {
		BufferedWriter out;
		// Files still to read at the current level.
		int total_files = this.filecount;
		int i = 0, iter = 0, filesProcessed = 0;
		int new_files = 0;
		BufferedReader[] buffArray;
		File[] fileArray;
		boolean[] exhaustedFileList;
		FileOutputStream fos = null;
		OutputStreamWriter outstream = null;
		SortBaseInterface lastData;
		int[] recordsFromFile;
		int recPerFile, loadCount;

		int currOpenFileCount = 0;

		long timer = System.currentTimeMillis();
		// lastData carries the last written record across sorts within one merge group so
		// duplicates split between windows are still dropped.
		while (total_files > 0) {
			// Created fresh per group, so no record is compared against another group's output.
			lastData = this.keyArray[0].createEmpty();
			if (total_files > this.maxNumFiles) {
				currOpenFileCount = this.maxNumFiles;
			} else {
				currOpenFileCount = total_files;
			}
			fileArray = new File[currOpenFileCount];
			buffArray = new BufferedReader[currOpenFileCount];
			exhaustedFileList = new boolean[currOpenFileCount];
			recordsFromFile = new int[currOpenFileCount];
			// Each input gets an equal share of slots: a 1000-slot buffer and 3 files give 333
			// each, so 999 slots are used.
			recPerFile = this.maxArraySize / currOpenFileCount;
			// Output goes one level up: group iter of level 1 is written to base + "2" + iter +
			// ".dat".
			this.finalBaseName = this.basefilename + (this.index + 1);
			this.finalFileName = this.finalBaseName + iter + ".dat";
			iter++;
			this.log.debug("Total_files =" + total_files + " maxNumFiles =" + this.maxNumFiles + " currOpenFileCount =" + currOpenFileCount + " finalFileName is " +
					this.finalFileName);
			out = this.createOutWriter(this.finalFileName);

			/* Prime the pump */
			int exhaustedFileCount = 0;
			loadCount = 0;
			for (i = 0; i < currOpenFileCount; i++) {
				exhaustedFileList[i] = false;
				// This group's inputs are the level's files numbered filesProcessed through
				// filesProcessed+currOpenFileCount-1.
				fileArray[i] = new File(this.basefilename + this.index + (i + filesProcessed) + ".dat");
				buffArray[i] = this.createInReader(fileArray[i]);
				/* Prime the pump with recPerFile records from the file */
				for (int j = 0; j < recPerFile; j++) {
					String stemp = this.readNextRecord(buffArray[i], fileArray[i]);
					if (stemp != null) {
						// Each slot is tagged with its input's position within this group.
						this.keyArray[loadCount++].set(stemp, i);
					} else {
						// Every run holds at least one record, because files are written only from
						// a non-empty buffer, so an empty first read is an error.
						if (j == 0) {
							this.log.error("read null from file:" + fileArray[i].getName());
							String[] err = { "SortBase merge", "read null not possible", fileArray[i].getName() };
							throw new SipException("SIP-16035", err, null, null);
						}
						// A file shorter than its share is fully loaded here; its records stay in
						// their slots and the file is marked exhausted.
						this.closeAndDelete(buffArray[i], fileArray[i]);
						exhaustedFileCount++;
						exhaustedFileList[i] = true;
						break;
					}
				}
			}

			/*
			 * We must Merge 'currOpenFileCount' Files, therefore we have 'currOpenFileCount' readable buffers.
			 * We will continue to process until all of the files have been processed.
			 */
			while (exhaustedFileCount < currOpenFileCount) {
				for (int j = 0; j < currOpenFileCount; j++) {
					recordsFromFile[j] = 0;
				}
				// The scan ends at the first dead slot, so the records' ordering must place dead
				// slots after all live ones.
				Arrays.sort(this.keyArray, 0, loadCount);
				for (int j = 0; j < loadCount; j++) {
					if (this.keyArray[j].getDead()) {
						break;
					}
					if (this.removeDups) {
						// lastData is the last record written, so equal records coming from
						// different files are dropped too.
						if (this.keyArray[j].equals(lastData)) {
							this.keyArray[j].dupRemoved(this.privateMetric);
						} else {
							this.writeRecord(out, this.keyArray[j].getData() + "\n");
							lastData.set(this.keyArray[j].getData());
						}
					} else {
						this.writeRecord(out, this.keyArray[j].getData() + "\n");
					}
					recordsFromFile[this.keyArray[j].getFile()]++;

					/*
					 * Read one from the same buffer we just wrote.
					 */
					if (exhaustedFileList[this.keyArray[j].getFile()]) {
						this.keyArray[j].setDead(true);
					} else {
						String stemp = this.readNextRecord(buffArray[this.keyArray[j].getFile()], fileArray[this.keyArray[j].getFile()]);
						if (stemp == null) {
							this.closeAndDelete(buffArray[this.keyArray[j].getFile()], fileArray[this.keyArray[j].getFile()]);
							this.keyArray[j].setDead(true);
							exhaustedFileCount++;
							exhaustedFileList[this.keyArray[j].getFile()] = true;
						} else {
							this.keyArray[j].set(stemp);
						}
					}

					/*
					 * If we read our fill from that buffer, no longer continue to read it
					 */
					if (recordsFromFile[this.keyArray[j].getFile()] == recPerFile) {
						break;
					}
				}
			}
			/* Write the remaining live records to the output buffer */
			Arrays.sort(this.keyArray, 0, loadCount);
			for (int j = 0; j < loadCount; j++) {
				if (this.keyArray[j].getDead()) {
					break;
				}
				if (this.removeDups) {
					if (this.keyArray[j].equals(lastData)) {
						this.keyArray[j].dupRemoved(this.privateMetric);
					} else {
						this.writeRecord(out, this.keyArray[j].getData() + "\n");
						lastData.set(this.keyArray[j].getData());
					}
				} else {
					this.writeRecord(out, this.keyArray[j].getData() + "\n");
				}

			}
			filesProcessed = filesProcessed + currOpenFileCount;
			this.closeOutfile(out);
			new_files++;
			/* Set total_files count correctly for processing further */
			total_files = total_files - currOpenFileCount;

			/* If all of them are processed set everything to start new */
			if ((total_files == 0) && (new_files > 1)) {
				total_files = new_files;
				new_files = 0;
				filesProcessed = 0;
				this.index++;
				iter = 0;
			}
		}
		timer = System.currentTimeMillis() - timer;
		this.log.debug("Total time used for merge " + (timer / 1000) + "secs");
	}
}
