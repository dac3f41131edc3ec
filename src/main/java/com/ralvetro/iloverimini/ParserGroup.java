package com.ralvetro.iloverimini;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//E' IL PARSER PER I TAG
public class ParserGroup {
	/**
	 * Parses the group list XML into ListTag entries. The list accumulates across calls.
	 */
	ArrayList<ListTag> parsedData = new ArrayList<ListTag>();
	
	public ArrayList<ListTag> getParsedData() {
		return parsedData;
	}
	

	public void parseXml(String xmlUrl) {
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// keep external entities out of the parse where the parser supports it
			try {
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}

			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			URL url = new URL(xmlUrl);

			InputStream inputStream = url.openStream();

			Document doc;
			try {
				doc = docBuilder.parse(inputStream);
			} finally {
				inputStream.close();
			}

			// get the rows
			NodeList notes = doc.getDocumentElement().getElementsByTagName(
					"group");

			// loop through each row
			for (int i = 0; i < notes.getLength(); i++) {
				// get a row
				Node c = notes.item(i);

				if (c.getNodeType() == Node.ELEMENT_NODE) {
					ListTag newNode = new ListTag();
					// convert the note into a list of node children
					NodeList noteDetails = c.getChildNodes();


					for (int j = 0; j < noteDetails.getLength(); j++) {
						// get a property
						Node c1 = noteDetails.item(j);
						if (c1.getNodeType() != Node.ELEMENT_NODE) {
							continue; // whitespace between the elements
						}
						Element detail = (Element) c1;

						// get the name of property
						String nodeName = detail.getNodeName();

						// get the value of the property
						String nodeValue = detail.getTextContent();
						
						// Only id and group_name are read, and any other child is ignored.
						if (nodeName.equals("id")) {
							newNode.setIdGroup(nodeValue);
						}
						if (nodeName.equals("group_name")) {
							newNode.setGroupName(nodeValue);
						}
					}

					// finished with one node; put it in Array
					parsedData.add(newNode);
				}

			}
		} catch (SAXException e) {
		} catch (IOException e) {
		} catch (ParserConfigurationException e) {
		} catch (FactoryConfigurationError e) {
		}

	}

}
