/*
 * Integration tests that run against a hub started by the RunningHub extension, each wiring a
 * business entity to a stub SOAP service. Each test picks a free loopback port and starts the stub
 * in its own JVM. It fetches the stub's WSDL, which also waits for it to listen, then sets up a
 * base object, an entity and the extension entries through console beans and change lists. It then
 * drives the hub over REST and SOAP, polling while the hub picks up the new configuration. The
 * stub is stopped in a finally block, and the hub's error code is checked once nothing serves the
 * extension.
 */
package com.quanotro.applicationlifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.admin.security.AdminDataSecurity;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;

/**
 * The extensions of the business-entity services through the running hub, each configured with
 * change lists as a user does from another JVM and served by its counterpart in stubs/, started
 * here and stopped by its process id: an external call that tidies and refuses writes, and a DaaS
 * provider whose searches, reads and imports the hub serves over SOAP.
 */
@ExtendWith(RunningHub.class)
class BusinessEntityExtensionsIT {

    /**
     * ORS identifier placed in the REST paths of create and read; it holds the same value as
     * BusinessEntitySoapIT.ORS, whose SOAP helpers the second test uses.
     */
    private static final String ORS = "127.0.0.1-ORCL-CMX_ORS";

    /**
     * The stub is registered as an external call in the WriteCO.BeforeValidate phase of
     * CheckedPerson, so each create passes through it before validation.
     */
    @Test
    void externalCallTidiesAndRefusesWrites() throws Exception {
        int port = freePort();
        // Started before configure because the change list embeds the WSDL that only the running
        // stub can serve.
        Process service = start(port, "customer.services.PersonCheckService");
        try {
            // Returns the WSDL escaped as XML text so it can sit inside the content element of
            // addWSDL.
            String wsdl = wsdl(port, "PersonCheck");
            // Column NAME becomes the entity field "name", which the JSON bodies below use.
            configure("C_IT_CHECKED_PERSON", "CheckedPerson", "<changes>"
                    + "<addWSDL id=\"EXT_WSDL.PersonCheck\"><name>PersonCheck</name><content>" + wsdl + "</content></addWSDL>"
                    + "<addSOAPService id=\"EXT_SOAP_SERVICE.PersonCheck\"><name>PersonCheck</name><wsdl>PersonCheck</wsdl>"
                    + "<namespace>urn:person-check</namespace><serviceName>PersonCheckService</serviceName>"
                    + "<portName>PersonCheckPort</portName><endpointAddress>http://127.0.0.1:" + port
                    + "/PersonCheck</endpointAddress></addSOAPService>"
                    + "<addExternalCall id=\"EXT_EXTERNAL_CALL.CheckCheckedPerson\"><name>CheckCheckedPerson</name>"
                    + "<soapService>PersonCheck</soapService><soapOperation>checkPerson</soapOperation>"
                    + "<businessEntities><listValues><value stringValue=\"CheckedPerson\"/></listValues></businessEntities>"
                    + "<servicePhases><listValues><value stringValue=\"WriteCO.BeforeValidate\"/></listValues></servicePhases>"
                    + "</addExternalCall></changes>", "NAME");

            // the hub reads the new base object within seconds: until then a create fails
            HttpResponse<String> created = null;
            // Up to 20 attempts with 1.5 s between them after the first, so about 28.5 s in all;
            // the loop ends at the first 200, and if none comes the assertion below reports the
            // last body.
            for (int i = 0; i < 20 && (created == null || created.statusCode() != 200); i++) {
                Thread.sleep(i == 0 ? 0 : 1500);
                created = create("CheckedPerson", "{\"name\":\"  ann   SMITH \"}");
            }
            assertEquals(200, created.statusCode(), created.body());
            String rowid = JsonParser.parseString(created.body()).getAsJsonObject().get("rowidObject").getAsString();
            // The stored name differs from the one sent ("  ann   SMITH " became "Ann Smith"),
            // which shows the stub's answer replaced the written value.
            assertEquals("Ann Smith", read("CheckedPerson", rowid).get("name").getAsString());

            // A blank name is refused: the hub answers 500 with the stub's error code in the JSON
            // body.
            HttpResponse<String> refused = create("CheckedPerson", "{\"name\":\" \"}");
            assertEquals(500, refused.statusCode(), refused.body());
            assertEquals("PCS-100", JsonParser.parseString(refused.body()).getAsJsonObject().get("errorCode").getAsString());
        } finally {
            // Stopping in finally keeps the stub's JVM from outliving a failed assertion.
            stop(service);
        }
        // The external call is still configured but nothing listens on the port, so the create
        // fails with the hub's code; only the code is checked, not the status.
        HttpResponse<String> unserved = create("CheckedPerson", "{\"name\":\"Bob Jones\"}");
        assertEquals("SIP-50100", JsonParser.parseString(unserved.body()).getAsJsonObject().get("errorCode").getAsString(),
                unserved.body());
    }

