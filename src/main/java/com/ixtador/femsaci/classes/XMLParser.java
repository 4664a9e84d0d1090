/*
 * Parses an XML string into a list of Bundles, one per item element. parse builds a DOM with
 * entity expansion and external entities turned off, then dispatches on the section type; only
 * "SectionSintesis" has a reader, so any other type, or any parse failure, yields an empty list.
 * parseSintesis copies child element texts through getValue and rewrites the day-first date as a
 * UTC 'Z' string that OwnTime can read back.
 */
package com.ixtador.femsaci.classes;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParser {

    public static ArrayList<Bundle> parse(String mSectionType, String xmlString) {
        ArrayList<Bundle> dataResult = new ArrayList<>();
        try {
            // Instantiate the Factory
            InputStream stream = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setExpandEntityReferences(false);
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(stream);
            Element rootElement = doc.getDocumentElement();
            rootElement.normalize();
            switch (mSectionType){
                case "SectionSintesis":
                    dataResult = parseSintesis(rootElement, doc);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dataResult;
    }

    private static ArrayList<Bundle> parseSintesis(Element rootElement, Document doc){
        ArrayList<Bundle> mDataList = new ArrayList<>();
        try{
            // Searches the whole document rather than rootElement, so item elements at any depth
            // are collected.
            NodeList nList = doc.getElementsByTagName("item");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Bundle mDataBundle = new Bundle();
                    Element eElement = (Element) nNode;
                    mDataBundle.putString("id", getValue("id", eElement));
                    mDataBundle.putString("titulo", getValue("titulo", eElement));
                    String mDate = getValue("fecha", eElement);
                    // Slashes become dashes so that both dd/MM/yyyy and dd-MM-yyyy fit the single
                    // pattern; a date that still fails to parse becomes the current time.
                    if(mDate.contains("/")){
                        mDate = mDate.replaceAll("/", "-");
                    }
                    Calendar mCal = OwnTime.getCalendarFromString(mDate, "dd-MM-yyyy");
                    // Written in UTC, as OwnTime reads the Z dates back.
                    SimpleDateFormat mUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    mUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The date is parsed as local midnight, so in a UTC-6 zone it is written as
                    // 06:00:00Z of the same day, and OwnTime's one-argument parser turns it back
                    // into that instant.
                    String mDateOutput = mUtc.format(mCal.getTime());
                    mDataBundle.putString("fecha", mDateOutput);
                    mDataBundle.putString("pais", getValue("pais", eElement));
                    mDataBundle.putString("nombre_autor", getValue("nombre_autor", eElement));
                    mDataBundle.putString("nombre_medio", getValue("nombre_medio", eElement));
                    mDataBundle.putString("archivo_sys1", getValue("archivo_sys1", eElement));
                    mDataBundle.putString("type", "SINTESIS");

                    mDataList.add(mDataBundle);
                }
            }
        }catch (Exception e){
            // An exception inside the loop stops it, and the items collected so far are still
            // returned.
            e.printStackTrace();
        }
        return mDataList;
    }

    /**
     * Takes the first descendant with that tag and strips newlines and tabs but keeps spaces, so
     * "\n\tTitle\n" gives "Title"; a missing tag gives an empty string.
     */
    private static String getValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        return node == null ? "" : node.getTextContent().replaceAll("\n", "").replaceAll("\t", "");
    }

}
