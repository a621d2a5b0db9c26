package com.cysavik.player.webdav;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

@SuppressWarnings("WeakerAccess")
public class HttpPropFind extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "PROPFIND";

    /**
     * Lists a folder: sends Depth 1, so the response holds the resource and its direct children.
     */
    public HttpPropFind(String uri) {
        this(uri, "1");
    }

    /**
     * depth is sent as the Depth header ("0" for the resource alone). URI.create throws
     * IllegalArgumentException on a malformed string, so pass an escaped URI.
     */
    public HttpPropFind(String uri, String depth) {
        setURI(URI.create(uri));
        setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
