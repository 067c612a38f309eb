/*
 * Answers every request under /api/v2/ through one handler, which builds a route key from the
 * method, the first one or two path segments and the segment count, then dispatches to upload,
 * download, metadata or token generation. The services come from the Spring context once, in the
 * constructor. All requests share them, and requests run on a cached thread pool, so the services
 * are used from several threads at once. Any exception becomes a 400 carrying the innermost
 * cause's message, and the exchange is closed in every case. Temporary upload folders and sent
 * files are deleted afterwards.
 */
package net.jalvinex.mifss.core.ws;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.jalvinex.mifss.core.configurations.pojo.ApiMode;
import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.lib.MifssProperties;
import net.jalvinex.mifss.core.managers.StorageManager;
import net.jalvinex.mifss.core.services.ContentService;
import net.jalvinex.mifss.core.services.StorageService;
import net.jalvinex.mifss.core.workers.interfaces.FileHandler;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Serves the /api/v2 routes that the client library calls, on the JDK's HTTP server, over the
 * services of one MifssContext.xml context. A refused call answers 400 with the reason as JSON
 * {"message": ...}.
 */
public class MifssWsServer {

	/**
	 * The context is bound to this prefix, and handle strips its length from each path, so path[0]
	 * is the first segment after it.
	 */
	private static final String PREFIX = "/api/v2/";

	// names of the headers, query parameters and multipart part that the client sends
	private static final String STORAGE_NAME = "storage-name";
	private static final String API_KEY = "api-key";
	private static final String FILE_NAME = "file-name";
	private static final String FILE_UPLOAD = "multipartFile";
	private static final String UUID = "uuid";
	private static final String TOKEN_OWNER = "token-owner";
	/**
	 * Query parameter names; parseQuery drops a parameter whose value is empty, so such a
	 * parameter counts as absent.
	 */
	private static final String TRANSFORMATION = "transformationName";
	private static final String EXPIRY = "secondsUntilExpiry";
	private static final String INLINE = "inline";

	private static Logger logger = Logger.getLogger(MifssWsServer.class);

	private final StorageService storageService;
	private final ContentService contentService;
	private final StorageManager storageManager;
	private final FileHandler fileHandler;
	/**
	 * Token lifetime in seconds when a token request gives none; it is read once, at construction.
	 */
	private final int tokenDefaultExpiry;
	/**
	 * One mapper, shared by all request threads.
	 */
	private final ObjectMapper jsonMapper = new ObjectMapper();
	private final HttpServer httpServer;

	public MifssWsServer(ApplicationContext context, int port) throws IOException {
		storageService = context.getBean(StorageService.class);
		contentService = context.getBean(ContentService.class);
		storageManager = context.getBean(StorageManager.class);
		fileHandler = context.getBean(FileHandler.class);
		tokenDefaultExpiry = context.getBean(MifssProperties.class).getTokenDefaultExpiry();
		// A backlog of 0 lets the system choose the queue length.
		httpServer = HttpServer.create(new InetSocketAddress(port), 0);
		// A single context for the prefix, so every path below it reaches handle, including
		// unknown ones, which handle answers with 404.
		httpServer.createContext(PREFIX, this::handle);
		// A cached pool gives each request a new or reused thread, so a slow download does not
		// hold up the others.
		httpServer.setExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Loads MifssContext.xml and serves on the port of the server.port setting.
	 */
	public static void main(String... args) throws Exception {
		ApplicationContext context = new ClassPathXmlApplicationContext("MifssContext.xml");
		// The port comes from MifssProperties, not from the arguments.
		MifssWsServer server = new MifssWsServer(context, context.getBean(MifssProperties.class).getServerPort());
		server.start();
		logger.info("Serving " + PREFIX + " on port " + server.getPort());
	}

	public void start() {
		httpServer.start();
	}

	public void stop() {
		// A delay of 0 closes at once, without waiting for exchanges still in progress.
		httpServer.stop(0);
	}

	public int getPort() {
		// The bound port, which differs from the argument when 0 was passed.
		return httpServer.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			// For example, /api/v2/file/key/a/x/b/y/c splits into 7 segments. That gives the route
			// GET file/key 7 and passes a, b and c as key, storage and uuid; the segments between
			// them are not compared.
			String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			// The segment count is part of the key, so a path with extra or missing segments falls
			// to the 404 default rather than indexing past the array.
			String route = method + " " + path[0] + (path.length > 1 ? "/" + path[1] : "") + " " + path.length;

			switch (route) {
			case "POST file 1":
				upload(exchange);
				break;
			case "GET file/key 7":
				downloadByKey(exchange, path[2], path[4], path[6], query);
				break;
			case "GET file/token 5":
				downloadByToken(exchange, path[2], path[4], query);
				break;
			case "GET metadata 1":
				// The read key is checked before the content is looked up; uuid, storage and key
				// all come from the query.
				storageService.verifyApiKey(query.get(STORAGE_NAME), query.get(API_KEY), ApiMode.READ);
				sendJson(exchange, contentService.retriveContentMetaData(query.get(UUID), query.get(STORAGE_NAME)));
				break;
			case "POST token 1":
				// A non-numeric secondsUntilExpiry throws NumberFormatException, which the catch
				// answers as 400.
				int seconds = query.containsKey(EXPIRY) ? Integer.parseInt(query.get(EXPIRY)) : tokenDefaultExpiry;
				sendJson(exchange, storageManager.generateUserToken(query.get(STORAGE_NAME), query.get(TOKEN_OWNER),
						query.get(TRANSFORMATION), connectionInfo(exchange), seconds, query.get(API_KEY)));
				break;
			default:
				// Only an unknown route gets 404; every failure inside a route gets 400.
				sendJson(exchange, 404, error("No route for " + method + " " + exchange.getRequestURI().getPath()));
			}
		} catch (Exception x) {
			logger.error("Request " + exchange.getRequestURI() + " refused.", x);
			// If a response was already under way when the failure came, this second send can
			// itself fail; the finally still closes the exchange.
			sendJson(exchange, 400, error(reason(x)));
		} finally {
			// Closing ends the exchange whether or not a response was sent.
			exchange.close();
		}
	}

