/*
 * Builds an Apache HttpClient request whose method is MKCOL. The entity-enclosing base lets
 * callers attach a body.
 */
package com.cysavik.player.webdav;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

@SuppressWarnings("WeakerAccess")
public class HttpMkCol extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "MKCOL";

    public HttpMkCol(String uri) {
        // URI.create throws IllegalArgumentException on a malformed string.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
