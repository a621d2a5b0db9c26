/*
 * Builds an Apache HttpClient request whose method is MOVE. The base class carries the URI,
 * headers and any body.
 */
package com.cysavik.player.webdav;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

@SuppressWarnings("WeakerAccess")
public class HttpMove extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "MOVE";

    public HttpMove(String uri) {
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        // HttpClient writes this name into the request line.
        return METHOD_NAME;
    }
}
