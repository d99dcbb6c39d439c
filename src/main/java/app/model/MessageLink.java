/*
 * Holds one message link whose url may be site-relative, and getLink turns it into a full address.
 */
package app.model;

public class MessageLink {
    public String description;
    public String imageUrl;
    public Boolean isRead;
    public String url;
    public String timestamp;

    /**
     * A url containing "http" anywhere is returned unchanged, while "/messages/x" gets the mobile
     * site prefix. A null url throws here.
     */
    public String getLink() {
        if (url.contains("http")) {
            return url;
        } else
            return "https://m.facebook.com" + url;
    }
}
