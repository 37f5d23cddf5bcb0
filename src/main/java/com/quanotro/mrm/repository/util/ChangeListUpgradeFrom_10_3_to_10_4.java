/*
 * Brings a change-list DOM to 10.4 in place; documents whose version attribute is already 10.4 or
 * higher are returned untouched. First, every add-relationship element gets a direction child text
 * derived from its bidirectional flag. Then RootCo component instances whose names clash, ignoring
 * case, with another instance are renamed. References to them inside ContainerCoView config data
 * are rewritten to match. The class holds no state between calls.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;
import com.valmeto.mdm.util.Pair;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.repository.beans.schema.ComponentInstanceId;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ContainerCoView;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.change.co.AddCORelationship;
import com.quanotro.sif.message.QuanotroObjectType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades Change list for release 10.4
 *
 */
public class ChangeListUpgradeFrom_10_3_to_10_4
{
	public static final String VERSION = "version";
	/**
	 * The add-relationship tag name is taken from the change id of a fresh AddCORelationship.
	 */
	public static final String ADD_RELATIONSHIP = new AddCORelationship().getChangeId();
	private static final Logger LOGGER = Logger.getLogger(ChangeListUpgradeFrom_10_3_to_10_4.class);

	/**
	 * A null document yields null; a document without a root is returned without a version stamp.
	 */
	Document upgrade(Document doc)
	{
		if (doc == null)
		{
			return null;
		}
		Element root = doc.getDocumentElement();
		if (root == null)
		{
			return doc;
		}
		String version = root.getAttribute(VERSION);
		LOGGER.info("upgrade change list from " + version + " to 10.4");

		// A blank version never counts as upgraded, so unversioned lists are converted.
		if (alreadyUgraded(version))
		{
			return doc;
		}

		// The relationships are converted before the renaming; the version is stamped only after
		// both steps.
		doc = convertRelationships(doc);
		tryToFixDuplicatedComponentInstanceNames(doc);
		
		doc.getDocumentElement().setAttribute(VERSION, "10.4");
		return doc;
	}

