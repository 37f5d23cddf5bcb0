package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.hierarchy.config.EntityIconData;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * Represents a message with records to be displayed on the Web-Client.
 * 
 */
public abstract class DataMessage implements Serializable {

	/**
	 * The path where the data images are located in the CMX-Server.
	 */
	public static final String IMG_DIR        = "resources/images/";

	/**
	 * Plain text; it is HTML-escaped only when rendered by toHtmlString.
	 */
	private String             msg            = null;

	private String[]           colHeadings    = null;

	/**
	 * Null means "no table": only the constructor with non-null headings creates the list, and
	 * hasRecords relies on this.
	 */
	private List               records        = null;

	/**
	 * Content of a table cell that renders itself as HTML.
	 */
	public static interface CellValue {
		/**
		 * Generates the content for a table cell in a BestPractices-Error message as HTML.
		 * 
		 * @param	tag			('th' or 'td')
		 * 
		 * @param	forExport	Flag indicating whether the conversion is
		 *            			performed for Excel-Export
		 * 
		 * @return	A 'th' or 'td' HTML-Tag as a String; exact format depends
		 *         	on concrete implementation.
		 */
		public String toHtmlString(String tag,
				boolean forExport);

		/*
		 * Returns the File-Search-String used to determine the 
		 * position of the cell contents is resource-folder. Can
		 * be null if no such string is available.
		 * 
		 * @return	The String.
		 */
		public String getResourceString ();

	}

    /**
     * Concrete implementation of {@link CellValue} that represents a color.
     */
	public static class ColorValue implements Serializable, CellValue {
		private String clrCode = null;

		ColorValue(String dbColorSetting){
			clrCode = dbColorSetting;
		}

        /**
         * Generates the content for a table cell in a BestPractices-Error message as HTML.
         *
         * @param   tag         ('th' or 'td')
         *
         * @param   isForExport Flag indicating whether the conversion is performed
         *                      for Excel-Export; not used for colors.
         *
         * @return  A 'th' or 'td' HTML-Tag as a String.
         */
		@Override
		public String toHtmlString(String tag,
				boolean isForExport){
			try{
				// Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal. Masking
				// keeps only the low 24 RGB bits, so 0x1FF0000 renders as "#ff0000".
				int rgbValue = Integer.decode(clrCode).intValue() & 0xFFFFFF;
				// Pads to six hex digits, e.g. decimal 255 gives "ff" and becomes "#0000ff".
				String htmlColorCode = "#"+StringUtils.leftPad(Integer.toHexString(rgbValue), 6, '0');
				return "<" + tag + " bgcolor=\"" + htmlColorCode + "\">&nbsp;&nbsp;&nbsp;</" + tag + ">";
			}
			catch(Throwable th){
				return "<" + tag + ">Invalid Color</" + tag + ">";
			}
		}

		@Override
		public String getResourceString(){
		    return null;
		}


	}

	/**
	 * Concrete implementation of {@link CellValue} that represents an image.
	 */
	public static class ImageHref implements Serializable, CellValue {
		/**
		 * Filename (without path-information) of the image to be displayed on the Web-Client.
		 */
		private String imgPath = null;

		/**
		 * Creates a CellValue that represents an image.
		 * 
		 * @param imagePath
		 *            Filename (without path-information) of the image to be
		 *            displayed on the Web-Client.
		 */
		ImageHref(String imagePath){
			imgPath = imagePath;
		}

		/**
		 * Generates the content for a table cell in a Message as HTML.
		 * 
		 * @param
		 *			tag			('th' or 'td')
		 * @param isForExport
		 *            Flag indicating whether the conversion is being performed
		 *            for Excel Export (resulting in a path reference) or not
		 *            (resulting in an actual image tag).
		 * 
		 * @return A 'th' or 'td' HTML-Tag as a String.
		 */
		@Override
		public String toHtmlString(String tag,
				boolean isForExport){
			
			// For export the bare file name is written as the image source, not a server URL.
			if(isForExport){
				return "<" + tag + "><img src=\"" + imgPath + "\"></" + tag + ">";
			}
			//the images that we return are on the server, not on the client
			URL imageUrl = EntityIconData.getInstanceData().getFileUrl(imgPath);
			if(imageUrl == null){
				return "<" + tag + ">Invalid Image</" + tag + ">";
			}
			return "<" + tag + "><img src=\"" + imageUrl.toExternalForm() + "\"></" + tag + ">";
		}

