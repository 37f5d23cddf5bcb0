/*
 * Stands in for a customer's data-as-a-service (DaaS) provider, a person directory that the
 * business-entity services call over SOAP (DaaSSearchEntity, DaaSReadEntity): it searches the
 * persons of a small CSV file (id,name,city with a header line) for the PersonQuery it is sent.
 * searchPersons answers every person who shares a word of the name asked for (case ignored), in
 * the city asked for when one is given, with a score of 100 times the shared words over the words
 * of the longer name, best first; readPerson answers the best of them alone.
 *
 *   java -cp 'target/classes:target/lib/*' customer.services.PersonDirectoryService <port> stubs/data/persons.csv
 *
 * Bound to 127.0.0.1; GET /PersonDirectory?wsdl answers its WSDL, POST /PersonDirectory a SOAP 1.1
 * call.
 */
package customer.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The person directory: a SOAP endpoint over the JDK's HTTP server.
 */
public final class PersonDirectoryService {

    /** The namespace of the directory's operations and types. */
    public static final String NAMESPACE = "urn:person-directory";

    private static final String WSDL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<definitions name=\"PersonDirectory\" targetNamespace=\"urn:person-directory\" xmlns:tns=\"urn:person-directory\"\n"
            + "    xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n"
            + "    xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
            + "  <types>\n"
            + "    <xsd:schema targetNamespace=\"urn:person-directory\" elementFormDefault=\"qualified\">\n"
            + "      <xsd:complexType name=\"PersonQuery\"><xsd:sequence>\n"
            + "        <xsd:element name=\"name\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
            + "        <xsd:element name=\"city\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
            + "      </xsd:sequence></xsd:complexType>\n"
            + "      <xsd:complexType name=\"Person\"><xsd:sequence>\n"
            + "        <xsd:element name=\"id\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
            + "        <xsd:element name=\"name\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
            + "        <xsd:element name=\"city\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
            + "        <xsd:element name=\"score\" type=\"xsd:int\" minOccurs=\"0\"/>\n"
            + "      </xsd:sequence></xsd:complexType>\n"
            + "      <xsd:complexType name=\"PersonList\"><xsd:sequence>\n"
            + "        <xsd:element name=\"person\" type=\"tns:Person\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>\n"
            + "      </xsd:sequence></xsd:complexType>\n"
            + "      <xsd:element name=\"searchPersons\" type=\"tns:PersonQuery\"/>\n"
            + "      <xsd:element name=\"searchPersonsResponse\" type=\"tns:PersonList\"/>\n"
            + "      <xsd:element name=\"readPerson\" type=\"tns:PersonQuery\"/>\n"
            + "      <xsd:element name=\"readPersonResponse\" type=\"tns:PersonList\"/>\n"
            + "    </xsd:schema>\n"
            + "  </types>\n"
            + "  <message name=\"searchPersonsRequest\"><part name=\"parameters\" element=\"tns:searchPersons\"/></message>\n"
            + "  <message name=\"searchPersonsResponse\"><part name=\"parameters\" element=\"tns:searchPersonsResponse\"/></message>\n"
            + "  <message name=\"readPersonRequest\"><part name=\"parameters\" element=\"tns:readPerson\"/></message>\n"
            + "  <message name=\"readPersonResponse\"><part name=\"parameters\" element=\"tns:readPersonResponse\"/></message>\n"
            + "  <portType name=\"PersonDirectoryPortType\">\n"
            + "    <operation name=\"searchPersons\"><input message=\"tns:searchPersonsRequest\"/>"
            + "<output message=\"tns:searchPersonsResponse\"/></operation>\n"
            + "    <operation name=\"readPerson\"><input message=\"tns:readPersonRequest\"/>"
            + "<output message=\"tns:readPersonResponse\"/></operation>\n"
            + "  </portType>\n"
            + "  <binding name=\"PersonDirectoryBinding\" type=\"tns:PersonDirectoryPortType\">\n"
            + "    <soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n"
            + "    <operation name=\"searchPersons\"><soap:operation soapAction=\"urn:person-directory/searchPersons\"/>\n"
            + "      <input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation>\n"
            + "    <operation name=\"readPerson\"><soap:operation soapAction=\"urn:person-directory/readPerson\"/>\n"
            + "      <input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation>\n"
            + "  </binding>\n"
            + "  <service name=\"PersonDirectoryService\">\n"
            + "    <port name=\"PersonDirectoryPort\" binding=\"tns:PersonDirectoryBinding\">"
            + "<soap:address location=\"http://127.0.0.1:%d/PersonDirectory\"/></port>\n"
            + "  </service>\n"
            + "</definitions>\n";

