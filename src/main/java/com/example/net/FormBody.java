/*
 * Wraps an already-encoded form string as a request body whose content type is always
 * form-urlencoded. The Builder URL-encodes names and values into a HashMap and joins them with
 * MapConverter.toQueries. A repeated name keeps only its last value, and pair order is not
 * preserved.
 */
package com.example.net;

import com.example.utils.MapConverter;
import com.example.utils.UrlEncodeUtils;

import java.util.HashMap;
import java.util.Map;

public class FormBody implements RequestBody {
    private final String content;

    public FormBody(String content) {
        this.content = content;
    }

    @Override
    public String content() {
        return content;
    }

    @Override
    public String contentType() {
        return MediaType.FORM_URLENCODED;
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<>();

        public Builder add(String name, String value) {
            return addEncoded(UrlEncodeUtils.encode(name), UrlEncodeUtils.encode(value));
        }

        /**
         * Stores the pair without encoding, so pass only text that is already encoded.
         */
        public Builder addEncoded(String name, String value) {
            params.put(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(MapConverter.toQueries(params));
        }
    }
}
