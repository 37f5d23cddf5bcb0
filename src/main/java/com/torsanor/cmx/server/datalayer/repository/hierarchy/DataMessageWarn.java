package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.util.I18N;

/**
 * Implements a DataMessage with yellow/orange content, i.e. a "upper mess. level", warning.
 */
public class DataMessageWarn extends DataMessage {

	/**
	 * Looked up once per instance at construction, using whatever locale I18N has at that time.
	 */
	private String level = I18N.string("warning") ;

    /**
     * Creates a new {@link DataMessageWarn} without table.
     * @param message The message as plain text (not HTML).
     */
	public DataMessageWarn(String message) {
		// No table: records stay null and addRecord must not be called on this instance.
		super(message) ;
	}

	/**
	 * Creates a new {@link DataMessageWarn} with table.
	 * @param message The message as plain text (not HTML).
	 * @param columnHeadings The column headings for the table in the message.
	 */
	public DataMessageWarn(String message,
			String[] columnHeadings) {
		super(message, columnHeadings) ;
	}

    /**
     * Creates a new {@link DataMessageWarn} that "recycles" the records (if any) from
     * another {@link DataMessage} instance, adopting all of them. Note that
     * this is particularly useful in the case of subclasses, as it facilitates ;
     * for example: "new DataMessageWarn(msg, dataMsg)".
     * 
     * @param message The message as plain text (not HTML).
     * @param messageToRecyle Another DataMessage instance whose records (if any) will be adopted by this instance.
     */
	public DataMessageWarn(String message,
			DataMessage messageToRecyle) {
		super(message, messageToRecyle) ;
	}

    /** {@inheritDoc} */
	@Override
	public String getMessageHtmlPrefix() {
		// The level label is not escaped, so it must not contain markup.
		return "<font color=\"#CFA000\">" + level + ":</font> " ;
	}

}