		@Override
		public String getResourceString () {
		    return imgPath;
		}
	}

	/**
	 * Creates a new DataMessage with no table.
	 * 
	 * @param message The message as plain text (not HTML).
	 */
	public DataMessage(String message) {
		this(message, (String[]) null) ;
	}

	/**
	 * Creates a new DataMessage with table.
	 * 
	 * @param message The message as plain text (not HTML).
	 * 
	 * @param columnHeadings The column headings for the table in the message.
	 */
	public DataMessage(String message,
			String[] columnHeadings) {
		msg = message ;
		colHeadings = columnHeadings ;
		// Without headings there is no record list, so addRecord would then throw a
		// NullPointerException.
		if(colHeadings != null){
			// Synchronized so that records can be added from several threads; iteration over it is
			// not synchronized here.
			records = Collections.synchronizedList(new ArrayList());
		}
	}

    /**
     * Creates a new DataMessage that "recycles" the records (if any) from
     * another {@link DataMessage} instance, adopting all of them. Note that
     * this is particularly useful in the case of subclasses, as it facilitates ;
     * for example: "new DataMessageWarn(msg, dataMsg)".
     * 
     * @param message         The message as plain text (not HTML).
     *
     * @param messageToRecyle Another DataMessage instance whose records (if any) will be adopted by this instance.
     */
	public DataMessage(String message,
			DataMessage messageToRecyle) {
		msg = message ;
		// The headings array and record list are shared, not copied: records added through either
		// message appear in both.
		colHeadings = messageToRecyle.colHeadings ;
		records = messageToRecyle.records ;
	}

	/**
	 * Adds a new record with exactly 4 columns.
	 * 
	 * @param value1
	 *            Content for the first column.
	 * 
	 * @param value2
	 *            Content for the second column.
	 * 
	 * @param value3
	 *            Content for the third column.
	 * 
	 * @param value4
	 *            Content for the fourth column.
	 */
	public void addRecord(String value1,
			String value2,
			String value3,
			String value4) {
		addRecord(new Object[] { value1, value2, value3, value4 }) ;
	}

	/**
	 * Adds a plain record.
	 * 
	 * @param valObjAry
	 *            Values as an Array of objects. They will be converted to
	 *            Strings with the toString()-Method.
	 */
	public void addRecord(Object[] valObjAry) {
		// Requires that the message was created with column headings; the array is stored as is,
		// so later changes to it show in the output.
		records.add(valObjAry) ;
	}

	/**
	 * Converts the message including table-records into a HTML-formatted String.
	 * 
	 * @param forExport
	 *            Flag indicating whether the conversion is being performed for
	 *            Excel Export (resulting in a path reference) or not (resulting
	 *            in an actual image tag).
	 * 
	 * @return	The message including records as a colored HTML-String.
	 */
	public String toHtmlString(boolean forExport) {
		// The message text is escaped, but the prefix is inserted as raw HTML.
		return "<li>" + getMessageHtmlPrefix() + StringEscapeUtils.escapeHtml(getMessage()) + getRecordsAsHtml(forExport) + "</li>"
		+ SystemUtils.LINE_SEPARATOR;
	}

	/**
	 * Gets the string that should be prepended to the actual message
	 * in a HTML-String. This method is used by
	 * {@link #toHtmlString(boolean)}.
	 * 
	 * @return The prefix for the actual message as a colored HTML-String.
	 */
	public abstract String getMessageHtmlPrefix() ;

	/**
	 * Gets all record values, formatted as HTML table.
	 * 
	 * @param forExport
	 *            Flag indicating whether the conversion is being performed for
	 *            Excel Export (resulting in a path reference) or not (resulting
	 *            in an actual image tag).
	 * 
	 * @return Table with records as a HTML-String. Will return an empty string
	 *         if there is no data.
	 */
	private String getRecordsAsHtml(boolean forExport) {
		if(!hasRecords()){
			return "";
		}
		// The heading row is written first, then every record in insertion order.
		StringBuffer buff = new StringBuffer("<table border=\"1\">") ;
		// A record may have more or fewer cells than there are headings; no check aligns them.
		appendAryToHtml(buff, getColumnHeadings(), true, forExport) ;
		Iterator recIt = getRecords().iterator() ;
		while(recIt.hasNext()){
			appendAryToHtml(buff, (Object[]) recIt.next(), false, forExport) ;
		}
		buff.append("</table><br>") ;
		return buff.toString() ;
	}

