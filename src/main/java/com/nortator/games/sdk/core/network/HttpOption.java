/*
 * Builder-made holder of a request URL and header map, read directly by HttpRequest through its
 * package-private fields.
 */
package com.nortator.games.sdk.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求配置: 地址与请求头
 */
public class HttpOption {

    final String url;
    final Map<String, Object> headers;

    private HttpOption(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
    }

    public static class Builder {
        private String url;
        /**
         * Starts as an empty map so HttpRequest can iterate headers without a null check;
         * setHeaders(null) keeps the current map, and a given map is stored by reference.
         */
        private Map<String, Object> headers = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            if (headers != null) {
                this.headers = headers;
            }
            return this;
        }

        public HttpOption build() {
            return new HttpOption(this);
        }
    }
}
