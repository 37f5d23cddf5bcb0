/*
 * Stands in for a customer's web service that the business-entity services call at a service
 * phase (an external call of the ORS's extensions configuration): it answers the
 * ExternalCallRequests of its operation checkPerson. A record written with an empty name, or created
 * without one, is refused with the service's own error (PCS-100); any other name is trimmed, its
 * spaces collapsed and each word capitalised ("  ann   SMITH " becomes "Ann Smith"), and the record
 * is sent back so changed. A request without a record (a delete) passes as it is.
 *
 *   java -cp 'target/classes:target/lib/*' customer.services.PersonCheckService <port>
 *
 * Bound to 127.0.0.1; GET /PersonCheck?wsdl answers its WSDL, POST /PersonCheck a SOAP 1.1 call.
 */
package customer.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valmeto.mdm.spi.externalcall.ExternalCallRequest;
import com.valmeto.mdm.spi.externalcall.ExternalCallResponse;
import com.valmeto.mdm.spi.externalcall.ServiceCall;
import com.valmeto.mdm.spi.externalcall.ServiceError;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The person check service: a SOAP endpoint over the JDK's HTTP server.
 */
public final class PersonCheckService {

    /** The namespace of the service, its operation and its answer element. */
    public static final String NAMESPACE = "urn:person-check";

    /** The code of the refusal of an empty name. */
    public static final String EMPTY_NAME = "PCS-100";

    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private static final String WSDL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<definitions name=\"PersonCheck\" targetNamespace=\"urn:person-check\" xmlns:tns=\"urn:person-check\"\n"
            + "    xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n"
            + "    xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
            + "  <types>\n"
            + "    <xsd:schema targetNamespace=\"urn:person-check\" elementFormDefault=\"qualified\">\n"
            + "      <xsd:element name=\"checkPerson\" type=\"xsd:anyType\"/>\n"
            + "      <xsd:element name=\"checkPersonResponse\" type=\"xsd:anyType\"/>\n"
            + "    </xsd:schema>\n"
            + "  </types>\n"
            + "  <message name=\"checkPersonRequest\"><part name=\"parameters\" element=\"tns:checkPerson\"/></message>\n"
            + "  <message name=\"checkPersonResponse\"><part name=\"parameters\" element=\"tns:checkPersonResponse\"/></message>\n"
            + "  <portType name=\"PersonCheckPortType\">\n"
            + "    <operation name=\"checkPerson\"><input message=\"tns:checkPersonRequest\"/>"
            + "<output message=\"tns:checkPersonResponse\"/></operation>\n"
            + "  </portType>\n"
            + "  <binding name=\"PersonCheckBinding\" type=\"tns:PersonCheckPortType\">\n"
            + "    <soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n"
            + "    <operation name=\"checkPerson\"><soap:operation soapAction=\"urn:person-check/checkPerson\"/>\n"
            + "      <input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation>\n"
            + "  </binding>\n"
            + "  <service name=\"PersonCheckService\">\n"
            + "    <port name=\"PersonCheckPort\" binding=\"tns:PersonCheckBinding\">"
            + "<soap:address location=\"http://127.0.0.1:%d/PersonCheck\"/></port>\n"
            + "  </service>\n"
            + "</definitions>\n";

    private final JAXBContext jaxb;

    private final int port;

    private PersonCheckService(int port) throws Exception {
        this.port = port;
        this.jaxb = JAXBContext.newInstance(ExternalCallRequest.class, ExternalCallResponse.class);
    }

    /**
     * Starts the service on 127.0.0.1 at the port given as the only argument.
     */
    public static void main(String[] args) throws Exception {
        PersonCheckService service = new PersonCheckService(Integer.parseInt(args[0]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", service.port), 0);
        server.createContext("/PersonCheck", service::handle);
        server.start();
        System.out.println("PersonCheckService listening on http://127.0.0.1:" + service.port + "/PersonCheck");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer(exchange, 200, String.format(WSDL, port));
                return;
            }
            Document envelope = parse(new InputSource(exchange.getRequestBody()));
            Element body = (Element) envelope.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
            ExternalCallRequest request = jaxb.createUnmarshaller()
                    .unmarshal(firstElement(body), ExternalCallRequest.class).getValue();
            ExternalCallResponse response = check(request);
            StringWriter xml = new StringWriter();
            Marshaller marshaller = jaxb.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
            marshaller.marshal(new JAXBElement<>(new QName(NAMESPACE, "checkPersonResponse"),
                    ExternalCallResponse.class, response), xml);
            answer(exchange, 200, "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV + "\"><soapenv:Body>" + xml
                    + "</soapenv:Body></soapenv:Envelope>");
        } catch (Exception e) {
            fault(exchange, e);
        }
    }

    /** Answers a SOAP fault of the failure of a call. */
    static void fault(HttpExchange exchange, Exception e) throws IOException {
        answer(exchange, 500, "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV + "\"><soapenv:Body><soapenv:Fault>"
                + "<faultcode>soapenv:Client</faultcode><faultstring>" + escape(String.valueOf(e))
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>");
    }

    /**
     * Checks the name of the record the request carries and answers the record with its name
     * tidied, or the refusal of an empty name.
     */
    private static ExternalCallResponse check(ExternalCallRequest request) throws Exception {
        ExternalCallResponse response = new ExternalCallResponse();
        ServiceCall call = request.getServiceCall();
        String entity = request.getTrigger().getBusinessEntity();
        Document object = call.getObjectXml() == null ? null : parse(new InputSource(new StringReader(call.getObjectXml())));
        Element record = object == null ? null : child(object.getDocumentElement(), entity);
        Element name = record == null ? null : child(record, "name");
        String sent = name == null ? null : name.getTextContent();
        String phase = request.getTrigger().getServicePhase().value();
        boolean created = record != null && child(record, "rowidObject") == null;
        if (name == null && !created || name != null && !tidy(sent).isEmpty()) {
            if (name != null) {
                name.setTextContent(tidy(sent));
            }
            System.out.println(entity + " " + phase + ": name " + (name == null ? "not written"
                    : "\"" + sent + "\" -> \"" + name.getTextContent() + "\""));
            response.setServiceCall(serviceCall(record == null ? null : object));
            return response;
        }
        ServiceError error = new ServiceError();
        error.setCode(EMPTY_NAME);
        error.setMessage("The name of a " + entity + " must not be empty.");
        System.out.println(entity + " " + phase + ": name " + (name == null ? "missing" : "\"" + sent + "\"")
                + " -> " + EMPTY_NAME);
        response.setServiceError(error);
        return response;
    }

    /**
     * The answer of a record that passes: the record as it is to be written, or none (the hub keeps
     * what it sent) when the request carries no record, as for a delete.
     */
    private static ServiceCall serviceCall(Document object) throws Exception {
        ServiceCall answer = new ServiceCall();
        if (object != null) {
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(object), new StreamResult(xml));
            answer.setObjectXml(xml.toString());
        }
        return answer;
    }

    /** Trims the text, collapses its spaces and capitalises each word. */
    static String tidy(String text) {
        StringBuilder tidy = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                tidy.append(tidy.length() == 0 ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT))
                        .append(word.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return tidy.toString();
    }

    static Element child(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        return null;
    }

    static Element firstElement(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    static Document parse(InputSource source) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(source);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
