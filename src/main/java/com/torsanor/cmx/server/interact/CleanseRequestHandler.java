package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.em.CleanseServerProperty;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient.BeanRequest;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient.BeanResponse;
import com.torsanor.cmx.server.messaging.DataChangeMessengerBase;
import com.torsanor.cmx.server.messaging.DataChangeMessengerWorker;
import com.torsanor.util.AppProperties;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.batchserver.ThreadDataHolder;
import com.valmeto.mdm.sss.SmartReIndexRequest;
import com.valmeto.mdm.sss.SmartSearchLocalClient;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.dom.SimpleDOMPrinter;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.xmlserializers.CleanseLibraryDescriptorSerializer;
import com.quanotro.mrm.cleanse.xmlserializers.ValuesSerializer;
import com.quanotro.sam.common.cache.SamResourceCompositeCache;
import com.quanotro.sif.client.CertificateHelper;
import com.quanotro.sif.server.SifOrsDeployment;

import java.io.Serializable;
import java.security.PublicKey;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serves the requests that the hub and the batch code post to the process server at /cleanse/,
 * in the forms {@link com.torsanor.cmx.server.interact.caller.InteractCleanseClient} and its
 * neighbours send them: a QUANOTRO_CLEANSE_REQUEST document (VERSION, TYPE, PARAMS) answered with
 * text or XML, or a serialized BeanRequest answered with a BeanResponse. A failure is answered with
 * a QUANOTRO_ERROR element carrying the error code and message, or in the BeanResponse.
 */
public class CleanseRequestHandler {

  private static final Logger log = Logger.getLogger(CleanseRequestHandler.class);

  /** Root element of a reply that reports a failure. */
  public static final String ERROR_TAG = "QUANOTRO_ERROR";

  /** Error code of a failure that carries none of its own. */
  public static final String DEFAULT_ERROR_CODE = "SIP-11042";

  private final InteractCleanseImpl interactCleanse = new InteractCleanseImpl();

  private final MatchRequestHandler matchHandler = new MatchRequestHandler(interactCleanse);

  private final ValuesSerializer valuesSerializer = new ValuesSerializer();

  /**
   * Handles one QUANOTRO_CLEANSE_REQUEST document.
   *
   * @param xml the request document
   * @return the reply text: "OK", a value, an XML document or fragment, or a QUANOTRO_ERROR element
   */
  public String process(String xml) {
    // Declared outside the try so the catch can log it. It is still null when the document does
    // not parse or has no TYPE.
    String type = null;
    try {
      Element request = DOMUtil.createDocument(xml).getDocumentElement();
      type = DOMUtil.getFirstChildTextRequired(request, "TYPE");
      log.debug("cleanse request " + type);
      // PARAMS may be absent. Params then reads every value as null and every child as missing.
      return dispatch(type, new Params(DOMUtil.getFirstChild(request, CleanseIdentifiers.PARAMS)));
    } catch (Throwable t) {
      log.error("cleanse request " + type + " failed", t);
      return errorReply(t);
    }
  }

  /**
   * Handles one serialized request: SmartReIndex or SmartSearch.
   *
   * @param request the request
   * @return the reply; a failure is reported in its error code and message
   */
  public BeanResponse<Serializable> process(BeanRequest<?> request) {
    BeanResponse<Serializable> response = new BeanResponse<Serializable>();
    try {
      // The constant comes first, so a null type reaches the unknown-type error instead of a
      // NullPointerException.
      if ("SmartReIndex".equals(request.getType())) {
        // A bean of the wrong type throws ClassCastException, which is reported in the response
        // like any other failure.
        new SmartSearchLocalClient().reIndex((SmartReIndexRequest) request.getBean());
      } else if ("SmartSearch".equals(request.getType())) {
        SmartSearchRequest search = (SmartSearchRequest) request.getBean();
        // the hub names the searching user as the request's connected user (suggestions)
        if (search.getUserName() == null) {
          search.setUserName(request.getConnectedUser());
        }
        response.setBean(new SmartSearchLocalClient().search(search));
      } else {
        throw new IllegalArgumentException("Unknown cleanse request type '" + request.getType() + "'");
      }
    } catch (Throwable t) {
      log.error("cleanse request " + request.getType() + " failed", t);
      response.setErrorCode(errorCode(t));
      response.setErrorMessage(errorMessage(t));
    }
    return response;
  }

