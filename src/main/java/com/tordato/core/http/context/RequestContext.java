package com.tordato.core.http.context;

/**
 * The state of one request in progress, handed to the parts that report on it (such as a
 * ProgressEntity).
 */
public class RequestContext {
}
