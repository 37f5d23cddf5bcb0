/*
 * Oracle flavour of the view importer. It supplies the Oracle MTIP parser, the lowercase database
 * type name, and dependent view SQL unchanged. importEntity first adjusts the schema through
 * getFitSchemaMetaData. Localized strings are localized, then emitted as UNISTR literals.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.mtip.MtipParser;
import com.valmeto.mdm.datasource.mtip.OracleMtipParser;
import com.valmeto.mdm.localeUtil.LocalizeStringUtil;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.sql.Connection;
import java.util.Locale;

public class OracleImporterView extends ImporterView {

    public OracleImporterView(Connection conn,
                              String locale,
                              SchemaViewMetaData schemaViewMetaData) {
        super(conn, locale, schemaViewMetaData);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        return super.importEntity(getFitSchemaMetaData(schemaMetaData), DatabaseType.ORACLE);
    }

    @Override
    protected String getBaseDependantView(String sqlView) {
        return sqlView;
    }

    @Override
    protected MtipParser getMtipParser() {
        return new OracleMtipParser();
    }

    @Override
    protected String getViewDatabaseType() {
        return DatabaseType.ORACLE.getPrimaryRepresentation().toLowerCase();
    }

    @Override
    protected String getDbLocalizedString(Locale oLocale, String str) {
        String localizedStr = LocalizeStringUtil.getLocalizeString(oLocale, str, false);
        return getUniStrString(localizedStr);
    }

    /**
     * Every char becomes a backslash plus at least four lowercase hex digits. For example, "Ab"
     * gives UNISTR('\0041\0062 '), and the space before the closing quote becomes part of the
     * literal.
     */
    private String getUniStrString(String localizedString) {
        StringBuilder sb = new StringBuilder(2 * localizedString.length());
        sb.append("UNISTR('");
        for (int i = 0; i < localizedString.length(); i++) {
            sb.append('\\').append(LocalizeStringUtil.frontPad(Integer.toHexString(localizedString.codePointAt(i)), 4, '0'));
        }
        sb.append(" ')");
        return sb.toString();
    }
}
