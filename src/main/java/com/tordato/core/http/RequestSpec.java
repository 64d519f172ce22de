/*
 * Only getters: an implementation decides how it stores the charset name, the headers, the query
 * pairs and the body.
 */
package com.tordato.core.http;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * What a request carries besides its method and URI: charset, headers, query parameters and body.
 */
public interface RequestSpec {

    String getCharsetName();

    List<RequestHeader> getHeaders();

    List<NameValuePair> getQueryParams();

    HttpEntity getEntity();
}
