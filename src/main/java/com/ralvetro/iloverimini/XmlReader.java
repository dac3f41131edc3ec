/*
 * Downloads an XML event feed from a URL, parses it into a DOM and turns each event element into a
 * ListEvent appended to parsedData. Callers create a reader, call parseXml, then read parsedData
 * directly or through getParsedData; WelcomeActivity.loadEventOnDb stores every entry in the
 * database. The boolean result says whether the whole feed was read, while parsedData keeps
 * whatever was added before a failure.
 */
package com.ralvetro.iloverimini;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlReader {
	/**
	 * Never cleared, so a second parseXml on the same reader appends to the events of the first;
	 * getParsedData hands out this same list, not a copy.
	 */
	ArrayList<ListEvent> parsedData = new ArrayList<ListEvent>();
	
    public ArrayList<ListEvent> getParsedData() {
		return parsedData;
	}

	public boolean parseXml(String xmlUrl) {
    	try {
    	    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    	    // niente DTD ed entità esterne
    	    try {
    	    	// With this feature set, a feed containing any DOCTYPE declaration makes parse
    	    	// throw, so parseXml returns false with nothing added. A parser that does not know
    	    	// the feature throws ParserConfigurationException, and then only entity expansion
    	    	// is turned off.
    	    	docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	    } catch (ParserConfigurationException e) {
    	    	docBuilderFactory.setExpandEntityReferences(false);
    	    }
    	    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
    	    // Opens the connection on the calling thread; a bad URL, unreachable host or read
    	    // error ends in the Throwable catch and a false result.
    	    InputStream inputStream = new URL(xmlUrl).openStream();
    	    Document doc;
    	    try {
    	    	doc = docBuilder.parse(inputStream);
    	    } finally {
    	    	// Closing in finally releases the connection even when parse throws on malformed
    	    	// XML.
    	    	inputStream.close();
    	    }

    	    // normalize
    	    doc.getDocumentElement().normalize();
    	    // Matches event elements at any depth in document order, so a nested event tag would
    	    // also become an entry. A feed with no events leaves parsedData unchanged and still
    	    // returns true.
    	    NodeList listOfEvents = doc.getElementsByTagName("event");
    	    for (int s = 0; s < listOfEvents.getLength(); s++) 
    	    {
    	    	ListEvent newNote = new ListEvent();
    	    	Node firstEventNode = listOfEvents.item(s);
    	    	if (firstEventNode.getNodeType() == Node.ELEMENT_NODE) {
    	    		Element firstEventElement = (Element) firstEventNode;
    	    		/*Id dell'evento*/
	    	    	NodeList IdList = firstEventElement.getElementsByTagName("id");
	    	    	// getElementsByTagName searches all descendants and item(0) is the first in
	    	    	// document order, so a repeated id tag inside the same event is ignored; the
	    	    	// other fields are read the same way.
	    	    	Element firstIdElement = (Element) IdList.item(0);
	    	    	NodeList textIDList = firstIdElement.getChildNodes();
	    	    	// Every field except entrance is required. A missing element or empty text
	    	    	// throws, the Throwable catch ends the whole parse and parseXml returns false;
	    	    	// events added before that remain in parsedData.
	    	    	String id=textIDList.item(0).getNodeValue();
	    	    	newNote.setIdEvent(id); //setto l'id
	    	    	/*Date*/
	    	    	NodeList dateList = firstEventElement.getElementsByTagName("date");
	    	    	Element firstDATEElement = (Element) dateList.item(0);
	    	    	NodeList textDATEList = firstDATEElement.getChildNodes();
	    	    	String date=textDATEList.item(0).getNodeValue();
	    	    	newNote.setDateEvent(date); //setto la data
	    	    	/*City id*/
	    	    	NodeList cityIdList = firstEventElement.getElementsByTagName("city_id");
	    	    	Element firstCITYIDElement = (Element) cityIdList.item(0);
	    	    	NodeList textCITYIDList = firstCITYIDElement.getChildNodes();
	    	    	String city_id=textCITYIDList.item(0).getNodeValue();
	    	    	newNote.setIdCity(city_id); //setto la citta
	    	    	/*City name*/
	    	    	NodeList cityNameList = firstEventElement.getElementsByTagName("city");
	    	    	Element firstCITYNameElement = (Element) cityNameList.item(0);
	    	    	NodeList textCITYNameList = firstCITYNameElement.getChildNodes();
	    	    	String city_name=textCITYNameList.item(0).getNodeValue();
	    	    	newNote.setCityName(city_name);
	    	    	/*category id*/
	    	    	NodeList categoryIdList = firstEventElement.getElementsByTagName("category_id");
	    	    	Element firstCATEGORYIDElement = (Element) categoryIdList.item(0);
	    	    	NodeList textCATEGORYIDList = firstCATEGORYIDElement.getChildNodes();
	    	    	String category_id=textCATEGORYIDList.item(0).getNodeValue();
	    	    	newNote.setIdCategory(category_id); //setto la categoria
	    	    	/*category Name*/
	    	    	NodeList categoryNameList = firstEventElement.getElementsByTagName("category");
	    	    	Element firstCATEGORYNameElement = (Element) categoryNameList.item(0);
	    	    	NodeList textCATEGORYNAMEList = firstCATEGORYNameElement.getChildNodes();
	    	    	String category_name=textCATEGORYNAMEList.item(0).getNodeValue();
	    	    	newNote.setCategoryEvent(category_name);
	    	    	/*group id*/
	    	    	NodeList groupIdList = firstEventElement.getElementsByTagName("group_id");
	    	    	Element firstGROUPIDElement = (Element) groupIdList.item(0);
	    	    	NodeList textGROUPIDList = firstGROUPIDElement.getChildNodes();
	    	    	String group_id=textGROUPIDList.item(0).getNodeValue();
	    	    	newNote.setIdGroup(group_id); //setto il gruppo
	    	    	/*title*/
	    	    	NodeList titleList = firstEventElement.getElementsByTagName("title");
	    	    	Element firstTITLEElement = (Element) titleList.item(0);
	    	    	NodeList textTITLEList = firstTITLEElement.getChildNodes();
	    	    	String title=textTITLEList.item(0).getNodeValue();
	    	    	newNote.setTitleEvent(title); //setto il titolo
	    	    	/*entrance*/
	    	    	NodeList entranceList = firstEventElement.getElementsByTagName("entrance");
	    	    	Element firstENTRANCEElement = (Element) entranceList.item(0);
	    	    	NodeList textENTRANCEList = firstENTRANCEElement.getChildNodes();
	    	    	// An entrance element with no text gives an empty string instead of aborting.
	    	    	// The element itself must still exist, or firstENTRANCEElement is null and
	    	    	// getChildNodes throws.
	    	    	if(textENTRANCEList.item(0)!=null){
	    	    		String entrance=textENTRANCEList.item(0).getNodeValue();
	    	    		newNote.setEntrance(entrance); //setto il prezzo
	    	    	}
	    	    	else{
	    	    		newNote.setEntrance("");
	    	    	}
	    	    	/*latitude*/
	    	    	NodeList latList = firstEventElement.getElementsByTagName("lat");
	    	    	Element firstLATElement = (Element) latList.item(0);
	    	    	NodeList textLATList = firstLATElement.getChildNodes();
	    	    	// Latitude and longitude are stored as raw text, with no check here that they
	    	    	// are numeric.
	    	    	String lat=textLATList.item(0).getNodeValue();
	    	    	newNote.setLatitudineEvent(lat);//setto la latitudine
	    	    	/*longitude*/
	    	    	NodeList lngList = firstEventElement.getElementsByTagName("lng");
	    	    	Element firstLNGElement = (Element) lngList.item(0);
	    	    	NodeList textLNGList = firstLNGElement.getChildNodes();
	    	    	String lng=textLNGList.item(0).getNodeValue();
	    	    	newNote.setLongitudineEvent(lng);//setto la longitudine
	    	    	/*tomorrow*/
	    	    	NodeList tomorrowList = firstEventElement.getElementsByTagName("tomorrow");
	    	    	Element firstTOMORROWElement = (Element) tomorrowList.item(0);
	    	    	NodeList textTOMORROWList = firstTOMORROWElement.getChildNodes();
	    	    	String tomorrow=textTOMORROWList.item(0).getNodeValue();
	    	    	newNote.setTomorrow(tomorrow);
    	    	}
    	    	// Reached only after every field is set, so an event that fails midway is left out
    	    	// while the ones before it stay.
    	    	parsedData.add(newNote);  
    	    }     
    	    return true;
    	}catch (SAXParseException e){
    	}catch (SAXException e1){
	    }catch (Throwable t){}
    	// false tells the caller that the feed was not read whole
    	return false;
    }	
}