  private String dispatch(String type, Params p) throws Exception {
    // Type names match exactly and are case-sensitive: "PING" but "identifyNode".
    switch (type) {
      case "PING":
        return "OK";
      case "identifyNode":
        return ServerCache.getServerCache().retreiveNodeName();
      case "GET_PUBLIC_KEY":
        return getPublicKey();
      case "ASSIGN_WORKER_ID":
        // The cast fails unless this server's messenger is a DataChangeMessengerWorker. A missing
        // or non-numeric WORKER_ID makes Integer.valueOf throw, and the caller gets an error
        // reply. Only "Y" sets the override flag.
        return String.valueOf(((DataChangeMessengerWorker) DataChangeMessengerBase.getInstance()).assignWorkerId(
            p.get("DATABASE_ID"), p.get("WORKER_ROWID"), Integer.valueOf(p.get("WORKER_ID")),
            "Y".equals(p.get("OVERRIDE_ID_FLAG"))));
      case "RELOAD_CASTOR":
        SifOrsDeployment.getInstance().initialize();
        return "OK";
      case "getVersionInfo":
        return StringUtils.defaultString(interactCleanse.getVersionInfo());
      case "getCleanseServerProperties":
        return CleanseServerProperty.toXML(interactCleanse.getCleanseServerProperties());
      case "getLibraryDescriptor":
        // LIB_ID is passed twice: once for the lookup, and once so that the "no library" error
        // names it.
        return toXml(interactCleanse.getLibraryDescriptor(p.get("DATABASE_TYPE"), p.get("DATABASE_HOST_NAME"),
            p.get("DATABASE_INSTANCE_NAME"), p.get("DATABASE_SCHEMA_NAME"), p.get("DATABASE_PORT"), p.get("DATABASE_URL"),
            p.get("DATABASE_ID"), p.getProperties("DATABASE_CONNECT_DATA"), p.get("DATABASE_USER_NAME"),
            p.get("DATABASE_PASSWORD"), p.get("LIB_ID")), p.get("LIB_ID"));
      case "getLibraryDescriptorFromJar":
        return toXml(interactCleanse.getLibraryDescriptorFromJar(p.get("DATABASE_TYPE"), p.get("DATABASE_HOST_NAME"),
            p.get("DATABASE_INSTANCE_NAME"), p.get("DATABASE_SCHEMA_NAME"), p.get("DATABASE_PORT"), p.get("DATABASE_URL"),
            p.get("DATABASE_ID"), p.getProperties("DATABASE_CONNECT_DATA"), p.get("DATABASE_USER_NAME"),
            p.get("DATABASE_PASSWORD"), p.getProperties("LIB_PROPERTIES"), Base64.decode(p.get("LIB_BYTES"))), null);
      case "testCleanse":
        return testCleanse(p);
      case "testCleanseByName":
        return testCleanseByName(p);
      case "StartCleanse":
        interactCleanse.executeCleanse(p.connectionData(), p.get(CleanseIdentifiers.ROWID_STG_TABLE),
            p.get(CleanseIdentifiers.ROWID_TABLE_OBJECT), p.get(CleanseIdentifiers.SYNC),
            p.get(CleanseIdentifiers.ROWID_JOB_GROUP_CONTROL), p.get(CleanseIdentifiers.ROWID_JOB_GROUP_ITEM),
            p.get(CleanseIdentifiers.SERVER_URL), p.getInt(CleanseIdentifiers.SERVER_THREAD_COUNT, 1),
            p.get(CleanseIdentifiers.GLOBAL_JOBID));
        return "OK";
      case "DistCleanse":
        return distCleanse(p);
      case "DistMatch":
        return matchHandler.distMatch(p);
      case "NewMatch":
        return matchHandler.newMatch(p);
      case "serverCache":
        setCacheStatus(p.get("DATABASE_ID"), p.isTrue("CACHE_STATUS"));
        return "OK";
      case "refreshServerCache":
        // The whole cache is cleared only if it already exists. Without ALL_CACHE, only one
        // database is switched on or off.
        if (p.isTrue("ALL_CACHE")) {
          if (ServerCache.isInitialized()) {
            ServerCache.getServerCache().clear();
          }
        } else {
          setCacheStatus(p.get("DATABASE_ID"), p.isTrue("isToAdd"));
        }
        return "OK";
      case "refreshSAMCache":
        SamResourceCompositeCache.getInstance().refresh();
        return "OK";
      default:
        throw new IllegalArgumentException("Unknown cleanse request type '" + type + "'");
    }
  }

