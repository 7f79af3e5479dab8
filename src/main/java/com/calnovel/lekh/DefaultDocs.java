package com.calnovel.lekh;

/**
 * The sample diagram's text: the same board as res/raw/sample_diagram.json.
 */
public class DefaultDocs {
    public static final String defaultDoc = "{\"format\":\"lekh\",\"version\":1,\"objects\":[{\"type\":\"rectangle\",\"x\":40,\"y\":40,\"width\":160,\"height\":80,\"text\":\"Start\"},{\"type\":\"ellipse\",\"x\":40,\"y\":200,\"width\":160,\"height\":80,\"text\":\"End\"},{\"type\":\"line\",\"from\":0,\"to\":1}]}";
}
