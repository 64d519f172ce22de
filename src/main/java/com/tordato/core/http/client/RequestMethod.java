/*
 * The constant names are already uppercase, matching the HTTP method tokens.
 */
package com.tordato.core.http.client;

/**
 * HTTP method of an ApiRequest; toString() gives the method name sent on the request line.
 */
public enum RequestMethod {
    GET, POST, PUT, DELETE
}
