/*
 * Checks that an ApiRequest keeps its method and URL, appends added and spec parameters to the
 * existing query in that order, encodes them in the spec's charset or else UTF-8, merges the
 * spec's headers and takes the spec's entity.
 */
package com.tordato.core.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tordato.core.http.RequestHeader;
import com.tordato.core.http.RequestSpec;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class ApiRequestTest {

	/**
	 * Builds a RequestHeader through its public fields; the asserts expect overwrite true to
	 * replace same-named headers and false to add beside them.
	 */
	private static RequestHeader header(boolean overwrite, String name, String value) {
		RequestHeader h = new RequestHeader();
		h.overwrite = overwrite;
		h.header = new BasicHeader(name, value);
		return h;
	}

	@Test
	public void carriesMethodParametersAndTheSpecsHeadersAndCharset() throws Exception {
		final HttpEntity entity = new StringEntity("body", "UTF-8");
		RequestSpec spec = new RequestSpec() {
			public String getCharsetName() {
				return "GBK";
			}

			public List<RequestHeader> getHeaders() {
				return Arrays.asList(header(true, "Accept", "application/json"), header(false, "X-Tag", "2"));
			}

			public List<NameValuePair> getQueryParams() {
				return Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "北京"));
			}

			public HttpEntity getEntity() {
				return entity;
			}
		};
		ApiRequest request = new ApiRequest(RequestMethod.GET, "http://api.service.example:8097/mobservice/System.php?a=1");
		request.addHeader("Accept", "text/html");
		request.addHeader("X-Tag", "1");
		request.addParams(Arrays.<NameValuePair>asList(new BasicNameValuePair("parent", "0")));
		request.applyRequest(spec, null);

		assertEquals("GET", request.getMethod());
		// a=1 stays first, then parent=0 from addParams, then the spec's name; 北京 in GBK is the
		// four bytes %B1%B1%BE%A9.
		assertEquals("http://api.service.example:8097/mobservice/System.php?a=1&parent=0&name=%B1%B1%BE%A9",
				request.getURI().toString());
		// The overwriting Accept replaces the one added before, leaving one header; X-Tag, not
		// overwriting, ends up with two.
		Header[] accept = request.getHeaders("Accept");
		assertEquals(1, accept.length);
		assertEquals("application/json", accept[0].getValue());
		assertEquals(2, request.getHeaders("X-Tag").length);
		assertSame(entity, request.getEntity());

		// Without a spec the body's charset, here none, and then UTF-8 encode the parameters.
		ApiRequest plain = new ApiRequest(RequestMethod.POST, "http://api.service.example:8097/x");
		plain.addParams(Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "北京")));
		assertEquals("POST", plain.getMethod());
		// In UTF-8 the same two characters take six bytes.
		assertEquals("http://api.service.example:8097/x?name=%E5%8C%97%E4%BA%AC", plain.getURI().toString());
	}
}
