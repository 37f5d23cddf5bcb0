package com.quanotro.applicationlifecycle;

import static com.quanotro.applicationlifecycle.BusinessEntitySoapIT.ORS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Predicate;

import javax.naming.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanotro.testsupport.RunningHub;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;

/**
 * Smart search of a business entity against the search server that run-hub.sh starts beside the
 * hub: records made over REST before the entity is searchable are indexed by the initial index job
 * (on the process server, made a search server by the console's bean), once the ORS names the
 * search cluster and a searchable field through a change list; then found by query and fielded
 * query, a new record is found after its write and no longer after its delete, and suggestions
 * answer over SOAP.
 */
@ExtendWith(RunningHub.class)
class SmartSearchIT {

    private static final String ENTITY = "/cmx/cs/" + ORS + "/ItSearchPerson.json";

    @Test
    void findsRecordsOfASearchableEntity() throws Exception {
        RunningHub hub = RunningHub.get();
        Context context = hub.console();
        try {
            ConnectionData ors = BusinessEntitySoapIT.login(context);
            BusinessEntitySoapIT.makeEntity(context, ors, "C_IT_SEARCH_PERSON", "NAME", true, "ItSearchPerson", "name");
            // These records exist before the entity is searchable. They can reach the index only
            // through the initial index job run further down.
            BusinessEntitySoapIT.create("ItSearchPerson", "{\"name\":\"Grace Hopper\"}");
            BusinessEntitySoapIT.create("ItSearchPerson", "{\"name\":\"Edsger Dijkstra\"}");

            AdminLock lock = RunningHub.bean(context, "AdminLockBean", AdminLock.class);
            // The lock covers only the process server change. It is released before the change
            // list is applied.
            assertNull(lock.acquireLock(ors, "127.0.0.1", "SmartSearchIT", true));
            ors.setHasWriteLock(true);
            try {
                AdminCleanseDaemon servers = RunningHub.bean(context, "AdminCleanseDaemonBean", AdminCleanseDaemon.class);
                // Every process server becomes a search server, since the index job runs on the
                // process server.
                for (Object server : (Iterable<?>) servers.getAllCleanseDaemons(ors).getResultData()) {
                    ((ReposCleanseMatchServer) server).setSearchServer(true);
                    servers.commitCleanseDaemon(ors, (ReposCleanseMatchServer) server);
                }
            } finally {
                lock.releaseLock(ors, "127.0.0.1", "SmartSearchIT");
            }
            // The field name has suggester set, which the searchSuggester call at the end needs.
            // The single ES node is the search server at hub.searchNode().
            BusinessEntitySoapIT.applyChangeList(context, ors,
                    "<addInfrastructureConfig id=\"INFRASTRUCTURE_CONFIGURATION.INFRASTRUCTURE\"/>"
                    + "<addEsCluster id=\"ES_CLUSTER.ESCluster\"/>"
                    + "<addEsNode id=\"ES_NODE.ESCluster|node1\" parentId=\"ES_CLUSTER.ESCluster\"><name>node1</name>"
                    + "<url>" + hub.searchNode() + "</url></addEsNode>"
                    + "<addSearchableCOConfig id=\"SEARCHABLE_CO_CONFIGURATION.SEARCHABLE_CO\"/>"
                    + "<addSearchableRoot id=\"SEARCHABLE_ROOT.ItSearchPerson\"><name>ItSearchPerson</name></addSearchableRoot>"
                    + "<addSearchableField id=\"SEARCHABLE_FIELD.ItSearchPerson|name\" parentId=\"SEARCHABLE_ROOT.ItSearchPerson\">"
                    + "<name>name</name><language>english</language><searchable>true</searchable>"
                    + "<suggester>true</suggester></addSearchableField>");
        } finally {
            // The console context is closed here, because the rest of the test talks to the hub
            // over REST, SOAP and batch requests.
            context.close();
        }
        // the hub reads the configuration and makes the index within seconds; the records are not in it
        assertEquals(0, names(search("query=Grace", items -> true)).size());

        // ret-code="0" is taken as success of the indexing job for the table.
        String job = hub.request("ExecuteBatchInitialSmartSearchIndexingRequest", "<table-name>C_IT_SEARCH_PERSON</table-name>");
        assertTrue(job.contains("ret-code=\"0\""), job);
        // The search polls until at least one item is found, because indexing finishes after the
        // request answers.
        JsonArray found = names(search("query=Grace", items -> items.size() > 0));
        assertEquals("[\"Grace Hopper\"]", found.toString());
        // name%3DGrace is the URL-encoded form of name=Grace.
        assertEquals("[\"Grace Hopper\"]", names(search("fieldedQuery=name%3DGrace", items -> true)).toString());
        // The condition accepts any result, so an empty answer is returned at once without
        // waiting.
        assertEquals(0, names(search("query=Nobody", items -> true)).size());

        String rowid = BusinessEntitySoapIT.create("ItSearchPerson", "{\"name\":\"Ada Lovelace\"}");
        // Waits for the write to reach the index, which happens on a message after the create.
        assertEquals("[\"Ada Lovelace\"]", names(search("query=Ada", items -> items.size() > 0)).toString());
        HttpResponse<String> deleted = RunningHub.get().send(HttpRequest.newBuilder(hub.url(
                "/cmx/cs/" + ORS + "/ItSearchPerson/" + rowid + ".json?systemName=Admin")).DELETE(), hub.adminPassword());
        assertEquals(200, deleted.statusCode(), deleted.body());
        // Waits until the delete has taken the record out of the index.
        assertEquals(0, names(search("query=Ada", items -> items.size() == 0)).size());

        String suggest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ors=\""
                + BusinessEntitySoapIT.namespace("cs-ors.xsd") + "\"><soapenv:Body><ors:searchSuggester><ors:parameters>"
                + "<ors:objectName>ItSearchPerson</ors:objectName><ors:suggest>Gr</ors:suggest>"
                + "<ors:recordsToReturn>5</ors:recordsToReturn></ors:parameters></ors:searchSuggester></soapenv:Body>"
                + "</soapenv:Envelope>";
        HttpResponse<String> suggestions = BusinessEntitySoapIT.soap(suggest, hub.adminPassword());
        assertEquals(200, suggestions.statusCode(), suggestions.body());
        // ":term>" matches the term element under any namespace prefix.
        assertTrue(suggestions.body().contains(":term>Grace Hopper</"), suggestions.body());
    }

