package app.web.callbacks;

/**
 * Receives text values reported back from the web page.
 */
public interface TextCallback {

    void onMessageChanged(String msg);

    void onNameChanged(String newName);

    void onTextChanged(String text);

    void onUrlChanged(String url);

    void onValueChanged(String value);
}
