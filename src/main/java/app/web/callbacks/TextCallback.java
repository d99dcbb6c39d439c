/*
 * Callback that receives a user name and four counts, each passed as a String.
 */
package app.web.callbacks;

public interface TextCallback {

    void onUserName(String userName);

    void onRequestsCount(String count);

    void onFeedCount(String count);

    void onNotificationsCount(String count);

    void onMessagesCount(String count);
}
