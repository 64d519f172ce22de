/*
 * Reads the charset from the Content-Type of a request's body.
 */
package com.tordato.core.util;

import java.nio.charset.Charset;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.entity.ContentType;

/**
 * Finds the charset a request declares: the one in its body's content type.
 */
public class CharsetResolver {

    /**
     * @return the charset of the request body's content type, or null when it names none
     */
    public static Charset resolve(HttpRequest request) {
        if (request instanceof HttpEntityEnclosingRequest) {
            // ContentType.get gives null when the entity is null or carries no Content-Type
            // header.
            ContentType type = ContentType.get(((HttpEntityEnclosingRequest) request).getEntity());
            // getCharset is null when the type has no charset parameter, for example plain
            // "application/json".
            if (type != null) return type.getCharset();
        }
        // Requests without a body, such as a GET, declare no charset here.
        return null;
    }
}