	/**
	 * The part is saved under its file name in a folder of its own, so the stored item keeps that
	 * name's extension and MIME type.
	 */
	private void upload(HttpExchange exchange) throws Exception {
		String storageName = header(exchange, STORAGE_NAME);
		String fileName = header(exchange, FILE_NAME);
		// Headers are read before the body, so a missing header or a key without write mode is
		// refused before any upload bytes are stored.
		storageService.verifyApiKey(storageName, header(exchange, API_KEY), ApiMode.WRITE);

		// A fresh folder per request, so two uploads with the same name do not collide.
		File folder = Files.createTempDirectory("mifss_upload").toFile();
		try {
			// Parts are read in stream order, and parts before multipartFile are skipped without
			// being stored.
			FileItemIterator items = new FileUpload().getItemIterator(uploadContext(exchange));
			while (items.hasNext()) {
				FileItemStream item = items.next();
				if (FILE_UPLOAD.equals(item.getFieldName())) {
					// new File(fileName).getName() keeps only the last path element, so a/b.txt is
					// saved as b.txt inside the folder.
					File file = new File(folder, new File(fileName).getName());
					try (InputStream in = item.openStream()) {
						Files.copy(in, file.toPath());
					}
					// The metadata of the stored item is the response body.
					sendJson(exchange, contentService.writeContent(fileName, file, storageName));
					return;
				}
			}
			// Reached when the body has no part of that name; the finally still removes the
			// folder.
			throw new IllegalArgumentException("Part " + FILE_UPLOAD + " not found in request.");
		} finally {
			// Runs after writeContent returns, so the content service must be done with the file
			// by then.
			FileUtils.deleteQuietly(folder);
		}
	}

	private void downloadByKey(HttpExchange exchange, String apiKey, String storageName, String uuid, Map<String, String> query) throws Exception {
		storageService.verifyApiKey(storageName, apiKey, ApiMode.READ);
		// Fetched first: it gives the stored name for the response, and it refuses an unknown uuid
		// before any temporary file is made.
		ContentMetaDataDef contentMetaDataDef = contentService.retriveContentMetaData(uuid, storageName);
		File file;
		if (query.get(TRANSFORMATION) != null) {
			// The extension of the transformed file later names the response, for example a .jpg
			// result turns photo.png into photo.jpg.
			file = contentService.retrieveContentWithTransformation(uuid, storageName, query.get(TRANSFORMATION), true);
		} else {
			// The .tmp suffix marks raw content, so sendFile keeps the stored name unchanged.
			file = File.createTempFile(uuid, ".tmp");
			contentService.retriveContent(file, uuid, storageName, true);
		}
		sendFile(exchange, contentMetaDataDef, file, query);
	}

