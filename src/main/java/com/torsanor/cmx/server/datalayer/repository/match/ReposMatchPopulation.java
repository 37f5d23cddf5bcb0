/*
 * Builds an in-memory view of a match population's settings from the settings XML held by its data
 * object. The constructor keeps the data object and immediately calls parseXml, which clears every
 * collection and refills it from the parsed document. Each getter hands out the same collection
 * object that parseXml filled, so callers see and share the parsed state directly. The name alone
 * is read from the data object on each call instead of from the XML.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.XmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ReposMatchPopulation implements Serializable
{

   private ReposMatchPopulationDataObject populationObject;
   /**
    * Each of these lists holds the trimmed text of one section's child elements in document order.
    * The Collections.synchronizedList wrapper locks single calls only, so a caller iterating the
    * list must synchronize on it.
    */
   private List keyTypes = Collections.synchronizedList(new ArrayList());
   /**
    * Widths are kept as the trimmed element text, not converted to numbers.
    */
   private List keyWidths = Collections.synchronizedList(new ArrayList());
   private List<String> searchLevels = Collections.synchronizedList(new ArrayList<String>());
   private List matchLevels = Collections.synchronizedList(new ArrayList());
   private List fieldNames = Collections.synchronizedList(new ArrayList());
   private List matchPurposes = Collections.synchronizedList(new ArrayList());
   /**
    * Maps a match purpose name to the list of its field names. Unlike the lists, this is a plain
    * HashMap with no synchronization wrapper.
    */
   private Map mandatoryFields = new HashMap();
   
   public ReposMatchPopulation(ReposMatchPopulationDataObject populationObject) throws ReposException
   {
      this.populationObject = populationObject;
      // Parsing happens during construction, so a parse failure surfaces as ReposException and no
      // instance is returned.
      parseXml ();
   }

   private void parseXml() throws ReposException
   {
      // Clearing first means a repeated call replaces the previous contents instead of appending
      // to them.
      keyTypes.clear();
      keyWidths.clear();
      searchLevels.clear();
      matchLevels.clear();
      fieldNames.clear ();
      matchPurposes.clear();
      mandatoryFields.clear();
      try{
         Document document = XmlUtil.parseXml (populationObject.getSettingsXml());
         Element rootElement = document.getDocumentElement();
         
         Element typesElement = XmlUtil.getXmlElement (rootElement, "keyTypes");
         Element[] typeElements = XmlUtil.getXmlElements (typesElement, "keyType");
         for (int i = 0; i < typeElements.length; i++)
            keyTypes.add (XmlUtil.getElementText (typeElements [i]).trim());

         Element widthsElement = XmlUtil.getXmlElement (rootElement, "keyWidths");
         Element[] widthElements = XmlUtil.getXmlElements (widthsElement, "keyWidth");
         for (int i = 0; i < widthElements.length; i++)
            keyWidths.add (XmlUtil.getElementText (widthElements [i]).trim());

         Element searchLevelsElement = XmlUtil.getXmlElement (rootElement, "searchLevels");
         Element[] searchLevelElements = XmlUtil.getXmlElements (searchLevelsElement, "searchLevel");
         for (int i = 0; i < searchLevelElements.length; i++)
            searchLevels.add (XmlUtil.getElementText (searchLevelElements [i]).trim());

         Element matchLevelsElement = XmlUtil.getXmlElement (rootElement, "matchLevels");
         Element[] matchLevelElements = XmlUtil.getXmlElements (matchLevelsElement, "matchLevel");
         for (int i = 0; i < matchLevelElements.length; i++)
            matchLevels.add (XmlUtil.getElementText (matchLevelElements [i]).trim());

         Element fieldNamesElement = XmlUtil.getXmlElement (rootElement, "fieldNames");
         Element[] fieldNameElements = XmlUtil.getXmlElements (fieldNamesElement, "fieldName");
         for (int i = 0; i < fieldNameElements.length; i++)
            fieldNames.add (XmlUtil.getElementText (fieldNameElements [i]).trim());

         Element matchPurposesElement = XmlUtil.getXmlElement (rootElement, "matchPurposes");
         Element[] matchPurposeElements = XmlUtil.getXmlElements (matchPurposesElement, "matchPurpose");
         for (int i = 0; i < matchPurposeElements.length; i++)
         {
            // For example, the element matchPurpose name="X" holding one fieldName child with text
            // A adds "X" to matchPurposes and maps "X" to ["A"].
            String name = matchPurposeElements[i].getAttribute ("name");
            matchPurposes.add (name);
            List list = new ArrayList();
            Element[] fieldElements = XmlUtil.getXmlElements (matchPurposeElements [i], "fieldName");
            if (fieldElements != null)
            {
               for (int j = 0; j < fieldElements.length; j++)
                  list.add (XmlUtil.getElementText (fieldElements [j]));
            }
            // If two purposes share a name, the name appears twice in matchPurposes, while the map
            // keeps only the later list.
            mandatoryFields.put (name, list);
         }
      }catch(ParserConfigurationException exc){
         // All three checked parse exceptions are wrapped with the same message, and the original
         // exception is passed along as the cause.
         throw new ReposException(exc, "Problem parsing XML for the population settings");
      }catch(SAXException exc){
         throw new ReposException(exc, "Problem parsing XML for the population settings");
      }catch(IOException exc){
         throw new ReposException(exc, "Problem parsing XML for the population settings");
      }
   }
   
   public String getName ()
   {
      return populationObject.getName();
   }

   public List getKeyTypes()
   {
      // Returns the live list rather than a copy, so changes made by a caller alter this object's
      // state.
      return keyTypes;
   }

   public List getKeyWidths()
   {
      return keyWidths;
   }

   /** Returns a list of all search levels
    * 
    * @return List<String>
    */
   public List<String> getSearchLevels()
   {
      return searchLevels;
   }

   public List getMatchLevels()
   {
      return matchLevels;
   }
   
   public List getFieldNames()
   {
      return fieldNames;
   }
   
   public List getMatchPurposes()
   {
      return matchPurposes;
   }
   
   public List getMandatoryFields(String matchPurpose)
   {
      // Returns null for a purpose name that was not in the settings XML, since HashMap.get yields
      // null for an absent key.
      return (List)mandatoryFields.get (matchPurpose);
   }
}