    /**
     * Searches the entity over REST until the answer is a result whose items meet the condition
     * (re-indexing after a write runs on a message), and answers the last result.
     */
    private static JsonObject search(String parameters, Predicate<JsonArray> done) throws Exception {
        HttpResponse<String> answer = null;
        // Up to 20 tries, the first one at once and then 1.5 s apart: at most 19 × 1.5 = 28.5 s of
        // waiting.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(i == 0 ? 0 : 1500);
            answer = RunningHub.get().send(HttpRequest.newBuilder(RunningHub.get().url(ENTITY + "?" + parameters)),
                    RunningHub.get().adminPassword());
            // The body is parsed only for a 200 answer. A non-200 answer, or one whose items fail
            // the condition, is tried again.
            if (answer.statusCode() == 200
                    && done.test(JsonParser.parseString(answer.body()).getAsJsonObject().getAsJsonArray("item"))) {
                break;
            }
        }
        // The loop always runs at least once, so answer is set here. A 200 answer that never met
        // the condition is still returned, and the caller's assertion decides.
        assertEquals(200, answer.statusCode(), answer.body());
        return JsonParser.parseString(answer.body()).getAsJsonObject();
    }

    /** The names of the records a search found. */
    private static JsonArray names(JsonObject result) {
        JsonArray names = new JsonArray();
        // Each item holds the record under the ItSearchPerson key.
        result.getAsJsonArray("item").forEach(item -> names.add(item.getAsJsonObject()
                .getAsJsonObject("ItSearchPerson").get("name")));
        return names;
    }
}
