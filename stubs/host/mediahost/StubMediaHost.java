// Stub replacement for the media host the kiosk app talks to (SOAP web service, media URLs,
// downloads and the folder list database), for local runs and tests. Every answer is computed
// from the catalog file (see the header of stubs/catalog.txt). JDK only.
package mediahost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubMediaHost {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final DateTimeFormatter HTTP_DATE =
			DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

	record Folder(int order, int treeId, int parentId, String path, String prompt, String desc,
			String descEnglish, boolean rabbi, boolean link) {}

	record MediaFile(int order, String path, String fileName, String title, String ravId, String name,
			String nameEnglish, int length, int size, boolean video, int lengthVideo, int sizeVideo,
			String language) {}

	record Live(boolean video, boolean archive, String name, String nameEnglish, String fileName,
			String accessCode) {}

	private final List<Folder> folders = new ArrayList<>();
	private final List<MediaFile> files = new ArrayList<>();
	private final List<Live> lives = new ArrayList<>();
	private final Path folderDb;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String catalog = args.length > 1 ? args[1] : "stubs/catalog.txt";
		String folderDb = args.length > 2 ? args[2] : "src/main/assets/AndroidKhlDb.mp3";
		HttpServer server = start(port, catalog, folderDb);
		System.out.println("Stub media host at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the host on 127.0.0.1 (port 0 = a free port); stop it with stop(0). */
	public static HttpServer start(int port, String catalogPath, String folderDbPath) throws IOException {
		StubMediaHost host = new StubMediaHost(Path.of(catalogPath), Path.of(folderDbPath));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/KhlWebService.asmx", host::soap);
		server.createContext("/iPhone/GetMediaURL.aspx", host::mediaUrl);
		server.createContext("/Downloads/DownloadByFileID.aspx", host::download);
		server.createContext("/iPhone/AndroidKhlDb.sqlite", host::folderList);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-media-host");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	private StubMediaHost(Path catalog, Path folderDb) throws IOException {
		this.folderDb = folderDb;
		for (String line : Files.readAllLines(catalog, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] c = line.split("\\|", -1);
			switch (c[0]) {
				case "F" -> folders.add(new Folder(folders.size() + 1, Integer.parseInt(c[1]),
						Integer.parseInt(c[2]), c[3], c[4], c[5], c[6], c[7].equals("1"), c[8].equals("1")));
				case "A" -> files.add(new MediaFile(
						(int) files.stream().filter(f -> f.path().equals(c[1])).count() + 1, c[1], c[2], c[3],
						c[4], c[5], c[6], Integer.parseInt(c[7]), Integer.parseInt(c[8]), c[9].equals("1"),
						Integer.parseInt(c[10]), Integer.parseInt(c[11]), c[12]));
				case "L" -> lives.add(new Live(c[1].equals("video"), c[2].equals("archive"), c[3], c[4], c[5],
						c.length > 6 ? c[6] : ""));
				default -> throw new IllegalArgumentException("Bad catalog line: " + line);
			}
		}
	}

	// ---- SOAP ----

	private void soap(HttpExchange ex) throws IOException {
		String method;
		Map<String, String> params = new HashMap<>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
					.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
			Element call = firstElement(body);
			method = call.getLocalName();
			for (Element p = firstElement(call); p != null; p = nextElement(p)) {
				params.put(p.getLocalName(), p.getTextContent());
			}
		} catch (Exception e) {
			fault(ex, "Bad request: " + e);
			return;
		}
		String items = answer(method, name -> params.getOrDefault(name, ""));
		if (items == null) {
			fault(ex, "Unknown method: " + method);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ items + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private interface Params {
		String get(String name);
	}

	/** The Result element's content for a method, or null for an unknown method. */
	private String answer(String method, Params p) {
		StringBuilder sb = new StringBuilder();
		switch (method) {
			case "GetFolderChildrenList" -> folders.stream()
					.filter(f -> String.valueOf(f.parentId()).equals(p.get("ParentID").trim()))
					.filter(f -> !flag(p.get("OnlyVideo")) || leaves(f, true) > 0)
					.forEach(f -> sb.append(folderXml(f)));
			case "GetFolderChildrenListByPath" -> {
				String parent = p.get("ParentPath");
				folders.stream()
						.filter(f -> !parent.isEmpty() && f.path().startsWith(parent + "/")
								&& f.path().indexOf('/', parent.length() + 1) < 0)
						.filter(f -> !flag(p.get("OnlyVideo")) || leaves(f, true) > 0)
						.forEach(f -> sb.append(folderXml(f)));
			}
			case "GetFilesForPath" -> {
				sb.append("<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
						+ "<xs:element name=\"NewDataSet\"/></xs:schema>");
				String diffgram = "diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"";
				StringBuilder rows = new StringBuilder();
				files.stream().filter(f -> f.path().equals(p.get("FilePath")))
						.forEach(f -> rows.append("<Table>").append(fileFields(f)).append("</Table>"));
				sb.append(rows.isEmpty() ? "<" + diffgram + "/>"
						: "<" + diffgram + "><NewDataSet xmlns=\"\">" + rows + "</NewDataSet></diffgr:diffgram>");
			}
			case "GetLiveVideoListWithAccessCode2", "GetNewLiveAudioList2", "GetLiveAudioList2" -> {
				boolean video = method.startsWith("GetLiveVideo");
				boolean archive = p.get("Hozrim").trim().equals("1");
				boolean english = p.get("English").trim().equals("1");
				lives.stream().filter(l -> l.video() == video && l.archive() == archive)
						.forEach(l -> sb.append(element("string", (english ? l.nameEnglish() : l.name()) + ";"
								+ l.fileName() + (l.accessCode().isEmpty() ? "" : ";" + l.accessCode()))));
			}
			case "SearchRabbis" -> folders.stream().filter(Folder::rabbi)
					.filter(f -> matches(p, f.desc()) || matches(p, f.descEnglish()) || matches(p, f.prompt()))
					.forEach(f -> sb.append(folderXml(f)));
			case "SearchFiles" -> {
				String languages = p.get("Language").trim().toUpperCase(Locale.ROOT);
				files.stream().filter(f -> matches(p, f.title()))
						.filter(f -> languages.isEmpty() || languages.contains(f.language()))
						.filter(f -> !flag(p.get("ShortFiles")) || f.length() < 1200)
						.forEach(f -> sb.append("<File>").append(fileFields(f)).append("</File>"));
			}
			default -> {
				return null;
			}
		}
		return sb.toString();
	}

	private static boolean flag(String value) {
		return value.trim().equals("1") || value.trim().equalsIgnoreCase("true");
	}

	/** SearchText against a value: ExactSearch → equal ignoring case, else contains ignoring case. */
	private static boolean matches(Params p, String value) {
		String text = p.get("SearchText").toLowerCase(Locale.ROOT);
		String v = value.toLowerCase(Locale.ROOT);
		return flag(p.get("ExactSearch")) ? v.equals(text) : v.contains(text);
	}

	private static boolean under(String path, Folder f) {
		return path.equals(f.path()) || path.startsWith(f.path() + "/");
	}

	private int leaves(Folder f, boolean videoOnly) {
		return (int) files.stream().filter(m -> under(m.path(), f) && (!videoOnly || m.video())).count();
	}

	private String folderXml(Folder f) {
		int leavesVideo = leaves(f, true);
		boolean edge = folders.stream().noneMatch(c -> c != f && under(c.path(), f));
		return "<Folder>" + element("TreeID", f.treeId())
				+ (f.desc().isEmpty() ? "" : element("PromptDesc", f.desc()))
				+ element("PromptDescEnglish", f.descEnglish()) + element("Prompt", f.prompt())
				+ element("Path", f.path()) + element("ParentID", f.parentId())
				+ element("NumberOfLeaves", leaves(f, false)) + element("NumberOfLeavesVideo", leavesVideo)
				+ element("Order", f.order()) + element("Video", leavesVideo > 0) + element("IsLink", f.link())
				+ element("TreeEdge", edge) + "</Folder>";
	}

	private String fileFields(MediaFile m) {
		int treeId = folders.stream().filter(f -> f.path().equals(m.path())).mapToInt(Folder::treeId)
				.findFirst().orElse(0);
		return element("FileName", m.fileName()) + element("Title", m.title()) + element("RavID", m.ravId())
				+ element("Name", m.name()) + element("Name_English", m.nameEnglish())
				+ element("FileLength", m.length()) + element("FileSize", m.size())
				+ element("FileLengthVideo", m.lengthVideo()) + element("FileSizeVideo", m.sizeVideo())
				+ element("Video", m.video()) + element("Audio", true) + element("HdVideo", m.video())
				+ element("HasContent", false) + element("IsLink", false) + element("TreeID", treeId)
				+ element("Order", m.order());
	}

	private static String element(String name, Object value) {
		return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static void fault(HttpExchange ex, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	// ---- plain HTTP ----

	private void mediaUrl(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		MediaFile m = file(q.get("FileID"));
		if (m == null) {
			notFound(ex);
			return;
		}
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/Downloads/DownloadByFileID.aspx?FileID="
				+ m.fileName() + ("video".equals(q.get("FileType")) ? "&FileType=video" : "");
		send(ex, 200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
	}

	private void download(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		MediaFile m = file(q.get("FileID"));
		boolean video = "video".equals(q.get("FileType")) || "hd".equals(q.get("FileType"));
		if (m == null || (video && !m.video())) {
			notFound(ex);
			return;
		}
		byte[] pattern = (m.fileName() + " ").getBytes(StandardCharsets.US_ASCII);
		// The body holds no real media: it is the file name and a space, repeated and cut off to
		// exactly the catalog's size (sizeVideo for video or hd, else size), while a real media
		// host sends the recorded file itself; for example, a name of "a1" with size 5 gives the
		// bytes "a1 a1".
		byte[] data = new byte[video ? m.sizeVideo() : m.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = pattern[i % pattern.length];
		}
		send(ex, 200, video ? "video/mp4" : "audio/mpeg", data);
	}

	private void folderList(HttpExchange ex) throws IOException {
		if (!Files.isRegularFile(folderDb)) {
			notFound(ex);
			return;
		}
		ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Files.getLastModifiedTime(folderDb).toInstant()));
		send(ex, 200, "application/octet-stream", Files.readAllBytes(folderDb));
	}

	private MediaFile file(String fileId) {
		return files.stream().filter(f -> f.fileName().equals(fileId)).findFirst().orElse(null);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	/** Sends a whole answer with Content-Length; a HEAD request gets the headers only. */
	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
