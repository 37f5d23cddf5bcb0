/*
 * Formats cleansed and rejected rows as delimited text lines and hands them through a bounded
 * queue to realRun, which writes them to a Writer one at a time and counts each successful write.
 * Producers call addCleanedRowToQueue or addRejectedRowToQueue. Each joins the configured output
 * columns in order with the field terminator and ends the line with the line terminator. shutdown
 * queues a "stop" marker, and realRun returns after taking it, so rows queued before shutdown are
 * written first. The row counter is changed only by the thread running realRun.
 */
package com.torsanor.cmx.server.datalayer.cleanse;

import com.quanotro.common.SipException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

public class DataCleanserFileWriter extends DataCleanserWriter
{

  private static final Logger log = Logger.getLogger(DataCleanserFileWriter.class);

  private Writer cleanedDataWriter;

  /**
   * Capacity is 200, so when realRun falls behind, put in the add methods blocks the calling
   * producers until a slot frees.
   */
  private ArrayBlockingQueue<String> cleanseWriterQueue;

  /**
   * Counts rows written without error, and is reported by toString.
   */
  private int totalRowCountWritten = 0;

  private String[] outputColumnNames;

  private int[] outputColumnLengths;

  private DateFormat dateFormat;

  private char fieldTerminator;

  private String lineTerminator;

  /**
   * Constructor
   */
  public DataCleanserFileWriter(Writer aCleanedDataWriter, String[] aOutputColumnNames, int[] aOutputColumnLengths, DateFormat aDateFormat,
      char aFieldTerminator, String aLineTerminator) throws CleanseException
  {
    this.setName("CleanseWriter");
    this.cleanedDataWriter = aCleanedDataWriter;
    this.cleanseWriterQueue = new ArrayBlockingQueue<>(200);
    this.outputColumnLengths = aOutputColumnLengths;
    this.outputColumnNames = aOutputColumnNames;
    // Cloned so that later changes to the caller's format object do not affect this writer.
    this.dateFormat = (DateFormat) aDateFormat.clone();
    this.fieldTerminator = aFieldTerminator;
    this.lineTerminator = aLineTerminator;
  }

  private void writeRowOfDataToFile(String cleanedData) throws IOException
  {
    this.cleanedDataWriter.write(cleanedData);
    this.totalRowCountWritten++;
  }

  @Override
  public void shutdown() throws InterruptedException
  {
    // A special "stop" string is queued; realRun ends when it takes it from the queue.
    this.cleanseWriterQueue.put("stop");
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("Wrote ");
    sb.append(this.totalRowCountWritten);
    sb.append(" Records to file");
    return sb.toString();
  }

  @Override
  public void realRun() throws InterruptedException, SipException
  {
    IOException writeError = null;
    while (true)
    {
      String rowData = cleanseWriterQueue.take();
      // Every data row ends with the line terminator, so a row can match the marker only if that
      // terminator is empty.
      if ("stop".equals(rowData))
      {
        break;
      }
      if (writeError != null)
      {
        continue;
      }

      try
      {
        this.writeRowOfDataToFile(rowData);
      }
      catch (IOException e)
      {
        // The failure is kept and reported once the stop marker arrives; later rows are drained
        // so producers do not block, but they are not written.
        log.error("Error trying to write error is :", e);
        writeError = e;
      }
    }
    if (writeError != null)
    {
      // Thrown only after the stop marker, so every row queued before it has been taken from the
      // queue first.
      throw new RuntimeException("Error writing rows to file", writeError);
    }
  }

  @Override
  public String addCleanedRowToQueue(Map<String, Object> rowOfCleanedData, int threadNumber) throws InterruptedException
  {

    StringBuilder buffer = new StringBuilder(500);
    String errorString = null;
    // Columns follow outputColumnNames order, and a missing or null value gives an empty field.
    // For example, names [A,B,C] with only A="x" and C="z" and terminator ',' give "x,,z" plus the
    // line terminator.
    for (int i = 0; i < this.outputColumnNames.length; i++)
    {
      if (i != 0)
      {
        buffer.append(this.fieldTerminator);
      }
      Object cleanData = rowOfCleanedData.get(this.outputColumnNames[i]);

      if (cleanData != null)
      {
        if (cleanData instanceof Date)
        {
          Date date = (Date) cleanData;
          // A fresh copy per value, so calls from different threads never share one
          // SimpleDateFormat, which is not thread-safe.
          SimpleDateFormat format = (SimpleDateFormat) this.dateFormat.clone();
          buffer.append(format.format(date));
        }
        else if (NumUtil.isDecimal(cleanData))
        {
          // this must come after the check for Date
          // If not a date and it is a number then localize
          buffer.append(NumUtil.localizeDecimal(cleanData));
        }
        else
        {
          if (cleanData instanceof String)
          {
            String string = (String) cleanData;
            int length = string.length();
            // Compares the character count with the length at the same index. A 12-character value
            // for a column of length 10 returns a message ending "(12 > 10)", and the row is not
            // queued.
            if (length > this.outputColumnLengths[i])
            {
              errorString = "Value '" + string + "' for column '" + this.outputColumnNames[i] + "' is longer than the size of the column ("
                  + length + " > " + this.outputColumnLengths[i] + ")";
              return errorString;
            }

            buffer.append(string);
          }
          else
          {
            buffer.append(cleanData.toString());
          }
        }
      }
    }

    buffer.append(this.lineTerminator);
    this.cleanseWriterQueue.put(buffer.toString());

    // Still null here, since the only non-null assignment returns at once, so callers get null for
    // a queued row.
    return errorString;
  }

  @Override
  public void addRejectedRowToQueue(Map<String, Object> rowOfRejectedData, int threadNumber) throws InterruptedException
  {
    // Same layout as cleansed rows, but without the column length check, so an overlong value is
    // written as it is.
    StringBuffer rejectData = new StringBuffer(500);
    for (int i = 0; i < this.outputColumnNames.length; i++)
    {
      if (i != 0)
      {
        rejectData.append(this.fieldTerminator);
      }
      Object cleanData = rowOfRejectedData.get(this.outputColumnNames[i]);

      if (cleanData != null)
      {
        if (cleanData instanceof Date)
        {
          Date date = (Date) cleanData;
          SimpleDateFormat format = (SimpleDateFormat) this.dateFormat.clone();
          rejectData.append(format.format(date));
        }
        else if (NumUtil.isDecimal(cleanData))
        {
          // this must come after the check for Date
          // If not a date and it is a number then localize
          rejectData.append(NumUtil.localizeDecimal(cleanData));
        }
        else
        {
          rejectData.append(cleanData.toString());
        }
      }
    }

    rejectData.append(this.lineTerminator);
    this.cleanseWriterQueue.put(rejectData.toString());
  }
}
