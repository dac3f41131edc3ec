/*
 * Downloads an XML feed of comments from a URL and turns each comment element into a ListComments
 * appended to parsedData, read afterwards as the field or through getParsedData. The parse works
 * like the event reader's: DOCTYPE declarations are refused, the stream is closed in any case, and
 * the boolean result tells whether the whole feed was read, while entries added before a failure
 * stay in the list.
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

public class XmlReaderComment {
	/**
	 * Appended to by each parseXml call and never cleared, so reusing one reader for two feeds
	 * mixes their comments.
	 */
	ArrayList<ListComments> parsedData = new ArrayList<ListComments>();
	
    public ArrayList<ListComments> getParsedData() {
		return parsedData;
	}

	public boolean parseXml(String xmlUrl) {
    	try {
    	    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    	    // niente DTD ed entità esterne
    	    try {
    	    	// A feed with a DOCTYPE fails to parse and returns false; a parser lacking this
    	    	// feature falls back to leaving entity references unexpanded.
    	    	docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	    } catch (ParserConfigurationException e) {
    	    	docBuilderFactory.setExpandEntityReferences(false);
    	    }
    	    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
    	    // The fetch blocks the calling thread; a connection or read error is caught by the
    	    // Throwable handler and yields false.
    	    InputStream inputStream = new URL(xmlUrl).openStream();
    	    Document doc;
    	    try {
    	    	doc = docBuilder.parse(inputStream);
    	    } finally {
    	    	// Closed in finally so the connection is released even when parse throws.
    	    	inputStream.close();
    	    }

    	    // normalize
    	    doc.getDocumentElement().normalize();
    	    // Matches comment elements at any depth; a feed with none returns true and leaves the
    	    // list as it was.
    	    NodeList listOfComments = doc.getElementsByTagName("comment");
    	    if(listOfComments!=null){
	    	    for (int s = 0; s < listOfComments.getLength(); s++) 
	    	    {
	    	    	ListComments newNote = new ListComments();
	    	    	Node firstEventNode = listOfComments.item(s);
	    	    	if (firstEventNode.getNodeType() == Node.ELEMENT_NODE) {
	    	    		Element firstEventElement = (Element) firstEventNode;
	    	    		/*Id del commento*/
		    	    	NodeList IdList = firstEventElement.getElementsByTagName("id");
		    	    	// The first id descendant in document order is used; each field is taken
		    	    	// from its first matching tag the same way, so repeats inside one comment
		    	    	// are ignored.
		    	    	Element firstIdElement = (Element) IdList.item(0);
		    	    	NodeList textIDList = firstIdElement.getChildNodes();
		    	    	// All six fields are required. One missing or empty field aborts the
		    	    	// parse, which returns false, and only the comments added before it are kept.
		    	    	String id=textIDList.item(0).getNodeValue();
		    	    	newNote.setId(id); //setto l'id
		    	    	/*description*/
		    	    	NodeList DescriptionList = firstEventElement.getElementsByTagName("description");
		    	    	Element firstDESCRIPTIONElement = (Element) DescriptionList.item(0);
		    	    	NodeList textDESCRIPTIONList = firstDESCRIPTIONElement.getChildNodes();
		    	    	String description=textDESCRIPTIONList.item(0).getNodeValue();
		    	    	newNote.setDesc(description); //setto la descrizione
		    	    	/*name*/
		    	    	NodeList NameList = firstEventElement.getElementsByTagName("name");
		    	    	Element firstNAMElement = (Element) NameList.item(0);
		    	    	NodeList textNAMEList = firstNAMElement.getChildNodes();
		    	    	String name=textNAMEList.item(0).getNodeValue();
		    	    	newNote.setName(name); //setto il nome dell'utente
		    	    	/*email*/
		    	    	NodeList EmailList = firstEventElement.getElementsByTagName("email");
		    	    	Element firstEMAILElement = (Element) EmailList.item(0);
		    	    	NodeList textEMAILList = firstEMAILElement.getChildNodes();
		    	    	String email=textEMAILList.item(0).getNodeValue();
		    	    	newNote.setEmail(email); //setto l'email dell'utente
		    	    	/*voto*/
		    	    	NodeList VotoList = firstEventElement.getElementsByTagName("vote");
		    	    	Element firstVotoElement = (Element) VotoList.item(0);
		    	    	NodeList textVotoList = firstVotoElement.getChildNodes();
		    	    	String voto=textVotoList.item(0).getNodeValue();
		    	    	newNote.setVoteEvent(voto); //setto il voto
		    	    	/*data*/
		    	    	NodeList dataList = firstEventElement.getElementsByTagName("date");
		    	    	Element firstDataElement = (Element) dataList.item(0);
		    	    	NodeList textDataList = firstDataElement.getChildNodes();
		    	    	String data=textDataList.item(0).getNodeValue();
		    	    	newNote.setDataEvent(data); //setto la data
	    	    	}
	    	    	// Reached only after all six setters ran, so a comment missing a field is
	    	    	// never added half-filled.
	    	    	parsedData.add(newNote);  
	    	    }
    	    }
    	    return true;
    	}catch (SAXParseException e){
    	
    	}
    	
	    catch (SAXException e1){
	     }  
    	
	    catch (Throwable t){
	    }
    	// false tells the caller that the feed was not read whole
    	return false;
    }
}
