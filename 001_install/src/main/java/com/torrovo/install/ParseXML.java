/*
 * A SAX handler that finds the install directory recorded for a named product whose release level
 * starts with a given prefix, 6. by default. Product elements set the name, release elements set
 * the level and directory, and at the end of each product both name and directory are cleared
 * unless that product matched. Once a match is complete, startElement ignores all later elements,
 * so the first match wins; for example with product X and a release of level 6.1 in /opt/x, parse
 * returns /opt/x.
 */
package com.torrovo.install;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXML extends DefaultHandler
{
  String level;
  String installDir;
  String name;
  String prodName;
  String matchLevel;

  ParseXML (String prodName)
  {
	this.prodName = prodName;
	this.matchLevel = "6.";
  }

  ParseXML (String prodName, String matchLevel)
  {
	this.prodName = prodName;
	this.matchLevel = matchLevel;
  }

  public void startElement (String uri, String localName, String qName, Attributes atts)
    throws SAXException  
  {
	if (name != null && name.equals(prodName) && level != null && level.startsWith(matchLevel) && installDir != null)
	  return; // the product is found: keep it
	if (localName.equals("product"))
	{
	  name = atts.getValue("name");
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "Found name attribute in tag <product>" + name);
	}
	else if (localName.equals("release")) 
	{
      level = atts.getValue("level");
      installDir = atts.getValue("InstallDir");

      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "Found attributes in tag <release>level:" + level + "installDir:" + installDir);
    }
  }

  public void endElement (String uri, String localName, String qName) throws SAXException
  {
    if (localName.equals("product"))
    {
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "Found end TAG for <product>");
      if (level == null || !(level.startsWith(matchLevel)) || (installDir == null))
	  {
		installDir = name = null;
	  }
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, name + " " + prodName);
	  if (name == null || !(name.equals(prodName)))
		installDir = name = null;
    }
  }

  public String getVersion ()
  {
    return level;
  }

  public String getProductName ()
  {
    return name;
  }

  public String getInstallDir ()
  {
    return installDir;
  }

  public String parse (String xmlFile)
  {
	try{  
	  SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setValidating(false);
      spf.setNamespaceAware(true);
      // External entities and external DTDs are not loaded, so only the given file is read.
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser saxParser = spf.newSAXParser();

      saxParser.parse( new File(xmlFile), this );
	  
	  return installDir;
    }
    catch (Exception e){ //FileNotFound or exception
      // Any failure, from a missing file to malformed XML, gives null, the same result as no
      // match.
      return null;
    }
  }

}
