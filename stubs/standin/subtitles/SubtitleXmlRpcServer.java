// Stand-in for the OpenSubtitles XML-RPC service (LogIn, SearchSubtitles, DownloadSubtitles), which cannot be
// reached from here: a small HTTP server on loopback that answers from subtitle files in a folder on this
// machine. A search by text returns the files of the folder whose name holds the text (case ignored); a search
// by video hash returns the files of the sub-folder named after the hash. Downloads are sent gzipped and
// base64-encoded as the service does. Point the app at it with the setting "opensubtitles_url".
// Run: java standin.subtitles.SubtitleXmlRpcServer <folder> [port]
package standin.subtitles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SubtitleXmlRpcServer {
    private final File mFolder;
    private final HttpServer mServer;
    private final Map<String, File> mIds = new LinkedHashMap<>();
    private boolean mStopped;

    public SubtitleXmlRpcServer(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SubtitleXmlRpcServer server = new SubtitleXmlRpcServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        server.start();
        System.out.println("serving " + server.getUrl());
    }

    public void start() {
        mServer.start();
    }

    public synchronized void stop() {
        if (!mStopped) {
            mStopped = true;
            mServer.stop(0);
        }
    }

    /** The endpoint to store in the "opensubtitles_url" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/xml-rpc";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            Document call = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            String method = call.getElementsByTagName("methodName").item(0).getTextContent().trim();
            List<Object> params = new ArrayList<>();
            NodeList paramNodes = call.getElementsByTagName("param");
            for (int i = 0; i < paramNodes.getLength(); i++) {
                params.add(readValue(firstElement(paramNodes.item(i), "value")));
            }
            reply = response(answer(method, params));
        } catch (Exception e) {
            reply = "<?xml version=\"1.0\"?><methodResponse><fault><value><struct><member><name>faultCode</name>"
                    + "<value><int>1</int></value></member><member><name>faultString</name><value><string>"
                    + escape(String.valueOf(e.getMessage())) + "</string></value></member></struct></value></fault></methodResponse>";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String method, List<Object> params) throws Exception {
        Map<String, Object> result = new LinkedHashMap<>();
        switch (method) {
            // LogIn ignores every parameter and always returns a fresh random token. The real
            // service checks the user name, password and user agent, and can refuse a login.
            case "LogIn":
                result.put("token", UUID.randomUUID().toString().replace("-", ""));
                break;
            case "SearchSubtitles": {
                List<Object> found = new ArrayList<>();
                // The token in the first parameter is never checked here, in both SearchSubtitles
                // and DownloadSubtitles. The real service answers an unknown or expired token with
                // a 401 status instead of results.
                for (Object query : (List<?>) params.get(1)) {
                    found.addAll(search((Map<?, ?>) query));
                }
                result.put("data", found.isEmpty() ? Boolean.FALSE : found);
                break;
            }
            case "DownloadSubtitles": {
                List<Object> files = new ArrayList<>();
                for (Object id : (List<?>) params.get(1)) {
                    File file = mIds.get(String.valueOf(id));
                    if (file != null) {
                        Map<String, Object> entry = new LinkedHashMap<>();
                        entry.put("idsubtitlefile", String.valueOf(id));
                        entry.put("data", Base64.getEncoder().encodeToString(gzip(Files.readAllBytes(file.toPath()))));
                        files.add(entry);
                    }
                }
                result.put("data", files.isEmpty() ? Boolean.FALSE : files);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
        result.put("status", "200 OK");
        return result;
    }

    private synchronized List<Object> search(Map<?, ?> query) throws Exception {
        List<File> files = new ArrayList<>();
        Object hash = query.get("moviehash");
        Object text = query.get("query");
        if (hash != null) {
            addSubtitles(new File(mFolder, hash.toString()), null, files);
        }
        if (text != null) {
            addSubtitles(mFolder, text.toString().toLowerCase(Locale.ROOT), files);
        }
        List<Object> found = new ArrayList<>();
        for (File file : files) {
            // IDs are given out by this server alone, counting from 1 in the order files are first
            // found, and last only while the process runs. Real subtitle file IDs are fixed by the
            // service.
            String id = String.valueOf(mIds.size() + 1);
            for (Map.Entry<String, File> known : mIds.entrySet()) {
                if (known.getValue().equals(file)) {
                    id = known.getKey();
                }
            }
            mIds.put(id, file);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("IDSubtitleFile", id);
            entry.put("SubFileName", file.getName());
            // Every hit is reported as English whatever the file holds. The query's sublanguageid
            // is never read, because search looks only at moviehash and query. The real service
            // reports each subtitle's own language and filters by the requested languages.
            entry.put("SubLanguageID", "eng");
            entry.put("LanguageName", "English");
            entry.put("SubSize", String.valueOf(file.length()));
            entry.put("SubHash", md5(Files.readAllBytes(file.toPath())));
            found.add(entry);
        }
        return found;
    }

    private static void addSubtitles(File folder, String text, List<File> into) {
        File[] list = folder.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            boolean subtitle = file.isFile() && (name.endsWith(".srt") || name.endsWith(".ass") || name.endsWith(".ssa"));
            if (subtitle && (text == null || name.contains(text))) {
                into.add(file);
            }
        }
    }

    private static Element firstElement(Node parent, String tag) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (tag == null || tag.equals(child.getNodeName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    private static Object readValue(Element value) {
        Element typed = firstElement(value, null);
        if (typed == null) {
            return value.getTextContent();
        }
        String text = typed.getTextContent().trim();
        switch (typed.getNodeName()) {
            case "int":
            case "i4":
                return Integer.parseInt(text);
            case "double":
                return Double.parseDouble(text);
            case "boolean":
                return "1".equals(text);
            case "array": {
                List<Object> items = new ArrayList<>();
                Element data = firstElement(typed, "data");
                for (Node child = data.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element) {
                        items.add(readValue((Element) child));
                    }
                }
                return items;
            }
            case "struct": {
                Map<String, Object> members = new LinkedHashMap<>();
                for (Node child = typed.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element) {
                        members.put(firstElement(child, "name").getTextContent().trim(), readValue(firstElement(child, "value")));
                    }
                }
                return members;
            }
            default:
                return typed.getTextContent();
        }
    }

    private static String response(Object value) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param>");
        writeValue(out, value);
        return out.append("</param></params></methodResponse>").toString();
    }

    private static void writeValue(StringBuilder out, Object value) {
        out.append("<value>");
        if (value instanceof Map) {
            out.append("<struct>");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
                out.append("<member><name>").append(escape(member.getKey().toString())).append("</name>");
                writeValue(out, member.getValue());
                out.append("</member>");
            }
            out.append("</struct>");
        } else if (value instanceof List) {
            out.append("<array><data>");
            for (Object item : (List<?>) value) {
                writeValue(out, item);
            }
            out.append("</data></array>");
        } else if (value instanceof Boolean) {
            out.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else {
            out.append("<string>").append(escape(String.valueOf(value))).append("</string>");
        }
        out.append("</value>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