  /**
   * The public key of this server ("cleanse" in the key store named by cmxcleanse.properties), as
   * Base64 text on one line, or empty when it has none; the hub encrypts the database passwords it
   * sends with it.
   */
  private String getPublicKey() {
    CertificateHelper helper =
        new CertificateHelper(AppProperties.getInstance().getProperty("cmx.home"), "cmxcleanse.properties");
    PublicKey key = helper.getPublicKey("cleanse");
    // Without a certificate the answer is empty: the hub then stores none and asks again later.
    return key == null ? "" : Base64.encodeBytes(key.getEncoded(), Base64.DONT_BREAK_LINES);
  }

  private String toXml(CleanseLibraryDescriptor descriptor, String libraryId) throws Exception {
    if (descriptor == null) {
      throw new IllegalArgumentException("No java cleanse library '" + libraryId + "'");
    }
    return SimpleDOMPrinter.writeToString(new CleanseLibraryDescriptorSerializer().toXml(descriptor));
  }

  /**
   * Runs a function named by its rowid on the RECORD of inputs; the reply is the RECORD of outputs.
   */
  private String testCleanse(Params p) throws Exception {
    Map<String, Object> outputs = interactCleanse.testCleanse(p.get("DATABASE_TYPE"), p.get("DATABASE_HOST_NAME"),
        p.get("DATABASE_INSTANCE_NAME"), p.get("DATABASE_SCHEMA_NAME"), p.get("DATABASE_PORT"), p.get("DATABASE_URL"),
        p.get("DATABASE_ID"), p.getProperties("DATABASE_CONNECT_DATA"), p.get("DATABASE_USER_NAME"),
        p.get("DATABASE_PASSWORD"), p.get("ROWID_CL_FUNCTION"), inputs(p));
    return SimpleDOMPrinter.writeToString(valuesSerializer.toXml(DOMUtil.newDocument(), outputs));
  }

  /**
   * Runs a function named by its library and name on the RECORD of inputs; the reply holds one
   * RECORD of outputs per result row.
   */
  private String testCleanseByName(Params p) throws Exception {
    Map<String, Object>[] outputs = interactCleanse.testCleanseByName(p.connectionData(), p.get("LIBRARY_NAME"),
        p.get("FUNCTION_NAME"), inputs(p));
    Document document = DOMUtil.newDocument();
    Element result = document.createElement("RESULT");
    // No result rows give an empty RESULT element.
    for (Map<String, Object> output : outputs) {
      valuesSerializer.toXmlRepeat(document, result, output);
    }
    return SimpleDOMPrinter.writeToString(result);
  }

  private Map<String, Object> inputs(Params p) {
    // A function is never run without its inputs.
    Element record = p.getChild("RECORD");
    if (record == null) {
      throw new IllegalArgumentException("The request holds no RECORD of inputs");
    }
    return valuesSerializer.fromXml(record);
  }

  /**
   * Cleanses this server's share of a distributed cleanse; the reply is the RECORD of its counts.
   */
  private String distCleanse(Params p) throws Exception {
    DistCleanseParams params = new DistCleanseParams(p.getInt(CleanseIdentifiers.SERVER_THREAD_COUNT, 1));
    params.setConnectionData(p.connectionData());
    params.setStagingTableRowId(p.get(CleanseIdentifiers.ROWID_STG_TABLE));
    params.setTableObjectRowId(p.get(CleanseIdentifiers.ROWID_TABLE_OBJECT));
    params.setManagingServerURL(p.get(CleanseIdentifiers.SERVER_URL));
    params.setDeltaTableName(p.get(CleanseIdentifiers.DELTA_TABLE_NAME));
    params.setCleanseTableName(p.get(CleanseIdentifiers.CLEANSE_TABLE_NAME));
    params.setGlobalJobId(p.get(CleanseIdentifiers.GLOBAL_JOBID));
    // Without CL_SEQ_START or CL_SEQ_END the range is 0 to 0.
    params.setClSeqStart(p.getInt("CL_SEQ_START", 0));
    params.setClSeqEnd(p.getInt("CL_SEQ_END", 0));
    Map counts = interactCleanse.executeDistCleanse(params);
    return SimpleDOMPrinter.writeToString(valuesSerializer.toXml(DOMUtil.newDocument(), counts));
  }

