package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.util.I18N;

/**
 * Implements a {@link DataMessage} with error content, i.e. a "red message".
 */
public class DataMessageError extends DataMessage {

	/**
	 * Looked up once per instance at construction, using whatever locale I18N has at that time.
	 */
	private String level = I18N.string("error") ;

    /**
     * Creates a new {@link DataMessageError} without table.
     * @param message The message as plain text (not HTML).
     */
	public DataMessageError(String message) {
		// No table: records stay null and addRecord must not be called on this instance.
		super(message) ;
	}

	/**
	 * Creates a new {@link DataMessageError} with table.
	 * @param message The message as plain text (not HTML).
	 * @param columnHeadings The column headings for the table in the message.
	 */
	public DataMessageError(String message,
			String[] columnHeadings) {
		super(message, columnHeadings) ;
	}

    /**
     * Creates a new {@link DataMessageError} that "recycles" the records (if any) from
     * another {@link DataMessage} instance, adopting all of them. Note that
     * this is particularly useful in the case of subclasses, as it facilitates ;
     * for example: "new DataMessageWarn(msg, dataMsg)".
     * 
     * @param message The message as plain text (not HTML).
     * @param messageToRecyle Another DataMessage instance whose records (if any) will be adopted by this instance.
     */
	public DataMessageError(String message,
			DataMessage messageToRecyle) {
		super(message, messageToRecyle) ;
	}

	/** {@inheritDoc} */
	@Override
	public String getMessageHtmlPrefix() {
		// The level label is not escaped, so it must not contain markup.
		return "<font color=\"#FF0000\">" + level + ":</font> " ;
	}

}
