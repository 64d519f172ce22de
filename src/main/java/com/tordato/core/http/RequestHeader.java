/*
 * A plain holder with public fields; header is null and overwrite is false until the caller sets
 * them.
 */
package com.tordato.core.http;

import org.apache.http.Header;

/**
 * A header to put on a request; with overwrite it replaces every header of the same name,
 * otherwise it is added beside them.
 */
public class RequestHeader {
    public boolean overwrite;
    public Header header;
}
