/*
 * Imports views into SQL Server. importEntity passes the schema through getFitSchemaMetaData to
 * the inherited importer with the SQL Server type. The overrides supply SQL Server pieces: view
 * SQL rewritten from Oracle syntax, a SqlServerMtipParser, the lowercase database type name, and
 * localized text encoded as a concatenation of NCHAR calls.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.mtip.MtipParser;
import com.valmeto.mdm.datasource.mtip.SqlServerMtipParser;
import com.valmeto.mdm.localeUtil.LocalizeStringUtil;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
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
		// NVL2 becomes a CASE expression.
		String result = sqlView.replaceAll("(?i)CREATE OR REPLACE FORCE", "CREATE");
		result = result.replaceAll("\"", "");
		// Pattern.quote is needed because | is a regex metacharacter.
		result = result.replaceAll(Pattern.quote("||"), "+");
		result = convertNvl2(result);
		return result;
	}

	/**
	 * Rewrites NVL2(a,b,c) as CASE WHEN a IS NOT NULL THEN b ELSE c END, finding the closing paren
	 * while tracking nesting and single-quoted text. Arguments are converted recursively, so
	 * nested NVL2 calls are handled. For example, NVL2(x,f(y,z),0) becomes CASE WHEN x IS NOT NULL
	 * THEN f(y,z) ELSE 0 END. An unterminated call, or one without exactly three top-level
	 * arguments, only gets its name replaced with COALESCE.
	 */
	private static String convertNvl2(String sql) {
		Matcher m = Pattern.compile("(?i)\\bNVL2\\s*\\(").matcher(sql);
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (pos < sql.length() && m.find(pos)) {
			List<String> args = new ArrayList<>();
			int depth = 0, start = m.end(), i = start;
			boolean quoted = false;
			for (; i < sql.length(); i++) {
				char c = sql.charAt(i);
				if (c == '\'') quoted = !quoted;
				else if (quoted) continue;
				else if (c == '(') depth++;
				else if (c == ')' && depth-- == 0) break;
				else if (c == ',' && depth == 0) { args.add(sql.substring(start, i)); start = i + 1; }
			}
			if (i >= sql.length() || args.size() != 2) {
				// m.start()+4 skips the four letters of NVL2 but keeps any spaces and the opening
				// paren, and scanning resumes after that paren.
				sb.append(sql, pos, m.start()).append("COALESCE").append(sql, m.start() + 4, m.end());
				pos = m.end();
				continue;
			}
			args.add(sql.substring(start, i));
			sb.append(sql, pos, m.start()).append("CASE WHEN ").append(convertNvl2(args.get(0)))
					.append(" IS NOT NULL THEN ").append(convertNvl2(args.get(1)))
					.append(" ELSE ").append(convertNvl2(args.get(2))).append(" END");
			// Resume just after the closing paren of the converted call.
			pos = i + 1;
		}
		sb.append(sql.substring(Math.min(pos, sql.length())));
		return sb.toString();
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
	 * Encodes each char index as an NCHAR(0X...) call on its front-padded hex code point, with the
	 * calls joined by +.
	 */
	private String getUniStrString(String locStr) {
		StringBuilder sb = new StringBuilder(2*locStr.length());
		for (int i = 0; i < locStr.length(); ++i) {
			sb.append("NCHAR(0X")
					.append(LocalizeStringUtil.frontPad(Integer.toHexString(locStr.codePointAt(i)), 3, '0'))
					.append(")").append("+");
		}
		// Drops the trailing +. The input must be non-empty, otherwise the index is -1 and
		// deleteCharAt throws.
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

}
