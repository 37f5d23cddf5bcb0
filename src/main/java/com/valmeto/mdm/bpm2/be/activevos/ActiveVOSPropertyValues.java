/*
 * Collects the workflow properties attached to an ActiveVOS human task into a map keyed by name,
 * and serves them as strings or dates. The constructor scans the task's extension content. It
 * accepts typed PropertyValues objects, or a raw DOM element named "propertyValues" that is parsed
 * into the same parameter type. Every lookup goes through getValue, which can fall back to a
 * second name. getDate parses that string with ActiveVOSHelper. The static constants are the
 * property keys, and a subset of them is published as one space-separated string.
 */
package com.valmeto.mdm.bpm2.be.activevos;

import com.activevos.api.humantask.b4p.trt.TPresentationParamValue;
import com.activevos.api.humantask.b4p.tsst.PropertyValues;
import com.activevos.api.humantask.wsht.htda.TTask;
import com.valmeto.mdm.bpm.activevos.ActiveVOSHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActiveVOSPropertyValues {

	public static final String HUB_USERNAME = "hubusername";
	public static final String HUB_PASSWORD = "hubpassword";
	public static final String SECURITY_PAYLOAD = "securitypayload";
	public static final String ORS_ID = "orsid";

	public static final String TASK_TYPE_NAME = "tasktypename";
	public static final String TASK_TYPE_DISPLAY_NAME = "tasktypedisplayname";
	public static final String TASK_TYPE_DESCRIPTION = "tasktypedescription";
	public static final String TASK_TYPE_PENDING_BVT = "pendingbvt";
	public static final String TASK_TYPE_DATA_UPDATE_TYPE = "tasktypedataupdatetype";
	public static final String TASK_TYPE_DISPLAY_TYPE = "tasktypedisplaytype";
	public static final String TASK_TYPE_CREATION_TYPE = "tasktypecreationtype";
	public static final String TASK_TYPE_DEFAULT_APPROVAL = "defaultapproval";

	public static final String TASK_DATA_TASK_ID = "taskdatataskid";
	public static final String TASK_DATA_OWNER_UID = "taskdataowneruid";
	public static final String TASK_DATA_GROUPS = "taskdatagroups";
	public static final String TASK_DATA_DUE_DATE = "duedate";
	public static final String TASK_DATA_STATUS = "status";
	public static final String TASK_DATA_PRIORITY = "taskdatapriority";
	public static final String TASK_DATA_SUBJECT_AREA_UID = "taskdatasubjectareauid";
	public static final String TASK_DATA_TITLE = "taskdatatitle";
	public static final String TASK_DATA_COMMENTS = "taskdatacomments";
	public static final String TASK_DATA_INTERACTION_ID = "taskdatainteractionid";

	public static final String TASK_DATA_CREATOR = "taskdatacreator";
	public static final String TASK_DATA_CREATE_DATE = "createdate";
	public static final String TASK_DATA_UPDATED_BY = "taskdataupdatedby";
	public static final String TASK_DATA_LAST_UPDATE_DATE = "lastupdatedate";

	public static final String TASK_DATA_REJECT_INTERACTION_ID = "taskDataRejectInteractionId";

	/**
	 * Joins seventeen of the keys with single spaces, so the result begins "taskdatasubjectareauid
	 * taskdatatitle taskdatacreator". Hub credentials, the security payload and the task-id,
	 * owner, group, status, comment and record keys are not included.
	 */
	public static final String PRESENTATION_PARAMETERS = StringUtils.join(new String[] { TASK_DATA_SUBJECT_AREA_UID,
			TASK_DATA_TITLE, TASK_DATA_CREATOR, TASK_DATA_DUE_DATE, TASK_TYPE_NAME, TASK_TYPE_DISPLAY_NAME,
			TASK_TYPE_DESCRIPTION, TASK_TYPE_PENDING_BVT, TASK_TYPE_DATA_UPDATE_TYPE, TASK_TYPE_DISPLAY_TYPE,
			TASK_DATA_PRIORITY, TASK_TYPE_CREATION_TYPE, ORS_ID, TASK_DATA_CREATE_DATE, TASK_DATA_LAST_UPDATE_DATE,
			TASK_DATA_UPDATED_BY, TASK_DATA_INTERACTION_ID }, " ");
	
	public static final String WORKFLOW_VERSION_PROP = "workflowversion";

	public static final String TASK_RECORD_BE_ROW_ID = "berowid";
	public static final String TASK_RECORD_BE_PKEY_SRC_OBJECT = "bepkeysrcobject";
	public static final String TASK_RECORD_BE_SYSTEM = "besystem";
	public static final String TASK_RECORD_BE_ROWID_XREF = "berowidxref";
	public static final String TASK_RECORD_BE_TABLE_UID = "betableuid";

	/**
	 * Used only to build the error message in getDate; the parsing itself is done by
	 * ActiveVOSHelper.
	 */
	private final static String ACVITEVOS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";


	/**
	 * Keyed by parameter name, so a later entry with the same name replaces an earlier one.
	 */
	private Map<String, TPresentationParamValue> presentationParameters = new HashMap<String, TPresentationParamValue>();

	public ActiveVOSPropertyValues(TTask task) {

		// try the PropertyValues object if exists
		for (Object any : task.getAny()) {
			// Typed containers do not stop the scan, so the parameters of every PropertyValues
			// object are merged into the map.
			if (any instanceof PropertyValues) {
				PropertyValues propValueContainer = (PropertyValues) any;
				for (TPresentationParamValue param : propValueContainer.getPropertyValue()) {
					presentationParameters.put(param.getName(), param);
				}
			} else if (any instanceof Element) {
				// Otherwise look for the XML element container
				// named "propertyValues" holding the workflow properties
				Element e = (Element) any;
				if (e.getLocalName().equals("propertyValues")) {
					addPropertyValuesFromXmlElement(e);
					// Stops at the first matching element, so any entries after it are never read,
					// while typed parameters already collected are kept.
					break;
				}
			}
		}
	}

	private void addPropertyValuesFromXmlElement(Element e) {
		NodeList childNodes = e.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			Node c = childNodes.item(i);
			// Skips non-element children such as whitespace text and comments.
			if (c instanceof Element) {
				Element valueElement = (Element) c;
				NamedNodeMap attributes = valueElement.getAttributes();
				// Each value element must carry name, type and xmlns:ns attributes; if one is
				// missing, getNamedItem returns null and the calls below throw a
				// NullPointerException.
				Node nameAttr = attributes.getNamedItem("name");
				Node typeAttr = attributes.getNamedItem("type");
				Node nsAttr = attributes.getNamedItem("xmlns:ns");

				TPresentationParamValue param = new TPresentationParamValue();

				String name = nameAttr.getNodeValue();
				param.setType(new QName(nsAttr.getNamespaceURI(), typeAttr.getNodeValue()));
				param.setName(name);
				// The value is the element's whole text content, including the text of any nested
				// elements.
				param.setValue(valueElement.getTextContent());

				presentationParameters.put(name, param);
			}
		}
	}

	/**
	 * Reads the string through the single-name getValue. A parse failure is rethrown as an
	 * IllegalArgumentException whose message holds the raw string and the expected pattern.
	 */
	public Date getDate(String paramName) {

		String activeVOSDate = getValue(paramName);

		try {
			return ActiveVOSHelper.convertDateFromStringToDate(activeVOSDate);
		} catch (ParseException e) {
			throw new IllegalArgumentException(
					"Format " + ACVITEVOS_DATE_FORMAT + " of ActiveVOS date " + activeVOSDate + " is not correct", e);
		}
	}

	/**
	 * Passing the same name as primary and fallback makes this a plain single-key lookup.
	 */
	public String getValue(String paramName) {

		return getValue(paramName, paramName);
	}

	/**
	 * For example, getValue("duedate", "createdate") returns the duedate value if that key exists,
	 * otherwise the createdate value, otherwise null. The value of an entry that is found can
	 * itself still be null.
	 */
	public String getValue(String paramName, String defaultParamName) {

		if (presentationParameters.containsKey(paramName)) {
			return presentationParameters.get(paramName).getValue();
		} else if (presentationParameters.containsKey(defaultParamName)) {
			return presentationParameters.get(defaultParamName).getValue();
		}

		return null;
	}

	/**
	 * Returns the joined key list built once in the static initializer.
	 */
	public static String getPresentationParameters() {
		return PRESENTATION_PARAMETERS;
	}

}
