/*
 * Checks the file attachment fields of a record and can move files that are still temporary into
 * database storage, writing the new file id back into the record. Each call walks the fields of
 * the object definition, finds each matching column in the record and acts on its file id.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.FieldImpl;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.reposattachment.ReposAttachmentManager;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.sif.message.Record;

import java.util.Collection;

/**
 * Validates file attachment fields of a record and moves temporary files to the database, updating the file ids in the record.
 * 
 * @see com.valmeto.mdm.file.reposattachment.ReposAttachmentManager#moveTempToDb(String)
 */
public class FileAttachmentHelper {
	private final StepContext stepContext;
	/**
	 * Defaults to true; the two-argument constructor lets callers validate files without moving
	 * them.
	 */
	private boolean moveTempToDb = true;

	public FileAttachmentHelper(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public FileAttachmentHelper(StepContext stepContext, boolean moveTempToDb) {
		this.stepContext = stepContext;
		this.moveTempToDb = moveTempToDb;
	}

	/**
	 * A field missing from the record or holding a null value is skipped; every other file id is
	 * validated, and a temporary id is moved and replaced in the record only when moveTempToDb is
	 * set.
	 */
	public void handleFileAttachments(Simple simple, Record record) {
		ReposAttachmentManager attachmentManager = new ReposAttachmentManager(stepContext);
		Collection<Field> fields = simple.getFields();
		for (Field field : fields) {
			if (isFileAttachment(field)) {
				String fieldColumn = WriteCOHelper.getFieldColumn(field);
				com.quanotro.sif.message.Field fileField = record.getField(fieldColumn);
				if (fileField != null) {
					String fileId = fileField.getStringValue();
					if (fileId != null) {
						attachmentManager.validateFile(fileId);
						if (moveTempToDb && attachmentManager.isTempFileId(fileId)) {
							String dbFileId = attachmentManager.moveTempToDb(fileId);
							fileField.setStringValue(dbFileId);
						}
					}
				}
			}
		}
	}

	/**
	 * Only FieldImpl fields can be matched, by comparing the field's URI and type with the fixed
	 * strings, ignoring case; any other Field yields false.
	 */
	private static boolean isFileAttachment(Field field) {
		if (field instanceof FieldImpl) {
			COField coField = ((FieldImpl) field).getCoField();
			return "urn:co-types.informatica.mdm".equalsIgnoreCase(coField.getUri()) && "FileAttachment".equalsIgnoreCase(coField.getType());
		}
		return false;
	}
}
