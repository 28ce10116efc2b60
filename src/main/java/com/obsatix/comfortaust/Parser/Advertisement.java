package com.obsatix.comfortaust.Parser;

/**
 * One banner or splash advert. The fields follow the JSON keys id, url, imageurl, bigImageurl and
 * message; url is the link the advert opens. The splash advert passes "" for bigImageUrl and the
 * banners pass "" for message.
 */
public class Advertisement {

    private String id;
    private String url;
    private String imageUrl;
    private String bigImageUrl;
    private String message;

    public Advertisement(String id, String url, String imageUrl, String bigImageUrl, String message) {
        this.id = id;
        this.url = url;
        this.imageUrl = imageUrl;
        this.bigImageUrl = bigImageUrl;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getTargetUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }
}
