/*
 * Converts between a flat string map and the one-level XML that the WeChat Pay calls send and
 * receive. mapToXml writes each entry as a child of a root xml element with escaped text.
 * doXMLParse reads each child element of the root back into a map that keeps document order.
 */
package com.jalnetro.solarterms.util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 微信支付接口用的 xml 与 Map 互转
 */
public class XmlUtil {

    // {a=1, b=2} -> <xml><a>1</a><b>2</b></xml>，按 Map 的遍历顺序，值做转义
    public static String mapToXml(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null value becomes an empty element, e.g. <a></a>; keys are written unescaped, so
            // each key must be a valid element name.
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append('<').append(entry.getKey()).append('>')
                    .append(escape(value))
                    .append("</").append(entry.getKey()).append('>');
        }
        return sb.append("</xml>").toString();
    }

    /** 根节点下每个子元素的文本（普通文本或 CDATA），解析失败或空串返回空 Map */
    public static Map<String, String> doXMLParse(String xml) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Null, empty or blank input returns an empty map without calling the parser.
        if (xml == null || xml.trim().isEmpty()) {
            return map;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Trimming drops leading whitespace, which the parser rejects before an XML
            // declaration.
            Document document = builder.parse(new InputSource(new StringReader(xml.trim())));
            NodeList children = document.getDocumentElement().getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                // Only elements count, so whitespace text between them is skipped. getTextContent
                // joins plain text and CDATA, so <a><![CDATA[x]]></a> gives a=x. A repeated name
                // keeps its last value.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    map.put(node.getNodeName(), node.getTextContent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing drops any entries read before the failure, so callers get either every
            // element or an empty map.
            map.clear();
        }
        return map;
    }

    /**
     * Each character is replaced once, so entities are never escaped twice, e.g. a<&b becomes
     * a&lt;&amp;b.
     */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