    @Test
    void daasProviderSearchesReadsAndImports() throws Exception {
        int port = freePort();
        // The extra argument is the CSV data file the directory stub serves its persons from.
        Process service = start(port, "customer.services.PersonDirectoryService", "stubs/data/persons.csv");
        // Built before the try block so the same search can be sent again after the stub is
        // stopped.
        String search = request("daaSSearchEntity", "FoundPerson", "<be:name>ann smith</be:name>", "DirectorySearch");
        try {
            String wsdl = wsdl(port, "PersonDirectory");
            // BE2XML maps the entity's name and city into a PersonQuery; XML2BE maps each person
            // element of a PersonList back, id going to key.sourceKey, and exposeAsService makes
            // the daaSImportFoundPersonXml operation used below.
            configure("C_IT_FOUND_PERSON", "FoundPerson", "<changes>"
                    + "<addWSDL id=\"EXT_WSDL.PersonDirectory\"><name>PersonDirectory</name><content>" + wsdl + "</content></addWSDL>"
                    + "<addSOAPService id=\"EXT_SOAP_SERVICE.PersonDirectory\"><name>PersonDirectory</name><wsdl>PersonDirectory</wsdl>"
                    + "<namespace>urn:person-directory</namespace><serviceName>PersonDirectoryService</serviceName>"
                    + "<portName>PersonDirectoryPort</portName><endpointAddress>http://127.0.0.1:" + port
                    + "/PersonDirectory</endpointAddress></addSOAPService>"
                    + "<addBE2XML id=\"TRANSFORMATION_BE2XML.FoundPersonQuery\"><name>FoundPersonQuery</name><be>FoundPerson</be>"
                    + "<uri>urn:person-directory</uri><type>PersonQuery</type><target>.</target></addBE2XML>"
                    + copy("BE2XML", "FoundPersonQuery", "name", "name", "city", "city")
                    + "<addXML2BE id=\"TRANSFORMATION_XML2BE.FoundPersonXml\"><name>FoundPersonXml</name><be>FoundPerson</be>"
                    + "<uri>urn:person-directory</uri><type>PersonList</type><source>person</source>"
                    + "<exposeAsService>true</exposeAsService></addXML2BE>"
                    + copy("XML2BE", "FoundPersonXml", "name", "name", "city", "city", "id", "key.sourceKey")
                    + "</changes>", "NAME", "CITY");
            // Applied after configure because both providers refer to the SOAP service, the entity
            // and the two transformations that configure creates.
            apply("<changes>" + provider("DirectorySearch", "SEARCH", "searchPersons")
                    + provider("DirectoryRead", "READ", "readPerson") + "</changes>");

            // the ORS's services take the new configuration within seconds
            HttpResponse<String> found = null;
            // Same polling as the create loop: 20 tries 1.5 s apart until the search answers 200.
            for (int i = 0; i < 20 && (found == null || found.statusCode() != 200); i++) {
                Thread.sleep(i == 0 ? 0 : 1500);
                found = BusinessEntitySoapIT.soap(search, RunningHub.get().adminPassword());
            }
            assertEquals(200, found.statusCode(), found.body());
            // Labels follow the labelFormat "{name}, {city}", e.g. name Ann Smith and city Lyon
            // give "Ann Smith, Lyon", in the order the answer lists them.
            assertEquals(Arrays.asList("Ann Smith, Lyon", "Ann Marie Smith, Paris", "Ann Garcia, Lyon", "John Smith, Lyon"),
                    all(found.body(), "label"));
            // Scores come from the provider's scoreField "score" and are compared as text, one per
            // label above.
            assertEquals(Arrays.asList("100", "67", "50", "50"), all(found.body(), "score"));
            // This search has only a city, and the provider lists name as a required field, so the
            // hub refuses it with the code checked below.
            HttpResponse<String> unnamed = BusinessEntitySoapIT.soap(request("daaSSearchEntity", "FoundPerson",
                    "<be:city>Lyon</be:city>", "DirectorySearch"), RunningHub.get().adminPassword());
            assertTrue(unnamed.body().contains(">SIP-50023<"), unnamed.body());

            // The read provider gets name and city and must return exactly one matching record.
            HttpResponse<String> read = BusinessEntitySoapIT.soap(request("daaSReadEntity", "FoundPerson",
                    "<be:name>smith</be:name><be:city>paris</be:city>", "DirectoryRead"), RunningHub.get().adminPassword());
            assertEquals(200, read.statusCode(), read.body());
            assertEquals(Arrays.asList("Ann Marie Smith"), all(read.body(), "name"));

            // The object element carries a pd:person, the source element of the FoundPersonXml
            // transformation, so the import goes through that XML2BE mapping.
            String importRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soapenv:Body><ors:daaSImportFoundPersonXml xmlns:ors=\"" + BusinessEntitySoapIT.namespace("cs-ors.xsd") + "\""
                    + " xmlns:pd=\"urn:person-directory\"><ors:object><pd:person><pd:id>P6</pd:id><pd:name>Peter Jones"
                    + "</pd:name><pd:city>London</pd:city></pd:person></ors:object><ors:parameters><ors:systemName>Admin"
                    + "</ors:systemName></ors:parameters></ors:daaSImportFoundPersonXml></soapenv:Body></soapenv:Envelope>";
            // a profile of admin that an earlier SOAP call cached lasts 60 s: until then a write may lack the role
            HttpResponse<String> imported = null;
            // Up to 30 tries 5 s apart, about 145 s, which outlasts the 60 s cache; it retries
            // only while that code is in the body, and any other failure falls through to the
            // assertions.
            for (int i = 0; i < 30 && (imported == null || imported.body().contains(">SIP-50135<")); i++) {
                Thread.sleep(i == 0 ? 0 : 5000);
                imported = BusinessEntitySoapIT.soap(importRequest, RunningHub.get().adminPassword());
            }
            assertEquals(200, imported.statusCode(), imported.body());
            // The first rowidObject in the import answer is read back over REST to check that id,
            // name and city were mapped into the record.
            JsonObject record = read("FoundPerson", all(imported.body(), "rowidObject").get(0));
            assertEquals("Peter Jones", record.get("name").getAsString());
            assertEquals("London", record.get("city").getAsString());
        } finally {
            stop(service);
        }
        // With the stub stopped, the same search must fail with 500 and the hub's code.
        HttpResponse<String> unserved = BusinessEntitySoapIT.soap(search, RunningHub.get().adminPassword());
        assertEquals(500, unserved.statusCode(), unserved.body());
        assertTrue(unserved.body().contains(">SIP-50100<"), unserved.body());
    }