	/**
	 * The method first collects lower-cased names of non-RootCo instances, RootCo elements keyed
	 * by lower-cased name, and parsed ContainerCoView configs. It then renames each RootCo whose
	 * name is in the first set.
	 */
	private void tryToFixDuplicatedComponentInstanceNames(Document doc) {
		Set<String> lowerInsatanceNames = new HashSet<>();
		List<Pair<Element, ContainerCoView>> containerCoViews = new ArrayList<>();
		Map<String, Element> rootCos = new HashMap<>();
		NodeList addComponentInstanceNodes = doc.getElementsByTagName("addComponentInstance");
		for (int i = 0; i < addComponentInstanceNodes.getLength(); i++)
		{
			Element addComponentInstance = (Element) addComponentInstanceNodes.item(i);
			String name = QuanotroObjectType.getQuanotroObjectName(addComponentInstance.getAttribute("id"));
			String lowerName = StringUtils.lowerCase(name);
			String type = DOMUtil.getFirstChildText(addComponentInstance, "type");
			// Only non-RootCo instance names are collected, so a RootCo name is in the
			// intersection below only when it clashes with another instance.
			if (!"RootCo".equals(type)) {
				lowerInsatanceNames.add(lowerName);
			}
			if ("ContainerCoView".equals(type))
			{
				String config_data = DOMUtil.getFirstChildText(addComponentInstance, "config_data");
				if (config_data != null) {
					ContainerCoView containerCoView = new ContainerCoView();
					// The config text is read as UTF-8 and written back as UTF-8 below.
					containerCoView.setConfigData(config_data.getBytes(StandardCharsets.UTF_8));
					containerCoViews.add(new Pair<>(addComponentInstance, containerCoView));
				}
			}
			if ("RootCo".equals(type)) {
				// put returns the earlier element, so two RootCos with the same lower-cased name
				// stop the method before any rename.
				if (rootCos.put(lowerName, addComponentInstance) != null) {
					// if we have duplicates in names 
					// then it means that CL file is already corrupted and we cannot perform this upgrade
					return;
				}
			}
		}

		// For example, RootCo "Person" and a ContainerCoView named "person" give {"person"}.
		Collection<String> duplicatedLowerNames = CollectionUtils.intersection(lowerInsatanceNames, rootCos.keySet());
		for (String duplicatedLowerName : duplicatedLowerNames) {
			Element rootCoElement = rootCos.get(duplicatedLowerName);
			String oldName = QuanotroObjectType.getQuanotroObjectName(rootCoElement.getAttribute("id"));
			int n = 1;
			// The suffix grows until it is free in both sets: with "person1" taken, "Person"
			// becomes "Person2".
			while (lowerInsatanceNames.contains(StringUtils.lowerCase(oldName + n))
					|| rootCos.containsKey(StringUtils.lowerCase(oldName + n))) { n++; }

			String newName = oldName + n;
			// The new name is recorded so that later renames in this loop cannot pick it.
			lowerInsatanceNames.add(StringUtils.lowerCase(newName));
			rootCoElement.setAttribute("id", QuanotroObjectType.COMPONENT_INSTANCE.makeUid(newName));
			Element nameElement = DOMUtil.getFirstChild(rootCoElement, "name");
			if (nameElement != null) {
				nameElement.setTextContent(newName);
			}
			// The reference id is built from the old name, because the configs still point there.
			ComponentInstanceId rootCo = ComponentInstanceId.create("RootCo", oldName);
			for (Pair<Element, ContainerCoView> pair : containerCoViews) {
				boolean found = false;
				ContainerCoView containerCoView = pair.m_right;
				List<Layout> layouts = containerCoView.getLayouts();
				for (Layout layout : layouts) {
					List<Container> containers = layout.getContainers();
					for (Container container : containers) {
						List<Component> components = container.getComponents();
						for (Component component : components) {
							if (Objects.equals(component.getReferencedComponentId(), rootCo)) {
								found = true;
								component.getDataObject().setConfiguration(newName);
							}
						}
					}
				}
				// Only views that referenced the renamed RootCo are regenerated; a
				// DataAccessException is logged and leaves that view's config_data element
				// unchanged.
				if (found) {
					// serialize data to pair.left element
					try {
						containerCoView.generateConfig();
						String config_data = new String(containerCoView.getConfigData(), StandardCharsets.UTF_8);
						Element cdElement = DOMUtil.getFirstChild(pair.m_left, "config_data");
						if (cdElement != null) {
							DOMUtil.setText(cdElement, config_data);
						}
					} catch (DataAccessException e) {
						LOGGER.error(e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * The comparison is numeric, done by the helper.
	 */
	static boolean alreadyUgraded(String version)
	{
		return CoRealtionshipsAddDirectionHelper.alreadyUgraded(version, "10.4");
	}

	private Document convertRelationships(Document document)
	{
		Element documentElement = document.getDocumentElement();
		String prefix = CoRealtionshipsAddDirectionHelper.getNamePrefix(documentElement);
		// The element name carries the prefix that the root binds to the co-configuration
		// namespace, since getElementsByTagName matches qualified names.
		String name = StringUtils.isBlank(prefix) ? ADD_RELATIONSHIP : prefix + ":" + ADD_RELATIONSHIP;
		NodeList nodeList = document.getDocumentElement().getElementsByTagName(name);
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			convertRelationship(node);
		}
		return document;
	}

	/**
	 * A direction element is created when none exists. Its text becomes BI_DIRECTIONAL when the
	 * bidirectional flag reads true, and ENTITY_1_TO_ENTITY_2 otherwise.
	 */
	private void convertRelationship(Node node)
	{
		DirectionInfo info = new DirectionInfo(node);
		Node direction = info.getDirection().orElse(null);
		if (CoRealtionshipsAddDirectionHelper.shouldModifyDirection(direction))
		{
			String directionName = info.isBiDirectional() ? DirectionElement.BI_DIRECTIONAL.name()
					: DirectionElement.ENTITY_1_TO_ENTITY_2.name();
			if (direction == null)
			{
				Element element = node.getOwnerDocument().createElement("direction");
				node.appendChild(element);
				direction = element;
			}
			direction.setTextContent(directionName);
		}
	}

	/**
	 * Scans only the direct children of a relationship element; if a child name repeats, the last
	 * one wins. biDirectional holds the bidirectional element's first child node, normally its
	 * text.
	 */
	private static class DirectionInfo
	{

		private Optional<Node> biDirectional = Optional.empty();
		private Optional<Node> direction = Optional.empty();

		private DirectionInfo(Node node)
		{
			for (int i = 0; i < node.getChildNodes().getLength(); i++)
			{
				Node child = node.getChildNodes().item(i);
				if ("bidirectional".equals(child.getNodeName()))
				{
					biDirectional = Optional.ofNullable(child.getFirstChild());
				}
				if ("direction".equals(child.getNodeName()))
				{
					direction = Optional.ofNullable(child);
				}
			}
		}

		public boolean isBiDirectional()
		{
			// BooleanUtils.toBoolean accepts "true", "on" or "yes" in any case; any other text, or
			// no child, means one-way.
			return biDirectional.isPresent() && BooleanUtils.toBoolean(biDirectional.get().getNodeValue());
		}

		public Optional<Node> getBiDirectional()
		{
			return biDirectional;
		}

		public Optional<Node> getDirection()
		{
			return direction;
		}

	}

}
