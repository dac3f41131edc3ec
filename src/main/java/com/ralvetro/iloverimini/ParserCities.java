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

//E' IL PARSER PER LE CITTA'
public class ParserCities {

	/**
	 * Parses the city list XML at a URL into ListCities entries. Any failure is swallowed, and
	 * parsedData keeps whatever was added before it.
	 */
	ArrayList<ListCities> parsedData = new ArrayList<ListCities>();

	
	/**
	 * The list accumulates across parseXml calls and is never cleared.
	 */
	public ArrayList<ListCities> getParsedData() {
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
					"city");

			// loop through each row
			for (int i = 0; i < notes.getLength(); i++) {
				// get a row
				Node c = notes.item(i);

				if (c.getNodeType() == Node.ELEMENT_NODE) {
					ListCities newNode = new ListCities();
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
						
						// Children are matched by exact name, and unknown names are ignored. If a
						// tag repeats, the last value wins.
						if (nodeName.equals("id")) {
							newNode.setIdCity(nodeValue);
						}
						if (nodeName.equals("city_name")) {
							newNode.setCityName(nodeValue);
						}
						if (nodeName.equalsIgnoreCase("lat")) {
						}
						if (nodeName.equalsIgnoreCase("lng")) {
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
	
	/**
	 * Returns the root attributes events, cities, categories and groups joined by commas in that
	 * order. For example, 12, 3, 5 and 2 give "12,3,5,2". A missing attribute leaves an empty
	 * slot, as in ",3,5,2", and any failure returns "".
	 */
	public String parseSerialDoc(String xmlUrl) {
		String serials = "";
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

			Element root = doc.getDocumentElement();

			String serial_evento = root.getAttribute("events");
			String serial_citta = root.getAttribute("cities");
			String serial_categorie = root.getAttribute("categories");
			String serial_gruppo = root.getAttribute("groups");

			serials = serial_evento + ","
					+ serial_citta + ","
					+ serial_categorie + ","
					+ serial_gruppo;
					
		} catch (SAXException e) {
		} catch (IOException e) {
		} catch (ParserConfigurationException e) {
		} catch (FactoryConfigurationError e) {
		}
		return serials;
	}
	}