    /**
     * Makes the base object with its columns and an entity of it, and applies the changes given
     * (a changes element) with the extensions and transformation configurations they need.
     */
    private static void configure(String table, String entity, String changes, String... columns) throws Exception {
        // configure is called once per test against the same hub, so its steps must tolerate roles
        // and configurations left by the other test.
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            ConnectionData ors = BusinessEntitySoapIT.login(context);
            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            // Schema changes need the lock: the test fails unless acquireLock returns null, and
            // the connection is then flagged as holding the write lock.
            assertNull(lock.acquireLock(ors, "127.0.0.1", "BusinessEntityExtensionsIT", true));
            ors.setHasWriteLock(true);
            try {
                // The base object takes the table name given and the entity name as its display
                // name.
                ReposBaseObject baseObject = (ReposBaseObject) ReposTable.createTable(TableType.BASE_OBJECT, table, entity,
                        ors.getDatabaseType());
                for (String column : columns) {
                    // Each column is a VARCHAR of length 100 whose display name is the column name
                    // itself.
                    baseObject.addColumnToTable(column, column, DataType.VARCHAR, ors.getDatabaseType()).setDataLength(100);
                }
                RunningHub.bean(context, "AdminSchemaBean", AdminSchema.class).commitTable(ors, baseObject);
                // a create runs the task trigger that matches one of the writer's roles
                AdminDataSecurity security = RunningHub.bean(context, "AdminDataSecurityBean", AdminDataSecurity.class);
                // The role is made only when missing, since both tests run configure and a second
                // creation of the same role would be a duplicate.
                if (security.getSamRoles(ors).stream().noneMatch(role -> "ExtensionsWriter".equals(((ReposSamRole) role).getName()))) {
                    security.createSamRole(ors, "ExtensionsWriter", "Writes records of the extensions' entities", null);
                }
                // Every role of the ORS, not only ExtensionsWriter, is assigned to admin.
                security.updateSamRolesByUser(ors, security.getSamRoles(ors), "admin");
                // writes over SOAP take the writer's roles from the security caches
                security.refreshServerCache(ors);
            } finally {
                // Released in finally so a failed step does not leave the lock held for the next
                // test.
                lock.releaseLock(ors, "127.0.0.1", "BusinessEntityExtensionsIT");
            }
        } finally {
            context.close();
        }
        // Field names are the lowercased columns, e.g. CITY gives field "city" with id
        // "CO_FIELD.FoundPerson|city"; copy and the providers refer to these names.
        StringBuilder fields = new StringBuilder();
        for (String column : columns) {
            String field = column.toLowerCase();
            fields.append("<addCOField id=\"CO_FIELD.").append(entity).append('|').append(field)
                    .append("\" parentId=\"CO_ROOT_OBJECT.").append(entity).append("\"><name>").append(field)
                    .append("</name><column>").append(column).append("</column><label>").append(field)
                    .append("</label></addCOField>");
        }
        // The entity is applied in its own change list before the extension changes, which refer
        // to it by name.
        apply("<changes><addCORoot id=\"CO_ROOT_OBJECT." + entity + "\"><name>" + entity + "</name><label>" + entity
                + "</label><hubObject>" + table + "</hubObject></addCORoot>" + fields + "</changes>");
        apply(changes);
    }

    /**
     * Applies a change list (its changes element) to the ORS validated first, with the entity and
     * extensions configurations its changes go into when the ORS has none yet (the hub keeps a
     * transformation configuration for an ORS with entities).
     */
    private static void apply(String changes) throws Exception {
        Context context = RunningHub.get().console();
        try {
            ConnectionData ors = BusinessEntitySoapIT.login(context);
            AdminRepository repository = RunningHub.bean(context, "AdminRepositoryBean", AdminRepository.class);
            // The ORS is validated before each change list is applied.
            repository.validateOrs(ors, null, null);
            MrmRepository current = repository.getRepository(ors);
            // The CO configuration is added when the ORS has none, the extensions configuration
            // only when the changes add a WSDL and none exists; e.g. configure's entity list gets
            // the first, its later WSDL list the second.
            String configs = (current.getCOConfig() == null ? "<addCOConfig id=\"CO_CONFIGURATION.COMPOSITE_OBJECTS\"/>" : "")
                    + (current.getExtensionsConfig() == null && changes.contains("<addWSDL")
                            ? "<addExtensionsConfig id=\"EXTENSIONS_CONFIGURATION.EXTENSIONS\"/>" : "");
            // The configurations are inserted right after the opening changes tag, so the changes
            // text must start with one; FULL_ROLLBACK is passed, and success is asserted with the
            // errors as message.
            ExecutionResult result = repository.applyChangeList("admin", ors, MetManagerXmlUtil.toChangeList(
                    "<changeList>" + changes.replace("<changes>", "<changes>" + configs) + "</changeList>"),
                    "FULL_ROLLBACK", false, null);
            assertTrue(result.isSuccess(), String.valueOf(result.getErrors()));
        } finally {
            context.close();
        }
    }

    /**
     * A direct transformation "copy" of a mapping of a kind (BE2XML, XML2BE), from each input field
     * to each output field (pairs of field paths).
     */
    private static String copy(String kind, String mapping, String... fields) {
        // The id, e.g. "FoundPersonQuery|copy", is the prefix of every input and output id and
        // must match the parentId of its inputs and outputs.
        String id = mapping + "|copy";
        StringBuilder changes = new StringBuilder("<addCVTransformation id=\"TRANSFORMATION." + id
                + "\" parentId=\"TRANSFORMATION_" + kind + "." + mapping + "\"><name>copy</name><type>direct</type>"
                + "</addCVTransformation>");
        // Arguments are read in pairs of input and output field; an odd count fails at fields[i +
        // 1]. Both ids use the input name, so ("id", "key.sourceKey") gives input field id and
        // output field key.sourceKey.
        for (int i = 0; i < fields.length; i += 2) {
            String name = fields[i];
            changes.append("<addCVInput id=\"TRANSFORMATION_INPUT.").append(id).append('|').append(name)
                    .append("\" parentId=\"TRANSFORMATION.").append(id).append("\"><name>").append(name)
                    .append("</name><field>").append(name).append("</field></addCVInput>")
                    .append("<addCVOutput id=\"TRANSFORMATION_OUTPUT.").append(id).append('|').append(name)
                    .append("\" parentId=\"TRANSFORMATION.").append(id).append("\"><name>").append(name)
                    .append("</name><field>").append(fields[i + 1]).append("</field></addCVOutput>");
        }
        return changes.toString();
    }

    /**
     * Builds a DaaS provider of FoundPerson on the PersonDirectory service, using both
     * transformations, the score field, the label format and name as required field.
     */
    private static String provider(String name, String type, String operation) {
        return "<addDaaSProvider id=\"EXT_DAAS_PROVIDER." + name + "\"><name>" + name + "</name><type>" + type
                + "</type><systemName>Admin</systemName><soapService>PersonDirectory</soapService><soapOperation>"
                + operation + "</soapOperation><be>FoundPerson</be><be2xml>FoundPersonQuery</be2xml>"
                + "<xml2be>FoundPersonXml</xml2be><scoreField>score</scoreField><labelFormat>{name}, {city}</labelFormat>"
                + "<requiredFields><listValues><value stringValue=\"name\"/></listValues></requiredFields></addDaaSProvider>";
    }

    /**
     * A DaaS request of a record of the entity with the given fields, to the given provider; the
     * namespaces are declared on the request itself, whose XML the services read on its own.
     */
    private static String request(String operation, String entity, String fields, String provider) throws Exception {
        // The be prefix's namespace is the ORS namespace with cs-ors replaced by co-ors.
        String ors = BusinessEntitySoapIT.namespace("cs-ors.xsd");
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><ors:" + operation
                + " xmlns:ors=\"" + ors + "\" xmlns:be=\"" + ors.replace("cs-ors", "co-ors") + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><ors:object xsi:type=\"be:" + entity + "\"><be:"
                + entity + ">" + fields + "</be:" + entity + "></ors:object><ors:parameters><ors:daasProvider>" + provider
                + "</ors:daasProvider></ors:parameters></ors:" + operation + "></soapenv:Body></soapenv:Envelope>";
    }

    /** The texts of the elements of a local name in an answer, in their order. */
    private static List<String> all(String xml, String localName) {
        List<String> texts = new ArrayList<>();
        // Matches the element with or without a prefix but only without attributes, capturing text
        // up to the next tag, e.g. "<ns:label>Ann Smith, Lyon</ns:label>" yields "Ann Smith,
        // Lyon"; localName goes into the pattern as is.
        Matcher matcher = Pattern.compile("<(?:\\w+:)?" + localName + ">([^<]*)<").matcher(xml);
        while (matcher.find()) {
            texts.add(matcher.group(1).trim());
        }
        return texts;
    }

    /**
     * One POST with no retry, unlike BusinessEntitySoapIT.create, so callers poll themselves and
     * can inspect refused answers.
     */
    private static HttpResponse<String> create(String entity, String json) throws Exception {
        return RunningHub.get().send(HttpRequest.newBuilder(RunningHub.get().url("/cmx/cs/" + ORS + "/" + entity
                + ".json?systemName=Admin")).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)), RunningHub.get().adminPassword());
    }

    /**
     * Asserts a 200 answer and parses the whole record as a JSON object.
     */
    private static JsonObject read(String entity, String rowid) throws Exception {
        HttpResponse<String> read = RunningHub.get().send(HttpRequest.newBuilder(RunningHub.get().url("/cmx/cs/" + ORS
                + "/" + entity + "/" + rowid + ".json")), RunningHub.get().adminPassword());
        assertEquals(200, read.statusCode(), read.body());
        return JsonParser.parseString(read.body()).getAsJsonObject();
    }

    /**
     * Port 0 lets the system choose a free loopback port; the socket closes on return so the stub
     * can bind it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Starts a counterpart, as the README starts it, on the port given. */
    private static Process start(int port, String mainClass, String... args) throws Exception {
        // Runs the java binary of the current JVM with target/classes and the jars of target/lib;
        // the port is the first argument, then any extra ones.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                "target/classes" + File.pathSeparator + "target/lib/*", mainClass, String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        // The stub's output and errors go together into target/<mainClass>.out.
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File("target", mainClass + ".out")).start();
    }

    /** The WSDL that a counterpart serves, as text of a change list, once it listens. */
    private static String wsdl(int port, String path) throws Exception {
        HttpRequest get = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/" + path + "?wsdl")).build();
        // Up to 60 attempts 500 ms apart, about 30 s; only a refused connection is retried, other
        // I/O errors propagate.
        for (int i = 0; i < 60; i++) {
            try {
                String wsdl = HttpClient.newHttpClient().send(get, HttpResponse.BodyHandlers.ofString()).body();
                // Ampersands are escaped first so the ampersands of the later entities are not
                // escaped again.
                return wsdl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            } catch (ConnectException e) {
                Thread.sleep(500);
            }
        }
        throw new IllegalStateException("nothing listens on port " + port);
    }

    private static void stop(Process service) throws Exception {
        // Ends the stub by its process id, then waits up to 30 s; if it has not exited by then the
        // test carries on.
        ProcessHandle.of(service.pid()).ifPresent(ProcessHandle::destroy);
        service.waitFor(30, TimeUnit.SECONDS);
    }
}