  /**
   * The hub tells its process servers whether the cache of a database may be used (write lock
   * released or taken); the cache of this server is started on the first such call.
   */
  private void setCacheStatus(String databaseId, boolean enabled) {
    // Started before the check, so that even the first call can find the cache initialized. If it
    // still is not, the status is not recorded.
    LibrariesManager.INSTANCE.startCache();
    if (ServerCache.isInitialized()) {
      if (enabled) {
        ServerCache.getServerCache().enableCache(databaseId);
      } else {
        ServerCache.getServerCache().disableCache(databaseId);
      }
    }
  }

  /**
   * The QUANOTRO_ERROR element for a failure.
   *
   * @param errorCode the error code, e.g. "SIP-11099"
   * @param message the message
   * @return the element as text
   */
  public static String errorReply(String errorCode, String message) {
    // Public so that MatchRequestHandler reports its job failures in the same form.
    Element error = DOMUtil.newDocument().createElement(ERROR_TAG);
    error.setAttribute("ERRORCODE", errorCode);
    DOMUtil.appendChild(error, "MESSAGE", message);
    return SimpleDOMPrinter.writeToString(error);
  }

  private static String errorReply(Throwable t) {
    return errorReply(errorCode(t), errorMessage(t));
  }

  private static String errorCode(Throwable t) {
    // A SipErrorCoded exception whose code is null also gets DEFAULT_ERROR_CODE.
    String code = t instanceof SipErrorCoded ? ((SipErrorCoded) t).getErrorCode() : null;
    return code != null ? code : DEFAULT_ERROR_CODE;
  }

  private static String errorMessage(Throwable t) {
    // A failure without a message is reported by its class name, e.g.
    // "java.lang.NullPointerException".
    return t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.getClass().getName();
  }

  /**
   * The PARAMS of a request, read by element name; a missing or empty element reads as null.
   */
  static class Params {

    private final Element element;

    Params(Element element) {
      this.element = element;
    }

    String get(String name) {
      String text = element == null ? null : DOMUtil.getFirstChildText(element, name);
      // Empty text counts as missing, so defaults apply: <SERVER_THREAD_COUNT/> gives 1, just as
      // an absent element does.
      return StringUtils.isEmpty(text) ? null : text;
    }

    int getInt(String name, int defaultValue) {
      // Missing or unparsable text gives the default. For example "abc" gives defaultValue and "4"
      // gives 4.
      return NumberUtils.toInt(get(name), defaultValue);
    }

    boolean isTrue(String name) {
      // Only "true", in any case, is true. "Y", "1" and a missing value are false.
      return Boolean.valueOf(get(name)).booleanValue();
    }

    Element getChild(String name) {
      return element == null ? null : DOMUtil.getFirstChild(element, name);
    }

    /**
     * Properties sent as "name=value;name=value;".
     */
    Properties getProperties(String name) {
      Properties properties = new Properties();
      // Empty pieces are dropped, so a trailing or doubled ';' does no harm. A value is split at
      // its first '=', so "a=1;b=x=y;" gives a=1 and b=x=y. A pair with no name, such as "=v", is
      // skipped.
      for (String pair : StringUtils.split(StringUtils.defaultString(get(name)), ';')) {
        int equals = pair.indexOf('=');
        if (equals > 0) {
          properties.setProperty(pair.substring(0, equals), pair.substring(equals + 1));
        }
      }
      return properties;
    }

    /**
     * The connection to the database the request names. Its password, encrypted for this server,
     * is also left to the request thread, where the match and cleanse jobs read it.
     */
    ConnectionData connectionData() throws DataAccessException {
      String password = get("DATABASE_PASSWORD");
      // Set before the connection is built, so the thread holds this request's password even when
      // building fails. A missing password is stored as null.
      ThreadDataHolder.getInstance().setEncryptedPassword(password);
      ConnectionData connectionData = InteractUtil.createConnectionDataWithEncryptedPassword(
          DatabaseType.mapFromDatabaseRepresentation(get("DATABASE_TYPE")), get("DATABASE_HOST_NAME"),
          get("DATABASE_INSTANCE_NAME"), get("DATABASE_SCHEMA_NAME"), get("DATABASE_PORT"), get("DATABASE_URL"),
          get("DATABASE_ID"), getProperties("DATABASE_CONNECT_DATA"), get("DATABASE_USER_NAME"), password);
      return ReposUser.createBogusUserIfUserEmpty(connectionData);
    }
  }
}
