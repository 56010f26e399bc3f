/*
 * SAX handler that finds the install directory of the product named prodName whose release level
 * starts with matchLevel. startElement records the product name from product elements, and the
 * level and InstallDir from release elements. endElement clears name and installDir at the end of
 * any product that does not match. Once a match is complete, startElement ignores everything after
 * it, so the first matching product wins. parse returns that directory, or null when nothing
 * matched or parsing failed.
 */
package com.torrovo.install;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXML extends DefaultHandler {

	String name;
	String level;
	String installDir;
	String prodName;
	String matchLevel;

	ParseXML(String prodName)
	{
		this.prodName = prodName;
		// With no level given, any level beginning with "6." matches, such as "6.1"; "60" does
		// not.
		matchLevel = "6.";
	}

	ParseXML(String prodName, String matchLevel)
	{
		this.prodName = prodName;
		this.matchLevel = matchLevel;
	}
	// Override appropriate methods to handle events during parsing...

	public void startElement
	(String namespaceURI, String lName, String qName, Attributes atts) throws SAXException {
		// For example, after <product name="X"> and <release level="6.2" InstallDir="/opt/x">,
		// with prodName "X", later elements can no longer overwrite these values.
		if (name != null && name.equals(prodName) && level != null && level.startsWith(matchLevel) && installDir != null)
			return; // the product is found: keep it
		if(lName.equals("product"))
		{
			name  = atts.getValue("name");
			MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,"Found name attribute in tag <product>" + name);
		}
		else if(lName.equals("release"))
		{
			level = atts.getValue("level");
			installDir = atts.getValue("InstallDir");
			MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,"Found attributes in tag <release>" + "level:" + level + "installDir:" + installDir);
		}
	}

	public void endElement
	(String namespaceURI, String lName, String qName) throws SAXException {
		if(lName.equals("product"))
		{
		 MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,"Found end TAG for <product>");
		 // A product whose last recorded release has the wrong level or no InstallDir loses its
		 // name and directory here.
		 if (level != null && level.startsWith(matchLevel) && installDir != null)
			; // do nothing
		 else {
		 	name = null;
		 	installDir = null;
		 }
		 MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,name + " " + prodName );
		 // A name mismatch also clears them, so only the wanted product can survive past its end
		 // tag.
		 if (name == null || !name.equals(prodName)) {
		 	name = null;
		 	installDir = null;
		 }
		}
	}

	public String getVersion() {
		return level;
	}

	public String getProductName() {
		return name;
	}

	public String getInstallDir() {
		return installDir;
	}

	public String parse(String xmlFile)
	{
	try {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		// Namespace awareness makes the parser fill the local-name argument that the handler
		// compares against "product" and "release".
		factory.setNamespaceAware(true);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		SAXParser parser = factory.newSAXParser();

		parser.parse( new File(xmlFile), this);

		// Holds the directory of the first matching product, or null if none matched.
		return installDir;
	}
	catch (Exception e) {

		// Any parser setup, I/O or XML error is reported only as a null result, the same as no
		// match.
		return null;
	}


	}
}
