package com.valmeto.mdm.batchcontroller;

/**
 * The first message a batch job sends to each of its workers, before any task: it tells the worker
 * which database, user, job, base object and block reference table the job works on. Subclasses add
 * the settings of their own job. As a task it is empty (it names no block), so that a failed
 * initialization is reported to the task manager like a failed task.
 * <p>
 * The message is serialized when the workers run in another process; the process server client
 * sends a clone whose password it has re-encrypted for the receiving server.
 */
public class TaskInitialize extends Task implements Cloneable
{
	/**
	 * Kept fixed so the worker process can read messages serialized by the job process.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Id of the database (ORS) the job works on.
	 */
	public String m_databaseId;

	/**
	 * Name of the user who runs the job.
	 */
	public String m_user;

	/**
	 * Row id of the job control record; null when the workers write no job metrics.
	 */
	public String m_rowidJob;

	/**
	 * Row id of the base object table the job processes.
	 */
	public String m_boRowidTable;

	/**
	 * Name of the table that holds the blocks of records handed out as tasks.
	 */
	public String m_referenceTable;

	/**
	 * Encrypted password of the database user; set by the batch job before the workers start.
	 */
	public String m_encryptedDBPassword;

	/**
	 * Creates an empty message; the job fills in the fields.
	 */
	public TaskInitialize()
	{
		super();
	}

	/**
	 * Returns a shallow copy of this message, of the same class, so that a field such as the
	 * password can be changed in the copy without touching the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The copy shares its field values with the original. Since strings cannot change,
		// assigning a new password to the copy leaves the original as it was.
		return super.clone();
	}

	@Override
	public String toString() {
		// Leaves out the encrypted password, so printing or logging the message does not show it.
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append(" [databaseId=");
		builder.append(m_databaseId);
		builder.append(", user=");
		builder.append(m_user);
		builder.append(", rowidJob=");
		builder.append(m_rowidJob);
		builder.append(", boRowidTable=");
		builder.append(m_boRowidTable);
		builder.append(", referenceTable=");
		builder.append(m_referenceTable);
		builder.append("]");
		return builder.toString();
	}
}