    private final int port;

    /** The directory's persons: id, name, city. */
    private final List<String[]> persons = new ArrayList<>();

    private PersonDirectoryService(int port, String file) throws IOException {
        this.port = port;
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                persons.add(line.split(",", -1));
            }
        }
    }

    /**
     * Starts the directory on 127.0.0.1 at the port given as the first argument, with the persons
     * of the CSV file given as the second.
     */
    public static void main(String[] args) throws Exception {
        PersonDirectoryService service = new PersonDirectoryService(Integer.parseInt(args[0]), args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", service.port), 0);
        server.createContext("/PersonDirectory", service::handle);
        server.start();
        System.out.println("PersonDirectoryService listening on http://127.0.0.1:" + service.port
                + "/PersonDirectory with " + service.persons.size() + " persons");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                PersonCheckService.answer(exchange, 200, String.format(WSDL, port));
                return;
            }
            Document envelope = PersonCheckService.parse(new InputSource(exchange.getRequestBody()));
            Element body = (Element) envelope.getElementsByTagNameNS(PersonCheckService.SOAP_ENV, "Body").item(0);
            Element query = PersonCheckService.firstElement(body);
            String operation = query.getLocalName();
            if (!Arrays.asList("searchPersons", "readPerson").contains(operation)) {
                throw new IllegalArgumentException("unknown operation " + operation);
            }
            String name = text(query, "name");
            String city = text(query, "city");
            List<String[]> found = search(name, city);
            if ("readPerson".equals(operation) && found.size() > 1) {
                found = found.subList(0, 1);
            }
            System.out.println(operation + " name=" + name + " city=" + city + " -> " + found.size() + " found");
            StringBuilder answer = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"" + PersonCheckService.SOAP_ENV
                    + "\"><soapenv:Body><pd:" + operation + "Response xmlns:pd=\"" + NAMESPACE + "\">");
            for (String[] person : found) {
                answer.append("<pd:person><pd:id>").append(PersonCheckService.escape(person[0]))
                        .append("</pd:id><pd:name>").append(PersonCheckService.escape(person[1]))
                        .append("</pd:name><pd:city>").append(PersonCheckService.escape(person[2]))
                        .append("</pd:city><pd:score>").append(person[3]).append("</pd:score></pd:person>");
            }
            PersonCheckService.answer(exchange, 200, answer.append("</pd:").append(operation)
                    .append("Response></soapenv:Body></soapenv:Envelope>").toString());
        } catch (Exception e) {
            PersonCheckService.fault(exchange, e);
        }
    }

    /**
     * The persons sharing a word of the name, in the city when one is given, each with its score
     * as a fourth item, best first (then by name).
     */
    private List<String[]> search(String name, String city) {
        List<String> asked = words(name);
        List<String[]> found = new ArrayList<>();
        for (String[] person : persons) {
            List<String> known = words(person[1]);
            long shared = asked.stream().distinct().filter(known::contains).count();
            if (shared > 0 && (city == null || city.trim().isEmpty() || city.trim().equalsIgnoreCase(person[2]))) {
                long score = Math.round(100.0 * shared / Math.max(asked.size(), known.size()));
                found.add(new String[] {person[0], person[1], person[2], String.valueOf(score)});
            }
        }
        found.sort(Comparator.comparing((String[] person) -> -Integer.parseInt(person[3]))
                .thenComparing(person -> person[1]));
        return found;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : (text == null ? "" : text).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static String text(Element parent, String localName) {
        Element child = PersonCheckService.child(parent, localName);
        return child == null ? null : child.getTextContent();
    }
}
