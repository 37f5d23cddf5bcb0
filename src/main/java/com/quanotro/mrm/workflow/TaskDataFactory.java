/*
 * Builds BE task data (priority, due date, status, title, comments) from a task template,
 * expanding placeholders in the title and comment. getString scans {…} expressions. A
 * {taskRecord[n].path} expression resolves against the n-th record's business object, which is
 * read lazily through ReadCO and cached in the caller's objects array. {username} takes the step
 * context's user, and any other expression keeps its inner text without the braces. getDate shifts
 * the current time by a signed count of days, weeks or months.
 */
package com.quanotro.mrm.workflow;

import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.LabelFormatter;
import com.valmeto.mdm.cs.steps.ReadCO;
import com.valmeto.mdm.cs.steps.ReadCOParams;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TaskDataFactory {

	/**
	 * Maps the unit letter of a date shift to a Calendar field. A missing unit falls back to
	 * DAY_OF_MONTH in getDate.
	 */
	private static final Map<String, Integer> CALENDAR_FIELDS = new HashMap<String, Integer>() {

		private static final long serialVersionUID = -6411713509216672799L;

		{
			put("d", Calendar.DAY_OF_MONTH);
			put("w", Calendar.WEEK_OF_YEAR);
			put("m", Calendar.MONTH);
		}
	};
	/**
	 * For example, "-2w" gives sign "-", number "2" and unit "w", while "5" leaves the unit null.
	 */
	public static final Pattern DATE_SHIFT_PATTERN = Pattern.compile("(?<sign>[+-]?)(?<number>[\\d]+)(?<unit>[wdm])?");
	public static final Pattern REPLACEMENTS = Pattern.compile("\\{(?<expression>[^\\}]+)\\}");
	/**
	 * The field group takes the rest of the expression: "taskRecord[0].Person.name" gives index 0
	 * and field "Person.name".
	 */
	public static final Pattern TASK_RECORD = Pattern.compile("taskRecord\\[(?<index>\\d+)\\]\\.(?<field>.+)");

	public BETaskData createTaskData(StepContext stepContext, TaskTemplate taskTemplate, List<BETaskRecord> beTaskRecords)
			throws StepException {
		// The array matches the record count and starts all null, so each referenced record is
		// read at most once across title and comment.
		return createTaskData(stepContext, taskTemplate, beTaskRecords, new DataObject[beTaskRecords.size()]);
	}

	public BETaskData createTaskData(StepContext stepContext, TaskTemplate taskTemplate, List<BETaskRecord> beTaskRecords,
			DataObject[] objects) throws StepException {
		BETaskData beTaskData = new BETaskData();

		Date now = new Date();

		beTaskData.setPriority(getPriority(taskTemplate.getDataObject().getPriority()));
		beTaskData.setDueDate(getDate(taskTemplate.getDataObject().getDueDate(), now));
		beTaskData.setStatus(getStatus(taskTemplate.getDataObject().getStatus()));

		String title = taskTemplate.getDataObject().getTitle();
		String comment = taskTemplate.getDataObject().getComment();

		// The list must hold at least one record, or get(0) throws. Title and comments stay unset
		// unless the first record has a row id.
		if (!StringUtils.isEmpty(beTaskRecords.get(0).getRowId())) {
			beTaskData.setTitle(getString(stepContext, beTaskRecords, title, objects));
			if (StringUtils.isNotEmpty(comment)) {
				beTaskData.setComments(getString(stepContext, beTaskRecords, comment, objects));
			}
		}

		return beTaskData;
	}

	/**
	 * Processes string template for some special instances in it:
	 * <ul>
	 * <li>{username} - substitutes to the name of the user in the current step context</li>
	 * <li>{taskRecord[n].PATH_TO_BO_ITEM} - substitutes value of the BO item by index 'n' of the BE task record</li>
	 * </ul>
	 *
	 * @param stepContext
	 *            step context
	 * @param stringTemplate
	 *            a string template
	 * @return processed string template (or the original string if it does not contain any of the expressions that are to be
	 *         processed)
	 */
	public String getString(StepContext stepContext, String stringTemplate) throws StepException {
		// With no records and a zero-length array, every taskRecord expression fails the bounds
		// check and becomes "record n".
		return getString(stepContext, Collections.<BETaskRecord> emptyList(), stringTemplate, new DataObject[] {});
	}

	public String getString(StepContext stepContext, List<BETaskRecord> beTaskRecords, String stringTemplate, DataObject[] objects)
			throws StepException {
		if (stringTemplate == null) {
			return null;
		}

		Matcher matcher = REPLACEMENTS.matcher(stringTemplate);
		StringBuffer sb = new StringBuffer();

		while (matcher.find()) {
			String replacement = null;
			String expression = matcher.group("expression");
			Matcher matcher1 = TASK_RECORD.matcher(expression);
			if (matcher1.matches()) {
				// A digit run beyond int range throws NumberFormatException here.
				int index = Integer.parseInt(matcher1.group("index"));
				if ((index >= 0) && (index < objects.length)) {
					DataObject dataObject = objects[index];
					// A cached object is reused. A read happens only when a record exists for the
					// index, and its result is stored back into the caller's array.
					if ((dataObject == null) && (index < beTaskRecords.size())) {
						dataObject = readObject(stepContext, beTaskRecords.get(index));
						objects[index] = dataObject;
					}
					if (dataObject != null) {
						String field = matcher1.group("field");
						Object value = dataObject.get(COUtil.coPath2SdoXPath(field));
						// An absent value at the path becomes the text "null".
						replacement = String.valueOf(value);
					}
				}
				if (replacement == null) {
					// For example, {taskRecord[3].x} with two records yields "record 3".
					replacement = "record " + index;
				}
			} else if ("username".equals(expression)) {
				replacement = stepContext.getUsername();
			} else {
				// An unknown expression loses only its braces: "{foo}" becomes "foo".
				replacement = expression;
			}
			// Quoting keeps any $ or \ in a value literal instead of treating it as a group
			// reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);

		return sb.toString();
	}

	private DataObject readObject(StepContext stepContext, BETaskRecord beTaskRecord) throws StepException {
		SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());

		String beName = beTaskRecord.getBusinessEntityNode();
		String rowId = beTaskRecord.getRowId();

		// The filter selects the named BE in ACTIVE or PENDING state by its row id.
		DataObject coFilter = (DataObject) sdoFactory.create(CoFilter.class);
		DataObject coFilterNode = coFilter.createDataObject("object");
		coFilterNode.setString("name", beName);
		coFilterNode.setList("recordState", Arrays.asList("ACTIVE", "PENDING"));

		Key key = (Key) coFilterNode.createDataObject("key");
		key.setRowid(rowId);

		ReadCOParams readCOParams = new ReadCOParams((CoFilter) coFilter);

		DataObject co = (DataObject) getReadCO(stepContext).read(readCOParams);

		// Returns the child named after the BE, which callers treat as possibly null.
		DataObject root = co.getDataObject(beName);

		// Sets the task label on the root object from the repository metadata.
		if (root instanceof BaseObject) {
			Simple simple = (Simple) stepContext.getRepository().getCoElement(beName);
			((BaseObject) root).setLabel(new LabelFormatter(StepHelper.getRepository(stepContext)).getTaskLabel(simple, root));
		}

		return root;
	}

	ReadCO getReadCO(StepContext stepContext) {
		return new ReadCO(stepContext, false);
	}

	/**
	 * "+1m" moves now one month later and "-2w" two weeks earlier. A blank or non-matching
	 * template such as "2x" returns now unchanged.
	 */
	public static Date getDate(String dateTemplate, Date now) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(now);
		if (StringUtils.isNotBlank(dateTemplate)) {
			Matcher matcher = DATE_SHIFT_PATTERN.matcher(dateTemplate);
			if (matcher.matches()) {
				String sign = matcher.group("sign");
				String number = matcher.group("number");
				String unit = matcher.group("unit");
				Integer calendarField = CALENDAR_FIELDS.get(unit);
				if (calendarField == null) {
					calendarField = Calendar.DAY_OF_MONTH;
				}
				int sgn = "-".equals(sign) ? -1 : 1;
				int num = Integer.parseInt(number);
				calendar.add(calendarField, sgn * num);
			}
		}
		return calendar.getTime();
	}

	/**
	 * A blank template gives NORMAL. Otherwise the text must match a constant name exactly, or
	 * valueOf throws IllegalArgumentException.
	 */
	public static PriorityEnum getPriority(String priorityTemplate) {
		PriorityEnum taskPriority = PriorityEnum.NORMAL;
		if (StringUtils.isNotBlank(priorityTemplate)) {
			taskPriority = PriorityEnum.valueOf(priorityTemplate);
		}
		return taskPriority;
	}

	/**
	 * A blank template gives OPEN. Any other text must exactly match a StatusEnum constant, or
	 * valueOf throws.
	 */
	public static StatusEnum getStatus(String statusTemplate) {
		StatusEnum taskStatus = StatusEnum.OPEN;
		if (StringUtils.isNotBlank(statusTemplate)) {
			taskStatus = StatusEnum.valueOf(statusTemplate);
		}
		return taskStatus;
	}

}
