package com.obsatix.comfortaust.Parser;

/**
 * One promotion. The id is the JSON "promotionid"; index is the entry's position in the
 * parsed array. expanded is view state only: whether the adapter shows the full text.
 */
public class PromotionInfo {

    private int index;
    private String id;
    private String imageUrl;
    private String date;
    private String title;
    private String subtitle;
    private String url;
    private boolean expanded;

    public PromotionInfo(int index, String id, String imageUrl, String date, String title, String subtitle, String url) {
        this.index = index;
        this.id = id;
        this.imageUrl = imageUrl;
        this.date = date;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return subtitle;
    }

    public String getLink() {
        return url;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
