/*
 * Pretty-prints JSON and XML strings and writes them through LogManager.debug one line at a time,
 * each line prefixed with "| ". JSON objects and arrays are re-indented by four spaces via
 * org.json, and XML is re-indented by two through a JAXP identity transformer. Input that fails to
 * parse is printed as given rather than dropped.
 */
package com.lordara.base.debug.logger;

import com.lordara.base.util.StringUtils;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogFormatter {
    private static final String NULL_LOG_MESSAGE = "Log with null object";
    private static final int JSON_INDENT = 4;

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Returns pretty printed XML
     *
     * @param xmlString xml string
     * @return pretty printed XML
     */
    static String formatXml(String xmlString) {
        try {
            Source xmlInput = new StreamSource(new StringReader(xmlString));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets the indent width to two spaces through the Apache serializer's extension
            // property.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            // By default the output starts with an XML declaration, and replaceFirst below breaks
            // the line after its closing '>' so the root element begins on its own line.
            transformer.transform(xmlInput, xmlOutput);
            // Pretty format the XML output
            return xmlOutput.getWriter().toString().replaceFirst(">", ">\n");
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or transform failure returns the input unchanged.
            return xmlString;
        }
    }

    /**
     * Prints JSON string in pretty format.
     *
     * @param message JSON to print
     */
    static void printJson(String tag, String message) {
        // A null message throws NullPointerException here, since only JSONException is caught;
        // text starting with neither bracket is printed unchanged, as is malformed JSON.
        try {
            if (message.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(message);
                message = jsonObject.toString(JSON_INDENT);
            } else if (message.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(message);
                message = jsonArray.toString(JSON_INDENT);
            }
        } catch (JSONException ignore) {
        }

        String[] lines = message.split(LINE_SEPARATOR);
        for (String line : lines) {
            LogManager.debug(tag, "| " + line);
        }
    }

    /**
     * Prints XML string
     *
     * @param message XML to print
     */
    static void printXml(String tag, String message) {
        if (message != null) {
            message = formatXml(message);
        } else {
            message = NULL_LOG_MESSAGE;
        }

        String[] lines = message.split(LINE_SEPARATOR);
        for (String line : lines) {
            // Unlike printJson, blank lines are dropped here.
            if (!StringUtils.isBlank(line)) {
                LogManager.debug(tag, "| " + line);
            }
        }
    }

}
