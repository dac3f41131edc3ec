/*
 * Downloads an XML category list, parses it with DOM and appends one ListCategory to parsedData
 * for each category element, taking id, category_name and category_short from its direct children.
 * Any exception, whether from the network, the XML or the loop, is caught and dropped. Entries
 * added before the failure stay, so the caller sees only a shorter list.
 */
package com.ralvetro.iloverimini;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//E' IL PARSER PER LE CATEGORIE
public class ParserCategoryEvent {
	/**
	 * Parses the category list XML into ListCategory entries, as ParserGroup does for groups. The
	 * list accumulates across calls.
	 */
	ArrayList<ListCategory> parsedData = new ArrayList<ListCategory>();

	public void parseXml(String xmlUrl) {
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// External general entities are turned off, so the parser does not fetch entity
			// content from elsewhere.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			InputStream inputStream = new URL(xmlUrl).openStream();
			Document doc;
			try {
				doc = docBuilderFactory.newDocumentBuilder().parse(inputStream);
			} finally {
				// The stream is closed even when parsing throws.
				inputStream.close();
			}
			NodeList notes = doc.getDocumentElement().getElementsByTagName("category");
			for (int i = 0; i < notes.getLength(); i++) {
				ListCategory newNode = new ListCategory();
				NodeList noteDetails = notes.item(i).getChildNodes();
				for (int j = 0; j < noteDetails.getLength(); j++) {
					Node detail = noteDetails.item(j);
					String nodeName = detail.getNodeName();
					// Children with other names are ignored, and a missing child leaves that field
					// unset.
					String nodeValue = detail.getTextContent();
					if (nodeName.equals("id")) {
						newNode.setIdCategory(nodeValue);
					}
					if (nodeName.equals("category_name")) {
						newNode.setCategoryName(nodeValue);
					}
					if (nodeName.equals("category_short")) {
						newNode.setShortCategoryName(nodeValue);
					}
				}
				parsedData.add(newNode);
			}
		} catch (Exception e) {
		}
	}
}