	/**
	 * The route names no storage, so the token is tried on each storage that holds the uuid; it
	 * is accepted only on its own.
	 */
	private void downloadByToken(HttpExchange exchange, String token, String uuid, Map<String, String> query) throws Exception {
		// Thrown only when no storage holds the uuid; otherwise the last storage's exception is
		// thrown.
		Exception refusal = new IllegalArgumentException("Content " + uuid + " not found.");
		for (ContentMetaDataDef contentMetaDataDef : contentService.retriveContentMetaData(uuid)) {
			File file;
			try {
				// The client's address goes along with the token.
				file = contentService.retrieveContentByToken(uuid, contentMetaDataDef.getStorageName(), token, connectionInfo(exchange), true);
			} catch (Exception x) {
				refusal = x;
				continue;
			}
			sendFile(exchange, contentMetaDataDef, file, query);
			return;
		}
		throw refusal;
	}

	/**
	 * Sends the file under the stored name; a transformation's result gives the name its own
	 * extension, while the raw content comes in a ".tmp" file.
	 */
	private void sendFile(HttpExchange exchange, ContentMetaDataDef contentMetaDataDef, File file, Map<String, String> query) throws IOException {
		try {
			String extension = fileHandler.getFileExtension(file.getName());
			// For raw content in a file such as abc123.tmp, the extension is tmp and the name
			// stays notes.txt. A result ending in .pdf turns photo.png into photo.pdf.
			String name = "tmp".equals(extension) ? contentMetaDataDef.getFileName()
					: fileHandler.replaceFileExtension(contentMetaDataDef.getFileName(), extension);
			String mimeType = fileHandler.getMimeType(file);
			// When the type cannot be determined, application/octet-stream is sent.
			exchange.getResponseHeaders().set("Content-Type", mimeType != null ? mimeType : "application/octet-stream");
			// inline applies only when the parameter parses as true, case ignored; if it is absent
			// or holds any other value, the file goes as an attachment.
			exchange.getResponseHeaders().set("Content-Disposition",
					(Boolean.parseBoolean(query.get(INLINE)) ? "inline" : "attachment") + "; filename=" + name);
			// The length is declared up front, so exactly file.length() bytes must follow.
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		} finally {
			// sendFile owns the file it is given and deletes it whether or not sending succeeds.
			FileUtils.deleteQuietly(file);
		}
	}

	private void sendJson(HttpExchange exchange, Object body) throws IOException {
		sendJson(exchange, 200, body);
	}

	private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
		// The body is serialized before the headers, so a serialization failure happens before any
		// status is sent and can still be answered with 400.
		byte[] bytes = jsonMapper.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> error(String message) {
		// Serializes as {"message": ...}, the shape the client reads into ErrorResponse.
		return Collections.singletonMap("message", message);
	}

	/**
	 * The innermost cause says most precisely why a call was refused.
	 */
	private static String reason(Throwable x) {
		// For a chain A caused by B caused by C, the reason is C's message, or C's toString when C
		// has no message.
		while (x.getCause() != null) {
			x = x.getCause();
		}
		return x.getMessage() != null ? x.getMessage() : x.toString();
	}

	private static String header(HttpExchange exchange, String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		// A missing header becomes a 400 naming it.
		if (value == null) {
			throw new IllegalArgumentException("Header " + name + " is missing.");
		}
		return value;
	}

	private static String connectionInfo(HttpExchange exchange) {
		// The remote end's IP address as text.
		return exchange.getRemoteAddress().getAddress().getHostAddress();
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			// a parameter without a value, as the client sends a null transformation, is left out
			for (String pair : rawQuery.split("&")) {
				// A limit of 2 keeps an = inside the value, so a=b=c gives a mapped to b=c.
				String[] nameValue = pair.split("=", 2);
				if (nameValue.length > 1 && !nameValue[1].isEmpty()) {
					// URLDecoder turns + into a space. A later pair with the same name replaces an
					// earlier one.
					query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static UploadContext uploadContext(HttpExchange exchange) {
		// Adapts the exchange for commons-fileupload, which takes the multipart boundary from the
		// Content-Type header.
		return new UploadContext() {
			@Override
			public String getCharacterEncoding() {
				return StandardCharsets.UTF_8.name();
			}

			@Override
			public String getContentType() {
				return exchange.getRequestHeaders().getFirst("Content-Type");
			}

			@Override
			public int getContentLength() {
				// Narrows the long length to int; a missing header gives -1 here as well.
				return (int) contentLength();
			}

			@Override
			public long contentLength() {
				String length = exchange.getRequestHeaders().getFirst("Content-Length");
				// -1 means the length is unknown; a non-numeric header throws
				// NumberFormatException.
				return length != null ? Long.parseLong(length) : -1;
			}

			@Override
			public InputStream getInputStream() {
				// The request body can be read only once, by the part iterator.
				return exchange.getRequestBody();
			}
		};
	}
}
