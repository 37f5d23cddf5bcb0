package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.mtip.MtipParser;
import com.valmeto.mdm.datasource.mtip.SqlServerMtipParser;
import com.valmeto.mdm.localeUtil.LocalizeStringUtil;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.sql.Connection;
import java.util.Locale;
import java.util.regex.Pattern;

public class SqlServerImporterView extends ImporterView {

    public SqlServerImporterView(Connection conn, String locale, SchemaViewMetaData schemaViewMetaData){
        super(conn, locale, schemaViewMetaData);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(getFitSchemaMetaData(schemaMetaData), DatabaseType.SQLSERVER);
    }

	@Override
	protected String getBaseDependantView(String sqlView) {
		// Rewrites Oracle-style view SQL for SQL Server. Quotes are stripped, || becomes +, and
		// NVL2 becomes COALESCE.
		String result = sqlView.replaceAll("(?i)CREATE OR REPLACE FORCE", "CREATE");
		result = result.replaceAll("\"", "");
		result = result.replaceAll(Pattern.quote("||"), "+");
		result = result.replaceAll("(?i)NVL2", "COALESCE");
		return result;
	}

	@Override
	protected MtipParser getMtipParser() {
		return new SqlServerMtipParser();
	}

	@Override
	protected String getViewDatabaseType() {
		return DatabaseType.SQLSERVER.getPrimaryRepresentation().toLowerCase();
	}

	@Override
	protected String getDbLocalizedString(Locale oLocale, String text) {
		String locStr = LocalizeStringUtil.getLocalizeString(oLocale, text, false);
		return getUniStrString(locStr);
	}

	/**
	 * Encodes each char as NCHAR(0Xhhh)+, with the hex padded to at least 3 digits. For example,
	 * 'A' becomes NCHAR(0X041). The trailing + is removed afterwards. An empty string makes
	 * deleteCharAt(-1) throw.
	 */
	private String getUniStrString(String locStr) {
		StringBuilder sb = new StringBuilder(2*locStr.length());
		for (int i = 0; i < locStr.length(); ++i) {
			sb.append("NCHAR(0X")
					.append(LocalizeStringUtil.frontPad(Integer.toHexString(locStr.codePointAt(i)), 3, '0'))
					.append(")").append("+");
		}
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

}