	/**
	 * Helper method - converts an array of objects into a HTML-Table-Row and
	 * appends it to the provided StringBuffer.
	 * 
	 * @param buffer
	 *            The buffer that will be used to append stuff.
	 * @param values
	 *            The values that will get written to the table cells. Will be written as
	 * 			  TH-cells if <code>isHeading</code> is true and as TD-cells otherwise.
	 * 			  The will be converted into Strings by using the toString()-method on
	 * 	          the contents of this array, except if a member is a CellValue, in
	 * 			  in which case the value returned by {@link CellValue#toHtmlString(String, boolean)}
	 * 			  will be used. If the String representation of a object is empty, &nbsp will
	 * 			  be written to the table. Null values are represented as String "null".
	 * @param isHeading
	 *            Determines if the row will get written as TH-cells into the HTML-code.
	 * @param forExport
	 *            Flag indicating whether the conversion is being performed for
	 *            Excel Export (resulting in a path reference) or not (resulting
	 *            in an actual image tag).
	 */
	private void appendAryToHtml(StringBuffer buffer,
			Object[] values,
			boolean isHeading,
			boolean forExport) {
		String tag = null ;
		if(isHeading){
			tag = "th" ;
		}
		else{
			tag = "td" ;
		}
		buffer.append("<tr>") ;
		for(int counter = 0; counter < values.length; counter++){
			// Null cells are written as the literal text "null" rather than left empty.
			if(values[counter] == null){
				buffer.append("<" + tag + ">null</" + tag + ">" + SystemUtils.LINE_SEPARATOR) ;
			}
			else{ 
			  // CellValue cells produce their own complete th/td tag and are not escaped here.
			  if (values [counter] instanceof CellValue) { 
                  buffer.append (((CellValue) values[counter]).toHtmlString (tag, forExport) + SystemUtils.LINE_SEPARATOR) ;                  
              } 
              else { 
				String value = values[counter].toString() ;
				// An empty string becomes a non-breaking space so the cell keeps its borders.
				if("".equals(value)){
					buffer.append("<" + tag + ">&nbsp;</" + tag + ">" + SystemUtils.LINE_SEPARATOR) ;
				}
				else{
					// Ordinary values are escaped, so markup in a record is shown as text.
					buffer.append("<" + tag + ">" + StringEscapeUtils.escapeHtml(value) + "</" + tag + ">" + SystemUtils.LINE_SEPARATOR) ;
				}
            } 
			}
		}
		buffer.append("</tr>" + SystemUtils.LINE_SEPARATOR) ;
	}

	
	
	/**
     * <p>
     * This method returns a list of all CellValues that do not represent standard (<code>java.lang.String</code>)
     * values in the message.
     * </p>
     * 
     * <p>
     * <span style="font-size:larger">These values represent paths to images etc. that are contained in the resource bundle of CMX</span>
     * </p>
     * 
     * @return A list of Strings with the IDs used in the resource bundle to identify items of imagery etc.
     */
    public List getResources() {
        // Always returns a new list, empty when there is no table, never null.
        List resources = new ArrayList();
        
        if(!hasRecords()){
            return resources;
        }
        else {
            Iterator recIt = getRecords().iterator() ;
            while(recIt.hasNext()){
                Object[] values = (Object[]) recIt.next() ;
            
                /* 
                 * Fetch all resources that are used on the cell values.
                 */
                for(int counter = 0; counter < values.length; counter++){
                    // Only CellValue cells contribute; plain strings and nulls are skipped, and a
                    // resource used twice is listed twice.
                    if (values [counter] instanceof CellValue) {
                        String resource = ((CellValue) values[counter]).getResourceString();
                        if(resource != null) {
                            resources.add(resource);
                        }
                    }
                }
            }
        }
        
        return resources;
    }

	
	/**
	 * Getter for the message.
	 * 
	 * @return The message as plain text (not HTML).
	 */
	String getMessage() {
		return msg ;
	}

	/**
	 * Checks if this message contains records.
	 * 
	 * @return True if records exists, else false.
	 */
	private boolean hasRecords() {
		return records != null ;
	}

	/**
	 * Getter for the records.
	 * 
	 * @return The records with either cell values as string or 
	 *         {@link CellValue}.
	 */
	private List getRecords() {
		return records ;
	}

	/**
	 * Getter for the column headings.
	 * 
	 * @return The column headings.
	 */
	private String[] getColumnHeadings() {
		return colHeadings ;
	}

}
