/*
 * Downloads the XML at a URL, parses it into a DOM tree, and turns each event element into a
 * ListDetailEvents whose fields come from the element's named children. Each result is appended to
 * parsedData, which getParsedData hands out. Download, parse and configuration errors are caught
 * and dropped; a failure before the loop adds nothing, so callers can detect it only as an
 * unchanged list.
 */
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

//E' IL PARSER PER LO SPECIFICO EVENTO
public class ParserDetailEvents {
	
	/**
	 * Grows with every parseXml call and is never cleared, so parsing the same URL twice with one
	 * object yields each event twice.
	 */
	ArrayList<ListDetailEvents> parsedData = new ArrayList<ListDetailEvents>();

	
	/**
	 * Returns the field itself, so changes the caller makes to the list also show up here.
	 */
	public ArrayList<ListDetailEvents> getParsedData() {
		return parsedData;
	}

	public void parseXml(String xmlUrl){
		try{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// keep external entities out of the parse where the parser supports it
			try {
				// If the parser rejects either feature, the exception is swallowed and parsing
				// continues with the factory's defaults.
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
				// The stream is closed whether parse succeeds or throws; a parse error then
				// reaches the outer catch, and no event is added.
				inputStream.close();
			}
			
			// normalize the document
            doc.getDocumentElement().normalize();
			// get the rows
			NodeList notes = doc.getElementsByTagName("event");
			
			// loop through each row
			for (int i = 0; i < notes.getLength(); i++) {
				// get a row
				Node c = notes.item(i);

				// Event elements are matched at any depth of the document, in document order.
				if (c.getNodeType() == Node.ELEMENT_NODE) {
					ListDetailEvents newNote = new ListDetailEvents();
					// convert the note into a list of node children
					NodeList noteDetails = c.getChildNodes();		
					
					// Only direct children are read. A child whose name matches none of the cases
					// below is ignored, and a name that appears twice overwrites the earlier
					// value, because its setter runs again.
					for (int j = 0; j < noteDetails.getLength(); j++) {
						// get a property
						Node c1 = noteDetails.item(j);
						if (c1.getNodeType() != Node.ELEMENT_NODE) {
							continue; // whitespace between the elements
						}
						// getTextContent joins the text of all descendants, so a child that
						// contains markup yields its plain text without the tags.
						Element detail = (Element) c1;
						
						//get the name of property
						String nodeName = detail.getNodeName();
						
						// get the value of the property
						String nodeValue = detail.getTextContent();
						
						// Names are compared case-sensitively, so Id would not match id; a field
						// whose child is missing keeps the value ListDetailEvents starts it with.
						if (nodeName.equals("id")) {
							newNote.setId(nodeValue);
						}
						if (nodeName.equals("city")) {
							newNote.setCity(nodeValue);
						}
						if (nodeName.equals("category")) {
							newNote.setCategory(nodeValue);
						}
						if (nodeName.equals("title")) {
							newNote.setTitle(nodeValue);
						}
						if (nodeName.equals("description")) {
							newNote.setDescription(nodeValue);
						}
						if (nodeName.equals("subtitle")) {
							newNote.setSubTitle(nodeValue);
						}
						if (nodeName.equals("place")) {
							newNote.setPlace(nodeValue);
						}
						if (nodeName.equals("district")) {
							newNote.setDistrict(nodeValue);
						}
						if (nodeName.equals("address")) {
							newNote.setAddress(nodeValue);
						}
						if (nodeName.equals("time")) {
							newNote.setTime(nodeValue);
						}
						if (nodeName.equals("entrance")) {
							newNote.setEntrance(nodeValue);
						}
						if (nodeName.equals("contact")) {
							newNote.setContact(nodeValue);
						}
						if (nodeName.equals("phone")) {
							newNote.setPhone(nodeValue);
						}
						if (nodeName.equals("fax")) {
							newNote.setFax(nodeValue);
						}
						if (nodeName.equals("email")) {
							newNote.setEmail(nodeValue);
						}
						if (nodeName.equals("url")) {
							newNote.setUrl(nodeValue);
						}
						if (nodeName.equals("start_date")) {
							newNote.setStartDate(nodeValue);
						}
						if (nodeName.equals("end_date")) {
							newNote.setEndDate(nodeValue);
						}
						if (nodeName.equals("lat")) {
							newNote.setLat(nodeValue);
						}
						if (nodeName.equals("lng")) {
							newNote.setLng(nodeValue);
						}
						if (nodeName.equals("img")) {
							newNote.setImg(nodeValue);
						}
						if (nodeName.equals("voto")) {
							newNote.setVoteEvent(nodeValue);
						}
						if (nodeName.equals("start_time")) {
							newNote.setOraInizio(nodeValue);
						}
						if (nodeName.equals("end_time")) {
							newNote.setOraFine(nodeValue);
						}
						
					}
					
					//finished with one node;
					parsedData.add(newNote);
				}
			}
		}
		catch (SAXException e) {
		} catch (IOException e) {
		} catch (ParserConfigurationException e) {
		} catch (FactoryConfigurationError e) {
		}
	}

}
