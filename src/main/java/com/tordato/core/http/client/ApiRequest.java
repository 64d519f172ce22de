/*
 * Implements an Apache HttpClient request whose method and address are kept in its own fields. The
 * address stays as a RequestUri so query parameters can be added, and it becomes a java.net.URI
 * only in getURI, encoded with the request's charset. applyRequest copies the charset, headers,
 * query parameters and body from a RequestSpec. Implementing HttpEntityEnclosingRequest lets a
 * request of any method carry a body.
 */
package com.tordato.core.http.client;

import com.tordato.core.http.RequestSpec;
import com.tordato.core.http.RequestHeader;
import com.tordato.core.http.context.RequestContext;
import com.tordato.core.http.client.entity.ProgressEntity;
import com.tordato.core.http.client.uri.RequestUri;
import com.tordato.core.util.CharsetResolver;
import com.tordato.core.util.ErrorLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.CloneUtils;

public class ApiRequest extends HttpRequestBase implements HttpEntityEnclosingRequest{
    private HttpEntity entity;
    private RequestUri uri;
    private Charset charset;
    private RequestMethod method;

    public ApiRequest(RequestMethod method, String um){
        this.method = method;
        setUriFromString(um);
    }
    /**
     * A null list changes nothing, and either way the request is returned for chaining.
     */
    public ApiRequest addParams(List<NameValuePair> params){
        if (params != null){
            for(NameValuePair param : params){
                uri.addParameter(param.getName(), param.getValue());
            }
            return this;
        } else return this;
    }
    public void applyRequest(RequestSpec spec, RequestContext context){
        if (spec != null){
            // Only the first charset applied is kept, and it takes priority over the fallbacks in
            // getURI.
            if (charset == null) charset = Charset.forName(spec.getCharsetName());
            java.util.List<RequestHeader> headers = spec.getHeaders();
            if (headers != null) for (RequestHeader h : headers)
            {
                // overwrite replaces any headers of the same name; otherwise the header is added
                // alongside them.
                if (h.overwrite) setHeader(h.header);
                else addHeader(h.header);
            }
            addParams(spec.getQueryParams());
            HttpEntity entity = spec.getEntity();
            if (entity != null)
            {
                // A ProgressEntity receives the request context before it becomes the body.
                if (entity instanceof ProgressEntity)
                    ((ProgressEntity)entity).setRequestContext(context);
                setEntity(entity);
            }
        }
    }
    @Override
    public URI getURI() {
        try {
            // The charset comes from the spec, else from CharsetResolver, else UTF-8, and is
            // stored so later calls reuse it; a URISyntaxException is logged and yields null.
            if (charset == null) charset = CharsetResolver.resolve(this);
            if (charset == null) charset = Charset.forName("UTF-8");
            return uri.build(charset);
        } catch (URISyntaxException e) {
            ErrorLog.error(e.getMessage(), e);
            return null;
        }
    }
    public void setURI(URI uri)
    {
        // Replaces the whole address, so query parameters added earlier are dropped.
        this.uri = new RequestUri(uri);
    }
    public void setUriFromString(String uri){
        this.uri = new RequestUri(uri);
    }
    @Override
    public String getMethod() {
        return this.method.toString();
    }
    @Override
    public HttpEntity getEntity()
    {
        return this.entity;
    }
    public void setEntity(HttpEntity paramHttpEntity)
    {
        this.entity = paramHttpEntity;
    }

    public boolean expectContinue()
    {
        Header localHeader = getFirstHeader("Expect");
        // True only when the first Expect header's value is 100-continue, ignoring case.
        return (localHeader != null) && ("100-continue".equalsIgnoreCase(localHeader.getValue()));
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The clone gets its own copy of the body through CloneUtils, so the two requests do not
        // share the entity.
        ApiRequest localHttpEntityEnclosingRequestBase = (ApiRequest)super.clone();
        if (this.entity != null)
            localHttpEntityEnclosingRequestBase.entity = ((HttpEntity)CloneUtils.clone(this.entity));
        return localHttpEntityEnclosingRequestBase;
    }
}
