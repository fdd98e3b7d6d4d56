// Stand-in for the outside web that googleparser reaches, which can't be had here: Google's search
// (www.google.com/search), the two PageRank services (packpymku.net/prnow.php and
// www.freelance-help.com/google-ranking-report/pr_chk.php) and the sites they name.
// It is a small HTTP proxy on localhost: run `java stubs/WebStub.java PORT` (0 takes a free port,
// which it prints) and start Java with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
// The sites are web.txt beside this file, a page a line: its URL, a space, its HTML.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebStub {
    /** Page URL to its HTML. */
    static final Map<String, String> pages = new HashMap<>();
    /** Every known URL (the pages and the absolute links in them) to the links on its page. */
    static final Map<String, List<String>> links = new TreeMap<>();
    /** PageRank of every known URL. */
    static final Map<String, Double> rank = new HashMap<>();
    static double highest;

    public static void main(String[] args) throws Exception {
        Path data = Path.of(WebStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("web.txt");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String url = line.substring(0, line.indexOf(' ')), html = line.substring(url.length() + 1);
            pages.put(url, html);
            List<String> out = new ArrayList<>();
            for (Matcher m = Pattern.compile("href=\"(http://[^\"]*)\"").matcher(html); m.find(); out.add(m.group(1)))
                links.putIfAbsent(m.group(1), new ArrayList<>());
            links.put(url, out);
        }
        computeRanks();

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            Map<String, String> params = new HashMap<>();
            if (uri.getRawQuery() != null)
                for (String pair : uri.getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
                }
            String where = uri.getHost() + uri.getPath(), body;
            if (where.equals("www.google.com/search"))
                body = search(params.getOrDefault("q", ""), Integer.parseInt(params.getOrDefault("start", "0")));
            else if (where.equals("packpymku.net/prnow.php"))
                body = "<html><body>PageRank: " + scaledRank(params.get("url")) + "<br></body></html>";
            else if (where.equals("www.freelance-help.com/google-ranking-report/pr_chk.php"))
                body = "<html><body>PR: <font color=\"#990000\">" + scaledRank(params.get("addr")) + "</font></body></html>";
            else
                body = pages.get(uri.toString());
            byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("WebStub on port " + server.getAddress().getPort());
    }

    /** PageRank with damping 0.85, iterated until it settles; a URL with no links shares its rank with all. */
    static void computeRanks() {
        int n = links.size();
        for (String url : links.keySet())
            rank.put(url, 1.0 / n);
        for (double change = 1; change > 1e-12; ) {
            double dangling = 0;
            for (String url : links.keySet())
                if (links.get(url).isEmpty())
                    dangling += rank.get(url);
            Map<String, Double> next = new HashMap<>();
            for (String url : links.keySet())
                next.put(url, 0.15 / n + 0.85 * dangling / n);
            for (String url : links.keySet())
                for (String target : links.get(url))
                    next.merge(target, 0.85 * rank.get(url) / links.get(url).size(), Double::sum);
            change = 0;
            for (String url : links.keySet())
                change += Math.abs(next.get(url) - rank.get(url));
            rank.putAll(next);
        }
        highest = Collections.max(rank.values());
    }

    /** The rank scaled to 0..10 against the highest; 0 for a URL outside the web. */
    static long scaledRank(String url) {
        return rank.containsKey(url) ? Math.round(10 * rank.get(url) / highest) : 0;
    }

    /** A results page: the URLs that hold q, or whose page's text does, by rank (then URL, the order of links), ten from start. */
    static String search(String q, int start) {
        String query = q.toLowerCase();
        List<String> hits = new ArrayList<>();
        for (String url : links.keySet())
            if ((url + " " + pages.getOrDefault(url, "").replaceAll("<[^>]*>", " ")).toLowerCase().contains(query))
                hits.add(url);
        hits.sort(Comparator.comparing((String url) -> -rank.get(url)));
        StringBuilder html = new StringBuilder("<html><head><title>" + q + " - Search</title></head><body>\n");
        for (String url : hits.subList(Math.min(start, hits.size()), Math.min(start + 10, hits.size()))) {
            Matcher title = Pattern.compile("<title>(.*)</title>").matcher(pages.getOrDefault(url, ""));
            html.append("<p><a href=\"").append(url).append("\">").append(title.find() ? title.group(1) : "No title").append("</a></p>\n");
        }
        String nav = "<a href=\"/search?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8) + "&start=";
        if (start > 0)
            html.append(nav).append(Math.max(start - 10, 0)).append("\">Previous</a>\n");
        if (start + 10 < hits.size())
            html.append(nav).append(start + 10).append("\">Next</a>\n");
        return html.append("</body></html>\n").toString();
    }
}
