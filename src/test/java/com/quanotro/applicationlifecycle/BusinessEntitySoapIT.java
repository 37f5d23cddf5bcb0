package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.google.gson.JsonParser;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLogin;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.security.AdminDataSecurity;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/**
 * A business entity's record made over REST is read over SOAP (BEServices/&lt;ors&gt;) with the
 * user's password, and a wrong password is refused. The entity is set up as a user does from
 * another JVM: its base object and a role of the writer through the console's beans, its
 * composite-object configuration through a change list.
 */
@ExtendWith(RunningHub.class)
class BusinessEntitySoapIT {

    private static final String ORS = "127.0.0.1-ORCL-CMX_ORS";

    @Test
    void readsOverSoapARecordMadeOverRest() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
            ConnectionData master = login.loginUser("admin", hub.adminPassword());
            ConnectionData ors = login.loginToDatabase(master,
                    ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get(ORS.toLowerCase()));
            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            assertNull(lock.acquireLock(ors, "127.0.0.1", "BusinessEntitySoapIT", true));
            ors.setHasWriteLock(true);
            try {
                ReposBaseObject org = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, "C_IT_FRONT_ORG",
                        "IT Front Org", ors.getDatabaseType());
                org.addColumnToTable("ORG_NAME", "Org Name", DataType.VARCHAR, ors.getDatabaseType()).setDataLength(100);
                RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class).commitTable(ors, org);
                // a create runs the task trigger that matches one of the writer's roles
                AdminDataSecurity security = RunningHub.bean(context, "AdminDataSecurityBean", AdminDataSecurity.class);
                security.createSamRole(ors, "FrontOrgWriter", "Writes Front Org records", null);
                List<?> roles = (List<?>) security.getSamRoles(ors).stream()
                        .filter(role -> "FrontOrgWriter".equals(((ReposSamRole) role).getName())).collect(Collectors.toList());
                security.updateSamRolesByUser(ors, roles, "admin");
            } finally {
                lock.releaseLock(ors, "127.0.0.1", "BusinessEntitySoapIT");
            }
            // a change list is applied to an ORS validated since its last change
            AdminRepository repository = RunningHub.bean(context, "AdminRepositoryBean", AdminRepository.class);
            repository.validateOrs(ors, null, null);
            String config = repository.getRepository(ors).getCOConfig() == null
                    ? "<addCOConfig id=\"CO_CONFIGURATION.COMPOSITE_OBJECTS\"/>" : "";
            ExecutionResult result = repository.applyChangeList("admin", ors, MetManagerXmlUtil.toChangeList(
                    "<changeList><changes>" + config
                    + "<addCORoot id=\"CO_ROOT_OBJECT.FrontOrg\"><name>FrontOrg</name><label>Front Org</label>"
                    + "<hubObject>C_IT_FRONT_ORG</hubObject></addCORoot>"
                    + "<addCOField id=\"CO_FIELD.FrontOrg|orgName\" parentId=\"CO_ROOT_OBJECT.FrontOrg\"><name>orgName</name>"
                    + "<column>ORG_NAME</column><label>Org Name</label></addCOField></changes></changeList>"),
                    "FULL_ROLLBACK", false, null);
            assertTrue(result.isSuccess(), String.valueOf(result.getErrors()));
        } finally {
            context.close();
        }

        // the hub reads the new base object within seconds: until then a create fails
        HttpResponse<String> created = null;
        for (int i = 0; i < 20 && (created == null || created.statusCode() != 200); i++) {
            Thread.sleep(i == 0 ? 0 : 1500);
            created = send(HttpRequest.newBuilder(hub.url("/cmx/cs/" + ORS + "/FrontOrg.json?systemName=Admin"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString("{\"orgName\":\"Acme Front\"}")), hub.adminPassword());
        }
        assertEquals(200, created.statusCode(), created.body());
        String rowid = JsonParser.parseString(created.body()).getAsJsonObject().get("rowidObject").getAsString();

        String read = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ors=\""
                + namespace("cs-ors.xsd") + "\" xmlns:cs=\"" + namespace("cs-base.xsd") + "\"><soapenv:Body><ors:readFrontOrg>"
                + "<ors:parameters><ors:coFilter><cs:object><cs:name>FrontOrg</cs:name><cs:key><cs:rowid>" + rowid
                + "</cs:rowid></cs:key></cs:object></ors:coFilter></ors:parameters></ors:readFrontOrg></soapenv:Body>"
                + "</soapenv:Envelope>";
        HttpResponse<String> answer = soap(read, hub.adminPassword());
        assertEquals(200, answer.statusCode(), answer.body());
        assertTrue(answer.body().contains(":readFrontOrgReturn "), answer.body());
        assertTrue(answer.body().contains(">Acme Front</"), answer.body());
        assertTrue(answer.body().contains(">" + rowid + " "), answer.body());

        HttpResponse<String> refused = soap(read, "not-" + hub.adminPassword());
        assertEquals(500, refused.statusCode(), refused.body());
        assertTrue(refused.body().contains("SIP-18024"), refused.body());
    }

    /**
     * The target namespace of a schema the services' schemas start from.
     */
    private static String namespace(String schema) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(BusinessEntitySoapIT.class.getResourceAsStream("/xsd/" + schema)).getDocumentElement()
                .getAttribute("targetNamespace");
    }

    static HttpResponse<String> soap(String envelope, String password) throws Exception {
        return send(HttpRequest.newBuilder(RunningHub.get().url("/cmx/services/BEServices/" + ORS))
                .header("Content-Type", "text/xml; charset=UTF-8").header("SOAPAction", "\"\"")
                .POST(HttpRequest.BodyPublishers.ofString(envelope)), password);
    }

    static HttpResponse<String> send(HttpRequest.Builder request, String password) throws Exception {
        String basic = Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8));
        return HttpClient.newHttpClient().send(request.header("Authorization", "Basic " + basic).build(),
                HttpResponse.BodyHandlers.ofString());
    }
}
