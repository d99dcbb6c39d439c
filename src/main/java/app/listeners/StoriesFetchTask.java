/*
 * Downloads the stories page through Jsoup using the given cookies, and hands the parsed document
 * back in the first slot of a shared array. The download is blocking network I/O, so this must run
 * off the Android main thread. On failure the stack trace is printed and the slot keeps its
 * previous value.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.MessagesActivity;

import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class StoriesFetchTask implements Runnable {

    public final Map cookies;
    public final Document[] documents;

    public StoriesFetchTask(MessagesActivity activity, Document[] documents, Map cookies) {
        this.documents = documents;
        this.cookies = cookies;
    }

    @Override
    public void run() {
        try {
            documents[0] = Jsoup.connect("https://www.facebook.com/stories").cookies(cookies).get();

            documents[0].toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
