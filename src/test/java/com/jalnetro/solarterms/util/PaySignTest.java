/*
 * Checks the payment-request helpers: the MD5 signature made by `SignForInster` and the conversion
 * between a map and XML in `XmlUtil`. `params` builds an insertion-ordered map whose keys are out
 * of alphabetical order and which holds one empty value, so the tests can see both the key sorting
 * and the filtering of empty values. The XML tests check that values with reserved characters and
 * CDATA sections survive, and that key order is kept.
 */
package com.jalnetro.solarterms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnetro.solarterms.util.sin.SignForInster;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class PaySignTest {

    private static Map<String, String> params() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("nonce_str", "ibuaiVcKdpRxkhJA");
        map.put("mch_id", "10000100");
        map.put("body", "节气日历打赏");
        // The empty `attach` value must be left out of the signed string, as the reference string
        // above shows.
        map.put("attach", "");
        map.put("appid", "wxd930ea5d5a258f4f");
        map.put("device_info", "1000");
        return map;
    }

    @Test
    public void signSkipsEmptyAndSignAndSortsKeys() {
        // python3: md5("appid=wxd930ea5d5a258f4f&body=节气日历打赏&device_info=1000"
        //   "&mch_id=10000100&nonce_str=ibuaiVcKdpRxkhJA&key=YOUR_MCH_KEY".encode()).upper()
        String expected = "3F95AC6C4A4F9DC63C0A9CB2683D2B67";
        Map<String, String> map = params();
        assertEquals(expected, SignForInster.signForInspirys(map));
        // An existing `sign` entry is ignored, so signing an already signed map gives the same
        // digest.
        map.put("sign", "OLD");
        assertEquals(expected, SignForInster.signForInspirys(map));
    }

    @Test
    public void xmlRoundTripKeepsEveryEntry() {
        Map<String, String> map = params();
        // The URL holds `&`, `<` and `>`, so the XML writer must handle them in a way the parser
        // reads back to the same string for the round trip to compare equal.
        map.put("notify_url", "https://a.example/n?x=1&y=<2>");
        map.put("sign", SignForInster.signForInspirys(map));
        String xml = XmlUtil.mapToXml(map);
        assertTrue(xml.startsWith("<xml><nonce_str>ibuaiVcKdpRxkhJA</nonce_str>"));
        Map<String, String> back = XmlUtil.doXMLParse(xml);
        assertEquals(map, back);
        // `Map.equals` ignores order, so comparing the key lists checks that the parser keeps
        // document order.
        assertEquals(new ArrayList<>(map.keySet()), new ArrayList<>(back.keySet()));
    }

    @Test
    public void parsesCdataAnswer() {
        String answer = "<xml>\n<return_code><![CDATA[SUCCESS]]></return_code>\n"
                + "<prepay_id><![CDATA[wx2017<x>]]></prepay_id>\n<total_fee>1</total_fee>\n</xml>";
        Map<String, String> map = XmlUtil.doXMLParse(answer);
        assertEquals(3, map.size());
        assertEquals("SUCCESS", map.get("return_code"));
        assertEquals("wx2017<x>", map.get("prepay_id"));
        assertEquals("1", map.get("total_fee"));
        // Empty and null input each give an empty map rather than an exception.
        assertTrue(XmlUtil.doXMLParse("").isEmpty());
        assertTrue(XmlUtil.doXMLParse(null).isEmpty());
    }
}
