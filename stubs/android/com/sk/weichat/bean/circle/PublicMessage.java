/*
 * Stand-in for com.sk.weichat.bean.circle.PublicMessage of the outside chat client (not served by
 * any registry): only its image resource entry, which the image grid adapter shows.
 */
package com.sk.weichat.bean.circle;

public class PublicMessage {

    public static class Resource {
        private String originalUrl;

        public String getOriginalUrl() {
            return originalUrl;
        }
    }
}
