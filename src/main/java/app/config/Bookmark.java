/*
 * Plain mutable holder for one bookmark's title and url, the fields saveBookmarks stores.
 */
package app.config;

public class Bookmark {
    public String title;
    public String url;
}
