package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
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

    /**
     * package visible: BusinessEntityRestIT logs in and builds its paths with it
     */
    static final String ORS = "127.0.0.1-ORCL-CMX_ORS";

    @Test
    void readsOverSoapARecordMadeOverRest() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            // a base object without state management
            makeEntity(context, login(context), "C_IT_FRONT_ORG", "ORG_NAME", false, "FrontOrg", "orgName");
        } finally {
            context.close();
        }
        String rowid = create("FrontOrg", "{\"orgName\":\"Acme Front\"}");

        // the namespaces are read from the schemas the services use, so the envelope follows them
        String read = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ors=\""
                + namespace("cs-ors.xsd") + "\" xmlns:cs=\"" + namespace("cs-base.xsd") + "\"><soapenv:Body><ors:readFrontOrg>"
                + "<ors:parameters><ors:coFilter><cs:object><cs:name>FrontOrg</cs:name><cs:key><cs:rowid>" + rowid
                + "</cs:rowid></cs:key></cs:object></ors:coFilter></ors:parameters></ors:readFrontOrg></soapenv:Body>"
                + "</soapenv:Envelope>";
        HttpResponse<String> answer = soap(read, hub.adminPassword());
        assertEquals(200, answer.statusCode(), answer.body());
        assertTrue(answer.body().contains(":readFrontOrgReturn "), answer.body());
        assertTrue(answer.body().contains(">Acme Front</"), answer.body());
        // the rowid in the answer is followed by a space, so the match is on the whole rowid and
        // not a longer one that starts with it
        assertTrue(answer.body().contains(">" + rowid + " "), answer.body());

        HttpResponse<String> refused = soap(read, "not-" + hub.adminPassword());
        // a wrong password is refused with a SOAP fault, 500, that carries SIP-18024
        assertEquals(500, refused.statusCode(), refused.body());
        assertTrue(refused.body().contains("SIP-18024"), refused.body());
    }

    /** The console's connection to the ORS, logged in as admin. */
    static ConnectionData login(Context context) throws Exception {
        AdminLogin login = RunningHub.bean(context, "AdminLoginBean", AdminLogin.class);
        ConnectionData master = login.loginUser("admin", RunningHub.get().adminPassword());
        // the databases are keyed by the ORS id in lower case
        return login.loginToDatabase(master,
                ((Map<String, ReposDatabase>) login.getAllDatabases(master).getResultData()).get(ORS.toLowerCase()));
    }

    /**
     * A business entity over a new base object with one text column, as a user makes it from
     * another JVM: the base object (state managed or not) and a role of the writer through the
     * console's beans under the write lock, the entity with one field through a change list.
     */
    static void makeEntity(Context context, ConnectionData ors, String baseObject, String column, boolean stateManaged,
            String entity, String field) throws Exception {
        AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
        // the lock is taken under the entity's name and released under the same name
        assertNull(lock.acquireLock(ors, "127.0.0.1", entity, true));
        ors.setHasWriteLock(true);
        try {
            ReposBaseObject table = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, baseObject,
                    entity, ors.getDatabaseType());
            table.addColumnToTable(column, field, DataType.VARCHAR, ors.getDatabaseType()).setDataLength(100);
            table.setStateManagementEnabled(stateManaged);
            RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class).commitTable(ors, table);
            // a create runs the task trigger that matches one of the writer's roles
            AdminDataSecurity security = RunningHub.bean(context, "AdminDataSecurityBean", AdminDataSecurity.class);
            security.createSamRole(ors, entity + "Writer", "Writes " + entity + " records", null);
            // only the role made here is given to admin
            List<?> roles = (List<?>) security.getSamRoles(ors).stream()
                    .filter(role -> (entity + "Writer").equals(((ReposSamRole) role).getName())).collect(Collectors.toList());
            security.updateSamRolesByUser(ors, roles, "admin");
        } finally {
            lock.releaseLock(ors, "127.0.0.1", entity);
        }
        // the configuration is added only while the ORS has none, so that each entity's change
        // list can come first
        String config = RunningHub.bean(context, "AdminRepositoryBean", AdminRepository.class).getRepository(ors)
                .getCOConfig() == null ? "<addCOConfig id=\"CO_CONFIGURATION.COMPOSITE_OBJECTS\"/>" : "";
        // the root comes before the field that names it as its parent
        applyChangeList(context, ors, config + "<addCORoot id=\"CO_ROOT_OBJECT." + entity + "\"><name>" + entity
                + "</name><label>" + entity + "</label><hubObject>" + baseObject + "</hubObject></addCORoot>"
                + "<addCOField id=\"CO_FIELD." + entity + "|" + field + "\" parentId=\"CO_ROOT_OBJECT." + entity
                + "\"><name>" + field + "</name><column>" + column + "</column><label>" + field + "</label></addCOField>");
    }

    /** Applies the changes as one change list, to the ORS validated since its last change. */
    static void applyChangeList(Context context, ConnectionData ors, String changes) throws Exception {
        AdminRepository repository = RunningHub.bean(context, "AdminRepositoryBean", AdminRepository.class);
        // a change list applies to an ORS validated since its last change; the base object and
        // role above are such a change
        repository.validateOrs(ors, null, null);
        ExecutionResult result = repository.applyChangeList("admin", ors, MetManagerXmlUtil.toChangeList(
                "<changeList><changes>" + changes + "</changes></changeList>"), "FULL_ROLLBACK", false, null);
        assertTrue(result.isSuccess(), String.valueOf(result.getErrors()));
    }

    /**
     * Creates a record over REST, as admin, and answers its rowid; the hub reads a new entity
     * within seconds: until then a create fails.
     */
    static String create(String entity, String json) throws Exception {
        HttpResponse<String> created = null;
        // up to 20 tries 1.5 s apart, the first at once; the last answer decides
        for (int i = 0; i < 20 && (created == null || created.statusCode() != 200); i++) {
            Thread.sleep(i == 0 ? 0 : 1500);
            created = RunningHub.get().send(HttpRequest.newBuilder(RunningHub.get().url("/cmx/cs/" + ORS + "/" + entity
                    + ".json?systemName=Admin")).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(json)), RunningHub.get().adminPassword());
        }
        assertEquals(200, created.statusCode(), created.body());
        return JsonParser.parseString(created.body()).getAsJsonObject().get("rowidObject").getAsString();
    }

    /**
     * The target namespace of a schema the services' schemas start from.
     */
    static String namespace(String schema) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(BusinessEntitySoapIT.class.getResourceAsStream("/xsd/" + schema)).getDocumentElement()
                .getAttribute("targetNamespace");
    }

    static HttpResponse<String> soap(String envelope, String password) throws Exception {
        // SOAP 1.1 asks for a text/xml body and a SOAPAction header, here the empty quoted action
        return RunningHub.get().send(HttpRequest.newBuilder(RunningHub.get().url("/cmx/services/BEServices/" + ORS))
                .header("Content-Type", "text/xml; charset=UTF-8").header("SOAPAction", "\"\"")
                .POST(HttpRequest.BodyPublishers.ofString(envelope)), password);
    }
}
