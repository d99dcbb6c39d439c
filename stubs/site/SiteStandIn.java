// Stand-in for the social site's mobile pages (m.facebook.com), which can't be reached here: a small HTTP server on
// 127.0.0.1 (the JDK's com.sun.net.httpserver) that builds, from the data it is started with, the pages the app fetches
// with Jsoup - /messages, /notifications.php, /search (the four jewel counts) and /me (the profile) - in the markup the
// app's parsers read, plus the avatar and cover PNGs those pages reference (one solid colour per person). Like the site,
// it answers only requests carrying the session cookies c_user and xs; others are sent to the login page (no lists),
// whose form sets those cookies. From Java: new SiteStandIn(data).start(), baseUrl(), cookie(), stop().
// By itself: java site.SiteStandIn [port [threads [unread [notifications]]]] serves sample data (default 8090 3 2 3).
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class SiteStandIn {

    /** What the site knows: the signed-in user, their message threads, notifications and the other two jewel counts. */
    public static class Data {
        public final String userId, name;
        public String password = "password";
        public String xs = "25%3Astandin%3A2%3A1600000000%3A-1%3A-1";
        public int feedCount, requestsCount;
        public final List<String[]> threads = new ArrayList<>();        // senderId, senderName, text, time, unread
        public final List<String[]> notifications = new ArrayList<>();  // fromId, fromName, text, href, time, unread

        public Data(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }

        /** A thread whose last message came from the sender; newest first, in the order added. */
        public Data thread(String senderId, String senderName, String text, String time, boolean unread) {
            threads.add(new String[]{senderId, senderName, text, time, String.valueOf(unread)});
            return this;
        }

        /** A notification: "fromName text", linking to href (relative, as the site writes it). */
        public Data notification(String fromId, String fromName, String text, String href, String time, boolean unread) {
            notifications.add(new String[]{fromId, fromName, text, href, time, String.valueOf(unread)});
            return this;
        }

        /** The feed and friend-request counts; the messages and notifications counts are their unread items. */
        public Data jewels(int feed, int requests) {
            feedCount = feed;
            requestsCount = requests;
            return this;
        }

        public Data password(String password) {
            this.password = password;
            return this;
        }

        int unread(List<String[]> items) {
            int n = 0;
            for (String[] item : items) if (Boolean.parseBoolean(item[item.length - 1])) n++;
            return n;
        }
    }

    private final Data data;
    private HttpServer server;

    public SiteStandIn(Data data) {
        this.data = data;
    }

    /** Starts on a free port. */
    public SiteStandIn start() throws IOException {
        return start(0);
    }

    public SiteStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The address to give the app (preference "siteAddress"), e.g. http://127.0.0.1:8090 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The session cookies the login page sets, as a Cookie header / CookieManager.setCookie list. */
    public String cookie() {
        return "c_user=" + data.userId + "; xs=" + data.xs;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("/[0-9]+/picture")) path = "/avatar/" + path.split("/")[1] + ".png"; // an id's picture, graph style
            if (path.startsWith("/avatar/") || path.startsWith("/cover/")) {
                String id = path.substring(path.indexOf('/', 1) + 1).replace(".png", "");
                boolean cover = path.startsWith("/cover/");
                // Unlike the site, where these are uploaded photos, every avatar is a 60x60 and
                // every cover a 320x120 image of one flat colour, taken from the hash of the id.
                // Two ids whose hashes give the same colour look identical.
                send(ex, 200, "image/png", png(cover ? 320 : 60, cover ? 120 : 60, colour(id, cover)));
                return;
            }
            if (path.equals("/login.php")) {
                login(ex);
                return;
            }
            if (!signedIn(ex)) {
                // the site sends a visitor without a session to its login page
                ex.getResponseHeaders().add("Location", "/login.php?next=" + URLEncoder.encode(
                        baseUrl() + ex.getRequestURI(), "UTF-8"));
                send(ex, 302, "text/html", new byte[0]);
                return;
            }
            String body;
            switch (path) {
                case "/messages": case "/messages/": body = messages(); break;
                case "/notifications.php": body = notifications(); break;
                case "/search": case "/search/": body = search(); break;
                case "/me": case "/me/": body = profile(); break;
                // Every other path answers 404 here, including the pages that the markup links to,
                // such as /home.php, /messages/read/, /logout.php, /settings/, /intl/save_locale/
                // and the composer's /composer/mbasic/, where the site serves them. So following
                // "Log out" clears no cookie, choosing a language changes nothing, and the Post
                // form publishes nothing.
                default:
                    send(ex, 404, "text/html; charset=utf-8", page("Page Not Found", "<div>This page isn't available.</div>"));
                    return;
            }
            send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private boolean signedIn(HttpExchange ex) {
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) cookies.putIfAbsent(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        // The session here is just these two exact cookie values, with nothing kept on the server.
        // The same pair stays valid for as long as Data.userId and Data.xs are unchanged, and no
        // login or logout ever renews or revokes it, as the site's sessions are.
        return data.userId.equals(cookies.get("c_user")) && data.xs.equals(cookies.get("xs"));
    }

    private void login(HttpExchange ex) throws IOException {
        String error = "";
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = new LinkedHashMap<>();
            String query = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            if (data.userId.equals(form.get("email")) && data.password.equals(form.get("pass"))) {
                // The xs value set here is the fixed one held in Data, so every successful login
                // hands out the same session value, where the site issues a new session on each
                // login.
                ex.getResponseHeaders().add("Set-Cookie", "c_user=" + data.userId + "; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "xs=" + data.xs + "; Path=/; HttpOnly");
                String next = form.get("next");
                ex.getResponseHeaders().add("Location", next == null || next.isEmpty() ? "/me" : next);
                send(ex, 302, "text/html", new byte[0]);
                return;
            }
            error = "<div id=\"login_error\">The password that you've entered is incorrect.</div>";
        }
        String query = ex.getRequestURI().getRawQuery();
        String next = query != null && query.startsWith("next=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Log in</title></head>"
                + "<body><div id=\"viewport\"><div id=\"page\"><div id=\"root\" role=\"main\">" + error
                + "<form method=\"post\" action=\"/login.php\" id=\"login_form\">"
                + "<input type=\"hidden\" name=\"next\" value=\"" + esc(next) + "\">"
                + "<input type=\"text\" name=\"email\" placeholder=\"Mobile number or email\">"
                + "<input type=\"password\" name=\"pass\" placeholder=\"Password\">"
                + "<button type=\"submit\" name=\"login\">Log In</button></form>"
                + "</div></div></div></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- pages ----

    /** Every signed-in page: the top bar with the four jewels, the page's content, the footer. */
    private byte[] page(String title, String content) {
        return wrap(title, content).getBytes(StandardCharsets.UTF_8);
    }

    private String wrap(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<div id=\"viewport\"><div id=\"page\"><div class=\"_129-\" id=\"header\">"
                + jewel("feed_jewel", "/home.php", "Home", data.feedCount)
                + jewel("requests_jewel", "/friends/center/requests/", "Friend requests", data.requestsCount)
                + jewel("messages_jewel", "/messages/", "Messages", data.unread(data.threads))
                + jewel("notifications_jewel", "/notifications.php", "Notifications", data.unread(data.notifications))
                + "<div id=\"search_jewel\"><a href=\"/search/\">Search</a></div></div>"
                + "<div id=\"root\" role=\"main\">" + content + "</div>"
                + "<div id=\"footer\"><ul>"
                + "<li><a href=\"/me\">" + esc(data.name) + "</a></li><li><a href=\"/messages/\">Messages</a></li>"
                + "<li><a href=\"/notifications.php\">Notifications</a></li><li><a href=\"/search/\">Search</a></li>"
                + "<li><a href=\"/settings/\">Settings</a></li><li><a href=\"/help/\">Help</a></li>"
                + "<li><a href=\"/privacy/\">Privacy</a></li><li><a href=\"/policies/\">Terms</a></li>"
                + "<li><a href=\"/logout.php\">Log out (" + esc(data.name) + ")</a></li></ul>"
                + "<div id=\"bookmarks\">" + bookmarks() + "</div>"
                + "<div id=\"languages\">" + languages() + "</div></div>"
                + "</div></div></body></html>";
    }

    private String jewel(String id, String href, String label, int count) {
        return "<div id=\"" + id + "\"><a href=\"" + href + "\">" + label
                + (count > 0 ? "<span class=\"_59tg\">" + count + "</span>" : "") + "</a></div>";
    }

    private static String bookmarks() {
        String[][] items = {{"/home.php", "News Feed"}, {"/friends/center/", "Friends"}, {"/groups/", "Groups"},
                {"/pages/", "Pages"}, {"/events/", "Events"}, {"/marketplace/", "Marketplace"}, {"/saved/", "Saved"},
                {"/memories/", "Memories"}, {"/watch/", "Watch"}, {"/gaming/", "Gaming"}, {"/jobs/", "Jobs"},
                {"/fundraisers/", "Fundraisers"}, {"/recommendations/", "Recommendations"}, {"/offers/", "Offers"}};
        StringBuilder sb = new StringBuilder("<ul>");
        for (String[] i : items) {
            sb.append("<li><a class=\"bookmark\" href=\"").append(i[0]).append("\">").append(i[1]).append("</a></li>");
        }
        return sb.append("</ul>").toString();
    }

    private static String languages() {
        String[][] locales = {{"en_US", "English (US)"}, {"en_GB", "English (UK)"}, {"de_DE", "Deutsch"},
                {"fr_FR", "Français (France)"}, {"es_ES", "Español (España)"}, {"es_LA", "Español"},
                {"it_IT", "Italiano"}, {"pt_BR", "Português (Brasil)"}, {"pt_PT", "Português (Portugal)"},
                {"nl_NL", "Nederlands"}, {"pl_PL", "Polski"}, {"tr_TR", "Türkçe"}, {"ru_RU", "Русский"},
                {"ar_AR", "العربية"}, {"hi_IN", "हिन्दी"}, {"id_ID", "Bahasa Indonesia"}, {"ja_JP", "日本語"},
                {"ko_KR", "한국어"}, {"zh_CN", "中文(简体)"}, {"zh_TW", "中文(台灣)"}};
        StringBuilder sb = new StringBuilder();
        for (String[] l : locales) {
            sb.append("<a href=\"/intl/save_locale/?loc=").append(l[0]).append("\" lang=\"")
                    .append(l[0].substring(0, 2)).append("\">").append(l[1]).append("</a> ");
        }
        return sb.toString();
    }

    /** The thread list is delivered as the site delivered it: the rows' markup in a script string. */
    private String messages() {
        StringBuilder rows = new StringBuilder();
        for (String[] t : data.threads) {
            rows.append("<div class=\"_55wp").append(Boolean.parseBoolean(t[4]) ? " aclb" : "")
                    .append("\" id=\"threadlist_row_other_user_fbid_").append(t[0]).append("\">")
                    .append("<a href=\"/messages/read/?fbid=").append(t[0]).append("\">")
                    .append("<div class=\"_5xu4\"><i class=\"img profpic\" style=\"background-image:url(")
                    .append(avatar(t[0])).append(")\"></i></div>")
                    .append("<div class=\"_5xu4\"><header><strong>").append(esc(t[1])).append("</strong></header>")
                    .append("<span>").append(esc(t[2])).append("</span></div>")
                    .append("<div class=\"_5xu4\"><abbr data-sigil=\"timestamp\">").append(esc(t[3])).append("</abbr></div>")
                    .append("</a></div>");
        }
        // The site's script may build these rows differently. Here the rows are escaped with js()
        // and assigned to innerHTML in one statement, so a client that does not run scripts sees
        // an empty threadlist_rows div.
        return wrap("Messages", "<div id=\"threadlist_rows\"></div><script>document.getElementById(\"threadlist_rows\")"
                + ".innerHTML = \"" + js(rows.toString()) + "\";</script>");
    }

    private String notifications() {
        StringBuilder list = new StringBuilder("<div id=\"notifications_list\">");
        for (String[] n : data.notifications) {
            list.append("<div").append(Boolean.parseBoolean(n[5]) ? " class=\"aclb\"" : "").append(">")
                    .append("<div class=\"touchable-notification\"><a class=\"touchable\" href=\"").append(esc(n[3])).append("\">")
                    .append("<i class=\"img l profpic\" style=\"background-image:url(").append(avatar(n[0])).append(")\"></i>")
                    .append("<span><b>").append(esc(n[1])).append("</b> ").append(esc(n[2])).append("</span>")
                    .append("<span class=\"mfss fcg\">").append(esc(n[4])).append("</span></a></div></div>");
        }
        return wrap("Notifications", list.append("</div>").toString());
    }

    private String search() {
        // Only the form is served here. Its target, /search/top/, answers 404, so a search never
        // returns results, unlike the site.
        return wrap("Search", "<form method=\"get\" action=\"/search/top/\" id=\"search_form\">"
                + "<input type=\"search\" name=\"q\" placeholder=\"Search\"><button type=\"submit\">Search</button></form>");
    }

    private String profile() {
        StringBuilder friends = new StringBuilder("<div id=\"profile_friends\"><h4>Friends</h4>");
        List<String> seen = new ArrayList<>();
        for (String[] t : data.threads) {
            if (seen.contains(t[0])) continue;
            seen.add(t[0]);
            friends.append("<a href=\"/profile.php?id=").append(t[0]).append("\"><i class=\"img l\" style=\"background-image:url(")
                    .append(avatar(t[0])).append(")\"></i><span>").append(esc(t[1])).append("</span></a>");
        }
        return wrap(data.name, "<div id=\"cover-photo\"><i class=\"img coverPhoto\" style=\"background-image:url("
                + baseUrl() + "/cover/" + data.userId + ".png)\"></i></div>"
                + "<div id=\"profile_header\"><i class=\"img profpic\" style=\"background-image:url(" + avatar(data.userId)
                + ")\"></i><h3 id=\"profile_name\">" + esc(data.name) + "</h3></div>"
                + "<div id=\"profile_actions\"><a href=\"/profile/edit/\">Edit profile</a> <a href=\"/me/about\">About</a> "
                + "<a href=\"/me/photos\">Photos</a> <a href=\"/me/friends\">Friends (" + seen.size() + ")</a></div>"
                + "<form method=\"post\" action=\"/composer/mbasic/\" id=\"composer_form\"><input type=\"hidden\" name=\"target\" value=\""
                + data.userId + "\"><textarea name=\"xc_message\" placeholder=\"What's on your mind?\"></textarea>"
                + "<button type=\"submit\" name=\"view_post\">Post</button></form>"
                + friends.append("</div>"));
    }

    private String avatar(String id) {
        return baseUrl() + "/avatar/" + id + ".png";
    }

    // ---- images ----

    private static int colour(String id, boolean cover) {
        int h = id.hashCode() * 0x9E3779B1;
        int r = 64 + ((h >>> 16) & 0x7f), g = 64 + ((h >>> 8) & 0x7f), b = 64 + (h & 0x7f);
        return cover ? ((r / 2) << 16) | ((g / 2) << 8) | (b / 2) : (r << 16) | (g << 8) | b;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        int n = body.length;
        out.write(n >>> 24); out.write(n >>> 16); out.write(n >>> 8); out.write(n);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(body, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write((int) (c >>> 24)); out.write((int) (c >>> 16)); out.write((int) (c >>> 8)); out.write((int) c);
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String js(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("</", "<\\/");
    }

    /** Sample data: the user 100000 "Sam Sample" (password "password"), threads from the first names, notifications. */
    public static Data sample(int threads, int unread, int notifications) {
        String[] names = {"Alice Archer", "Bob Baker", "Carol Carter", "Dan Dixon", "Erin Evans", "Frank Fisher"};
        String[] texts = {"Hello there", "Are you coming tonight?", "See you tomorrow", "Thanks!", "Call me", "Nice photo"};
        String[] actions = {"commented on your post.", "likes your photo.", "shared a link.", "invited you to an event.",
                "mentioned you in a comment.", "posted in your group."};
        Data data = new Data("100000", "Sam Sample").jewels(3, 1);
        for (int i = 0; i < threads; i++) {
            data.thread(String.valueOf(100001 + i % names.length), names[i % names.length], texts[i % texts.length],
                    (12 - i % 12) + ":0" + i % 10, i < unread);
        }
        for (int i = 0; i < notifications; i++) {
            int who = (i + 1) % names.length;
            data.notification(String.valueOf(100001 + who), names[who], actions[i % actions.length],
                    "/notifications/read/?id=" + (i + 1), (5 * (i + 1)) + " mins", true);
        }
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Data data = sample(args.length > 1 ? Integer.parseInt(args[1]) : 3, args.length > 2 ? Integer.parseInt(args[2]) : 2,
                args.length > 3 ? Integer.parseInt(args[3]) : 3);
        SiteStandIn site = new SiteStandIn(data).start(port);
        System.out.println("Site stand-in at " + site.baseUrl() + " (pages /messages /notifications.php /search /me)");
        System.out.println("Session cookie: " + site.cookie() + "   (or log in at " + site.baseUrl()
                + "/login.php as " + data.userId + " / " + data.password + ")");
        System.out.println("Point the app at it: preference \"siteAddress\" = " + site.baseUrl() + "; Ctrl-C stops it.");
    }
}
