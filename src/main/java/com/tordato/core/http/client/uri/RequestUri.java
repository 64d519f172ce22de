/*
 * Collects name-value pairs and adds them as query parameters when build is called, encoding them
 * with the given charset.
 */
package com.tordato.core.http.client.uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * A URI with query parameters added to it; the parameters are encoded when the URI is built.
 */
public class RequestUri {
    private final String uri;
    /**
     * Kept in insertion order. Duplicates are appended rather than replaced, so adding "a" twice
     * gives a=1&a=2.
     */
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    public RequestUri(String uri) {
        this.uri = uri;
    }

    public RequestUri(URI uri) {
        this.uri = uri.toString();
    }

    public void addParameter(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public URI build(Charset charset) throws URISyntaxException {
        // Parameters already in the base URI stay and the new ones follow them. Throws
        // URISyntaxException when the base string is not a valid URI.
        return new URIBuilder(uri).setCharset(charset).addParameters(params).build();
    }
}
