/*
 * Shared base for the hub state indicator repairs. fix stores the context's repository in a field,
 * asks the subclass for change-list XML built from the query named in error parameter 0, and
 * applies that XML. The helpers each return one XML change fragment: state management for a base
 * object, the HUB_STATE_IND column of a package, or a query's regenerated SQL. Subclasses put
 * these fragments together in createChangeList.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.sql.parser.ParseException;

/**
 *  Object:       hub state indicator common methods/functions abstract class
 */
public abstract class FixMVHsi extends RepositoryFixlet {


	/**
	 * Name of the column used in the package column id and the columnName element.
	 */
	protected final String HUB_STATE_IND = "HUB_STATE_IND";
	/**
	 * Set on every fix call. createChangeList and modifyQueryChange read it, so the helpers depend
	 * on fix having run first on this instance.
	 */
	protected MrmRepository repository;

    /**
     * @see com.quanotro.mrm.repository.repair.fixlets.RepositoryFixlet#fix(com.quanotro.mrm.repository.repair.RepairContext, com.quanotro.mrm.repository.repair.RepairResult)
     */
    @Override
    public void fix(RepairContext context, RepairResult result) throws Exception {
    	repository = context.getRepository();
    	ConnectionData connectionData = context.getConnectionData();
    	// The repository has to be assigned before createChangeList runs, because the subclass
    	// hook looks up the query through it.
    	applyChangeList(connectionData, createChangeList( (String)result.m_error.getParameters().get(0), connectionData));
    }

    /**
     * Must return a full changeList document, not a single fragment, because the result is passed
     * straight to applyChangeList.
     */
    protected abstract String createChangeList( String queryName, ConnectionData connectionData ) throws Exception;

	/**
	 * The id is BASE_OBJECT. followed by the name without escaping. For example, boName X gives id
	 * BASE_OBJECT.X with stateManagementIndicator true.
	 */
	protected String modifyBaseObjectChange(String boName) {
		return "<modifyBaseObject id=\"BASE_OBJECT." + boName
				+ "\"><stateManagementIndicator>true</stateManagementIndicator></modifyBaseObject>";
	}

	/**
	 * The two placeholders become the package name and HUB_STATE_IND. For example, package P gives
	 * id COLUMN.P|HUB_STATE_IND, with the column made read-only, defaulting to 1, and not trusted
	 * or validated.
	 */
	protected String modifyPackageChange(String packageName) {
		String changeXml = "<modifyPackageColumn id=\"COLUMN.%s|%s\">"
                                + "<columnName>"	+ HUB_STATE_IND	+ "</columnName>"
				                + "<displayName>Hub State Ind</displayName>"
				                + "<readOnlyIndicator>1</readOnlyIndicator>"
				                + "<parentColumnRowId/>"
				                + "<dataDefault>1</dataDefault>"
				                + "<trustIndicator>0</trustIndicator>"
				                + "<validationIndicator>0</validationIndicator>"
                            + "</modifyPackageColumn>";
        changeXml = String.format( changeXml, packageName, HUB_STATE_IND );
		return changeXml;
	}

	/**
	 * The SQL is regenerated from the repository and its markup characters are escaped before it
	 * is inserted into the XML.
	 */
	protected String modifyQueryChange( MrmQuery query, ConnectionData connectionData ) throws ParseException, Exception {
			// The id is the query's object uid in the current repository, and the SQL is generated
			// by BaseObjectUtil for this connection.
			return "<modifyQuery id=\"" + query.getQuanotroObjectUid( repository ) + "\">" + "<sql>"
			+ escapeXmlText( BaseObjectUtil.getSql( repository, query, connectionData) ) + "</sql>" + "</modifyQuery>";
	}

	/**
	 * Ampersands are replaced first, so the & in the &lt; and &gt; entities added afterwards is
	 * not escaped again. A null text is returned as null.
	 */
	private static String escapeXmlText( String text ) {
		if ( text == null ) {
			return null;
		}
		return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}

}
