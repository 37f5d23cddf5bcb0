package com.torsanor.cmx.server.datalayer.repository.hierarchy;

/**
 * Implements a {@link DataMessage} with standart content, i.e. a "non-colored message".
 */
public class DataMessageInfo extends DataMessage {

    /**
     * Creates a new {@link DataMessageInfo} without table.
     * @param message The message as plain text (not HTML).
     */
	public DataMessageInfo(String message) {
		// No table: records stay null and addRecord must not be called on this instance.
		super(message) ;
	}

	/**
	 * Creates a new {@link DataMessageInfo} with table.
	 * @param message The message as plain text (not HTML).
	 * @param columnHeadings The column headings for the table in the message.
	 */
	public DataMessageInfo(String message,
			String[] columnHeadings) {
		super(message, columnHeadings) ;
	}

    /**
     * Creates a new {@link DataMessageInfo} that "recycles" the records (if any) from
     * another {@link DataMessage} instance, adopting all of them. Note that
     * this is particularly useful in the case of subclasses, as it facilitates ;
     * for example: "new DataMessageWarn(msg, dataMsg)".
     * 
     * @param message The message as plain text (not HTML).
     * @param messageToRecyle Another DataMessage instance whose records (if any) will be adopted by this instance.
     */
	public DataMessageInfo(String message,
			DataMessage messageToRecyle) {
		// Records and headings are shared with the given message, not copied.
		super(message, messageToRecyle) ;
	}

	/** {@inheritDoc} */
	@Override
	public String getMessageHtmlPrefix() {
		// Info messages carry no colored prefix, so only the escaped text and table are rendered.
		return "" ;
	}

}
