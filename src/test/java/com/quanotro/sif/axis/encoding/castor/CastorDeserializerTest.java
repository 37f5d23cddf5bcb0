/*
 * Round-trips a put request through SOAP. An Axis server engine is built from the web
 * application's server configuration, and the default service registration is deployed into it. A
 * message context targeting SifService then supplies the type mappings both for writing the
 * request as an RPC parameter and for parsing it back from the serialized text. The assertions
 * check that each value set on the request survives the trip: the credentials, a source record
 * key, a string field and a BigInteger field.
 */
package com.quanotro.sif.axis.encoding.castor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;

import javax.xml.namespace.QName;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.management.ServiceAdmin;
import org.apache.axis.message.RPCElement;
import org.apache.axis.message.RPCParam;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.server.AxisServer;
import org.junit.jupiter.api.Test;

import com.quanotro.sif.axis.SifAxisManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.server.ServiceRegistration;

/**
 * Writes a request into a SOAP message with the SifService type mappings, as the engine that
 * SifAxisManager deploys into does, and reads it back as the engine reads an operation's parameter.
 */
class CastorDeserializerTest {

    @Test
    void requestWrittenByTheSerializerReadsBackThroughTheServiceMapping() throws Exception {
        AxisServer engine;
        // The configuration path is relative, so the test must run with the project root as its
        // working directory.
        try (InputStream wsdd = new FileInputStream("src/main/webapp/cmx/WEB-INF/server-config.wsdd")) {
            engine = new AxisServer(new FileProvider(wsdd));
        }
        // Makes this engine the one ServiceAdmin holds under the name "test". It is set before the
        // deployment on the next line.
        ServiceAdmin.setEngine(engine, "test");
        SifAxisManager.getInstance().deployService(ServiceRegistration.getDefaultService());
        MessageContext context = new MessageContext(engine);
        // The written message and the read message share this context, so writing and reading go
        // through the same SifService mappings.
        context.setTargetService("SifService");

        PutRequest request = new PutRequest();
        request.setUsername("admin");
        request.setOrsId("orcl-CMX_ORS");
        request.setRecordKey(RecordKey.sourceKey("SRC-1", "CRM"));
        Record record = new Record();
        record.setQuanotroObjectUid("BASE_OBJECT.C_PARTY");
        record.setField(new Field("FIRST_NAME", "Ada"));
        record.setField(new Field("AGE", BigInteger.valueOf(36)));
        request.setRecord(record);
        SOAPEnvelope envelope = new SOAPEnvelope();
        // The RPC element and its single parameter use the same namespace and the operation name
        // put.
        envelope.addBodyElement(new RPCElement("urn:sif.quanotro.com", "put",
                new Object[] {new RPCParam(new QName("urn:sif.quanotro.com", "put"), request)}));
        Message written = new Message(envelope);
        written.setMessageContext(context);

        // Serializes the written envelope to text and parses that text into a new message, so the
        // reading side starts from XML alone.
        Message read = new Message(written.getSOAPPartAsString());
        read.setMessageContext(context);
        RPCElement body = (RPCElement) read.getSOAPEnvelope().getFirstBody();
        // The first parameter must come back as a PutRequest object, which shows the service
        // mapping turned the XML into the request type.
        PutRequest put = assertInstanceOf(PutRequest.class, ((RPCParam) body.getParams().get(0)).getObjectValue());

        assertEquals("admin", put.getUsername());
        assertEquals("orcl-CMX_ORS", put.getOrsId());
        assertEquals(RecordKey.sourceKey("SRC-1", "CRM"), put.getRecordKey());
        assertEquals("BASE_OBJECT.C_PARTY", put.getRecord().getQuanotroObjectUid());
        assertEquals("Ada", put.getRecord().getField("FIRST_NAME").getValue());
        // AGE must read back as the BigInteger 36, so the field keeps its numeric type through the
        // XML and not only its digits.
        assertEquals(BigInteger.valueOf(36), put.getRecord().getField("AGE").getValue());
    }
}
