/*
 * Adds one setter to HttpEntity; the entity is given its context by the caller rather than looking
 * it up itself.
 */
package com.tordato.core.http.client.entity;

import com.tordato.core.http.context.RequestContext;

import org.apache.http.HttpEntity;

/**
 * A request body that reports its writing progress to the context of its request.
 */
public interface ProgressEntity extends HttpEntity {

    void setRequestContext(RequestContext context);
}
