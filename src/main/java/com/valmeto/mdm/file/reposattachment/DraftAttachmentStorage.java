/*
 * Draft variant of ReposAttachmentStorage (passing "DF_"), in which the current user's name serves
 * as both the create owner and the access owner. It adds paged queries and count queries over
 * c_repos_attachment, restricted to FILE_TYPE 'Draft'. listFileInfoWithFilterPaginationSupport and
 * getCountOfFiles share buildConditions, so a page and its total count apply the same filter
 * clause. Every query, and the owner-wide delete, runs through accessDb with an Operation that
 * calls the DAO.
 */
package com.valmeto.mdm.file.reposattachment;

import com.valmeto.mdm.cs.file.storage.ReposAttachmentDAO;
import com.valmeto.mdm.cs.file.storage.ReposAttachmentRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.FileInfoPager;
import com.valmeto.mdm.util.Pair;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import org.apache.commons.lang.StringUtils;

/**
 * ReposAttachmentStorage (draft version)
 */
public class DraftAttachmentStorage extends ReposAttachmentStorage {

    public DraftAttachmentStorage(StepContext stepContext) {
        super("DF_", stepContext);
    }

    @Override
    protected String getOwnerForCreate() {
        return stepContext.getUsername();
    }

    @Override
    protected String getOwnerForAccess() {
        return getOwnerForCreate();
    }

    @Override
    protected long getTempInd() {
        return 0;
    }

    @Override
    public void deleteAllFilesByOwner() throws SipException {
        accessDb(new Operation<Void>() {
            @Override
            public Void execute(ReposAttachmentDAO dao) {
                // The owner passed is getOwnerForAccess, which here is the current user's name,
                // together with temp indicator 0.
                dao.deleteAttachment(null, getTempInd(), getOwnerForAccess());
                return null;
            }
        });
    }

    @Override
    public FileInfoPager listFileInfoWithFilterPaginationSupport(List<Pair<String, Object>> filters,
            String orderBy, int firstRecord, int recordsToReturn,boolean ownerOnly,boolean useExact) throws SipException {
      // Placeholders are filled in order: sort column, direction, extra conditions, then the two
      // row bounds. ROW_NUMBER is counted over the rows left after filtering, and the bounds are
      // inclusive, so firstRecord is 1-based; for example firstRecord 11 with recordsToReturn 10
      // gives BETWEEN 11 AND 20.
      String sql = "select * from (select c_repos_attachment.* , ROW_NUMBER() OVER(PARTITION BY FILE_TYPE  ORDER BY %s %s) AS Row_NBR" +
                " from c_repos_attachment where FILE_TYPE = 'Draft' %s) tbl where row_nbr BETWEEN %d AND %d ";
        String conditions = buildConditions(filters, ownerOnly,useExact).orElseGet(() -> "");
        String order = "asc";
        // A trailing "~" selects descending order and is stripped before validation, so
        // "FILE_NAME~" becomes FILE_NAME desc; without the "~" the order is asc.
        if (StringUtils.endsWith(orderBy, "~")) {
            order = "desc";
        }
        // The column is formatted straight into the SQL text, so it has to pass the identifier
        // pattern in checkOrderByColumn first.
        orderBy = checkOrderByColumn(StringUtils.removeEnd(orderBy, "~"));
        String finalSql = String.format(sql, orderBy, order,conditions,firstRecord, firstRecord + recordsToReturn - 1);
        return getFileInfoPager(accessDb(new Operation<List<ReposAttachmentRow>>() {
            @Override
            public List<ReposAttachmentRow> execute(ReposAttachmentDAO dao) {
                return dao.readAttachments(finalSql);
             }
        }));
    }

    private static String checkOrderByColumn(String column) throws SipException {
      // Accepts only a name starting with a letter or underscore, followed by letters, digits,
      // underscores or dots. For example "c_repos_attachment.FILE_NAME" passes, while "FILE_NAME
      // desc" fails on the space. A null column is rejected as well.
      if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
        throw new SipException("SIP-60004", column, "Unsupported order by column", new IllegalArgumentException());
      }
      return column;
    }

    /**
     * Returns a clause starting with " AND " that is appended after FILE_TYPE = 'Draft'. For
     * example, ownerOnly plus a non-exact title filter "Report" gives " AND OWNER = 'u1' AND
     * FILE_NAME LIKE '%report%'".
     */
    private Optional<String> buildConditions(List<Pair<String, Object>> filters,boolean allowOnlyOwnedFiles,boolean exacUpperCaseMatch) throws SipException {
      StringJoiner condition = new StringJoiner(" AND ");
      if (allowOnlyOwnedFiles) {
        // quotes are doubled so the owner cannot break out of the SQL literal
        condition.add("OWNER = '" + StringUtils.replace(getOwnerForAccess(), "'", "''") + "'");
      }
      for ( Pair<String, Object> pair : filters ) {
        // getField is evaluated before getValue, so an unsupported filter name raises SIP-60004
        // before its value is read.
        condition.add(getField(pair.m_left) + getValue(pair.m_left,pair.m_right,exacUpperCaseMatch));
      }
      // A StringJoiner with no elements yields "", so the Optional comes back empty and callers
      // substitute "".
      if ( !StringUtils.isEmpty(condition.toString()) ) {
        return Optional.of(" AND " + condition.toString());
      }
      return Optional.empty();
    }

    private String getValue(String field, Object value,boolean exacUpperCaseMatch) {
      // quotes are doubled so the filter value cannot break out of the SQL literal
      String text = StringUtils.replace(value.toString(), "'", "''");
      // Title values are lowercased: exact mode compares with =, otherwise the value is wrapped in
      // % for a substring LIKE. entitytype values are compared with = unchanged. A null value
      // fails at toString.
      switch ( field.toLowerCase() ) {
        case "title":
          return exacUpperCaseMatch ? " = '"+(text.toLowerCase()+"'"):" LIKE '%"+text.toLowerCase()+"%'";
      default:
          return " = '"+text+"'";

      }
    }

    private String getField(String field) throws SipException {
        // Filter names are matched case-insensitively: entitytype maps to COMMENTS and title maps
        // to FILE_NAME.
        switch ( field.toLowerCase() ) {
            case "entitytype":
                return "COMMENTS";
            case "title":
                return "FILE_NAME";
            default:
                throw new SipException("SIP-60004", field, "Unsupported filter type", new IllegalArgumentException());
        }
    }

    @Override
    public InputStream getFileContent(String fileId) {
        try{
          return super.getFileContent(fileId);
        }catch(SipRuntimeException e){
          throw new SipRuntimeException("SIP-60002",new Object[] {fileId});
        }
    }

    @Override
    public Integer getCountOfFiles(List<Pair<String, Object>> filters,boolean ownerOnly,boolean useExact) throws SipException {
      // Uses the same Draft restriction and conditions as the paged query but no ROW_NUMBER
      // bounds, so it counts every matching row regardless of the page.
      String sql = "select count(*) from (select c_repos_attachment.* from c_repos_attachment where FILE_TYPE = 'Draft' %s) tbl ";
      String conditions = buildConditions(filters, ownerOnly,useExact).orElseGet(() -> "");
      String finalSql = String.format(sql,conditions);
      return accessDb(new Operation<Integer>() {
        @Override
        public Integer execute(ReposAttachmentDAO dao) {
           return dao.count(finalSql);
        }
      });
    }

}
