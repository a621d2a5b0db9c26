/*
 * Builds an Apache HttpClient request whose method is PROPPATCH, with a body attachable through
 * the base.
 */
package com.cysavik.player.webdav;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

@SuppressWarnings("WeakerAccess")
public class HttpPropPatch extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "PROPPATCH";

    /**
     * Uses the given URI without parsing it. The string constructor parses it and can throw
     * IllegalArgumentException.
     */
    public HttpPropPatch(URI uri) {
        setURI(uri);
    }

    public HttpPropPatch(String uri) {
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
