/*
 * Runs the client classes end to end against a server started in the same JVM. startServer
 * configures the test context, picks a free port and starts MifssWsServer through its main. It
 * then creates the set clientSet with one storage, whose read and write keys go into the shared
 * configuration. Every test shares the static port, configuration and two sample files, and each
 * test uploads its own content so it depends only on what it uploaded. The checks cover names,
 * bytes, sizes, hashes, transformations, and the server's reasons for refusal, which arrive as the
 * ErrorResponse message inside a MifssClientException.
 */
package net.jalvinex.mifss.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import net.jalvinex.mifss.client.config.ServerConfiguration;
import net.jalvinex.mifss.client.config.StorageConfiguration;
import net.jalvinex.mifss.client.exception.MifssClientException;
import net.jalvinex.mifss.client.pojos.ContentMetaDataDef;
import net.jalvinex.mifss.client.pojos.UserToken;
import net.jalvinex.mifss.core.MifssTestContext;
import net.jalvinex.mifss.core.configurations.pojo.ApiMode;
import net.jalvinex.mifss.core.configurations.pojo.StorageSetDef;
import net.jalvinex.mifss.core.lib.AppContext;
import net.jalvinex.mifss.core.services.StorageService;
import net.jalvinex.mifss.core.ws.MifssWsServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client library against the real server, started by its main on a free port.
 */
public class MifssClientTest {

    /**
     * Chosen once in startServer, before any client configuration is built, and used by every
     * later connection.
     */
    private static int port;
    /**
     * Shared configuration for clientStore holding both keys. A test that needs other keys builds
     * its own configuration from this one's server configuration rather than changing it.
     */
    private static StorageConfiguration config;
    /**
     * Sample files written in startServer: text holds "client content", and photo is a PNG used
     * wherever a transformation is needed.
     */
    private static File text;
    private static File photo;

    /**
     * Runs once before all tests, and the order matters: the test context is configured before the
     * server loads its context, server.port is set before main reads it, and the set exists before
     * createStorage adds a storage to it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        MifssTestContext.configure();
        // Binding port 0 lets the system pick a free port. The socket closes at once so the server
        // can bind the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // main takes its port from MifssProperties.getServerPort; these tests depend on that value
        // following this system property.
        System.setProperty("server.port", String.valueOf(port));
        // main returns once the server is started, and the server keeps answering on its own
        // threads for the whole run; no test stops it.
        MifssWsServer.main();

        StorageSetDef set = new StorageSetDef();
        set.setName("clientSet");
        // The services are reached through AppContext, which holds the context that main loaded.
        AppContext.getApplicationContext().getBean(StorageService.class).createStorageSetDefintion(set);
        config = createStorage("clientStore", null);

        text = new File(MifssTestContext.folder("in"), "notes.txt");
        FileUtils.writeStringToFile(text, "client content", "utf-8");
        photo = new File(MifssTestContext.folder("in"), "photo.png");
        // A 400 by 300 image; the thumbnail checks expect the result to be 150 pixels wide.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
    }

    /**
     * A storage of the set clientSet, with the client's configuration holding its read and write keys.
     */
    private static StorageConfiguration createStorage(String name, String transformation) throws Exception {
        StorageService storageService = AppContext.getApplicationContext().getBean(StorageService.class);
        // When transformation is given, the storage applies it to stored items, and readsMetadata
        // expects their metadata to report transformation 1.
        storageService.createStorage("clientSet", MifssTestContext.storageDef(name, transformation, null));
        StorageConfiguration storage = new StorageConfiguration(new ServerConfiguration("localhost", port));
        storage.setStorageName(name);
        // The hash of each created key is the value the client sends as its API key.
        storage.setReadApiKey(storageService.createApiKey(name, "reader", null, ApiMode.READ).getHash());
        storage.setWriteApiKey(storageService.createApiKey(name, "writer", null, ApiMode.WRITE).getHash());
        return storage;
    }

    private static String upload(File file) throws Exception {
        // Uploads with the shared write key and keeps only the uuid the server assigned.
        return new MifssFileUploader(config).uploadFile(file).getUuid();
    }

    private static void assertRefused(MifssClientException refusal, String reason) {
        assertNotNull(refusal.getErrorResponse());
        // The server's message doubles as the assertion text, so a mismatch shows what the server
        // actually said.
        assertTrue(refusal.getErrorResponse().getMessage(), refusal.getErrorResponse().getMessage().contains(reason));
    }

    @Test
    public void theStartServesTheApiOnThePortOfTheProperties() throws Exception {
        // A path under /api/v2/ with no route gets a 404 whose JSON body has a message field,
        // which proves the server listens on the chosen port.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/api/v2/nothing").openConnection();
        assertEquals(404, connection.getResponseCode());
        assertTrue(IOUtils.toString(connection.getErrorStream(), StandardCharsets.UTF_8).contains("\"message\""));
    }

    @Test
    public void uploadsAFileAStreamAndANamedFile() throws Exception {
        MifssFileUploader uploader = new MifssFileUploader(config);
        ContentMetaDataDef fromFile = uploader.uploadFile(text);
        assertEquals("clientStore", fromFile.getStorageName());
        assertEquals("notes.txt", fromFile.getFileName());
        assertEquals("txt", fromFile.getExtension());
        assertEquals("text/plain", fromFile.getMimeType());
        assertEquals(text.length(), (long) fromFile.getDataSize());
        // The stored hash is the SHA-256 hex of the uploaded bytes.
        assertEquals(DigestUtils.sha256Hex(FileUtils.readFileToByteArray(text)), fromFile.getFileHash());

        // A name given with the file replaces the file's own name in the metadata.
        assertEquals("renamed.txt", uploader.uploadFile(text, "renamed.txt").getFileName());
        ContentMetaDataDef fromStream = uploader.uploadFile(new ByteArrayInputStream("streamed".getBytes()), "stream.txt");
        assertEquals("stream.txt", fromStream.getFileName());
        // "streamed" is 8 ASCII characters, so the stream stores 8 bytes.
        assertEquals(8L, (long) fromStream.getDataSize());
    }

    @Test
    public void downloadsWithTheReadKey() throws Exception {
        String uuid = upload(text);
        MifssFileDownloader downloader = new MifssFileDownloader(config);
        // Without a folder, the downloader writes into a new temporary folder whose name starts
        // with mifss_client_, keeping the stored file name.
        File fresh = downloader.download(uuid);
        assertEquals("notes.txt", fresh.getName());
        assertTrue(fresh.getParentFile().getName().startsWith("mifss_client_"));
        assertArrayEquals(FileUtils.readFileToByteArray(text), FileUtils.readFileToByteArray(fresh));

        File folder = MifssTestContext.folder("downloads");
        // With a folder, the file lands directly in it under the stored name.
        File given = downloader.download(uuid, folder.getPath());
        assertEquals(new File(folder, "notes.txt"), given);
        assertArrayEquals(FileUtils.readFileToByteArray(text), FileUtils.readFileToByteArray(given));
    }

    @Test
    public void downloadsWithATransformation() throws Exception {
        String uuid = upload(photo);
        MifssFileDownloader downloader = new MifssFileDownloader(config);
        File thumbnail = downloader.downloadWithTransormation(uuid, "thumbnail");
        // The server names a transformed result by the stored name plus the result's extension, so
        // photo.png becomes photo.jpg.
        assertEquals("photo.jpg", thumbnail.getName());
        assertEquals(150, ImageIO.read(thumbnail).getWidth());
        // imageToPdf gives a PDF, so the name becomes photo.pdf.
        File pdf = downloader.downloadWithTransormation(uuid, "imageToPdf", MifssTestContext.folder("downloads").getPath());
        assertEquals("photo.pdf", pdf.getName());
    }

    @Test
    public void downloadsByToken() throws Exception {
        String uuid = upload(photo);
        MifssTokenGenerator tokens = new MifssTokenGenerator(config);
        MifssFileDownloader downloader = new MifssFileDownloader(config);
        // A token with no transformation returns the original bytes.
        File plain = downloader.downloadByToken(uuid, tokens.generate("owner").getTokenValue());
        assertArrayEquals(FileUtils.readFileToByteArray(photo), FileUtils.readFileToByteArray(plain));

        String thumbnailToken = tokens.generate("owner", "thumbnail").getTokenValue();
        File thumbnail = downloader.downloadByToken(uuid, thumbnailToken, MifssTestContext.folder("downloads").getPath());
        assertEquals("photo.jpg", thumbnail.getName());
        assertEquals(150, ImageIO.read(thumbnail).getWidth());

        // Two values must both be refused with a message about the user token: a token whose
        // lifetime is minus one second, so it is already past, and a value no storage issued.
        for (String refused : new String[] {tokens.generate("owner", null, -1).getTokenValue(), "unknown"}) {
            try {
                downloader.downloadByToken(uuid, refused);
                fail("token " + refused + " was accepted");
            } catch (MifssClientException expected) {
                assertRefused(expected, "User token");
            }
        }
    }

    @Test
    public void readsMetadata() throws Exception {
        String uuid = upload(text);
        ContentMetaDataDef metaData = new MifssMetaDataRetriever(config).get(uuid);
        assertEquals(uuid, metaData.getUuid());
        assertEquals("clientStore", metaData.getStorageName());
        assertEquals("notes.txt", metaData.getFileName());
        // Content stored as uploaded reports transformation 0.
        assertEquals(0, metaData.getTransformation());

        // A second storage with the thumbnail transformation, to check that transformed storage
        // shows in the metadata.
        StorageConfiguration thumbnails = createStorage("clientThumbnails", "thumbnail");
        ContentMetaDataDef stored = new MifssFileUploader(thumbnails).uploadFile(photo);
        assertEquals(1, stored.getTransformation());
        assertEquals(1, new MifssMetaDataRetriever(thumbnails).get(stored.getUuid()).getTransformation());
    }

    @Test
    public void generatesTokensInItsThreeForms() throws Exception {
        MifssTokenGenerator tokens = new MifssTokenGenerator(config);
        UserToken plain = tokens.generate("alice");
        assertEquals("alice", plain.getTokenOwner());
        assertEquals("clientStore", plain.getStorageName());
        // Without an expiry the server uses its default, which these checks expect to be one hour.
        // One hour is 3,600,000 ms; the lower bound of 3,500,000 allows up to 100 seconds between
        // issuing the token and this line.
        long hour = plain.getValidUntil().getTime() - System.currentTimeMillis();
        assertTrue(hour > 3500_000 && hour <= 3600_000);

        assertEquals("thumbnail", tokens.generate("bob", "thumbnail").getTransformationName());
        UserToken shortLived = tokens.generate("carol", "thumbnail", 60);
        // The third argument is seconds, so 60 gives at most 60,000 ms of life.
        assertTrue(shortLived.getValidUntil().getTime() - System.currentTimeMillis() <= 60_000);
        assertTrue(!plain.getTokenValue().equals(shortLived.getTokenValue()));
    }

    @Test
    public void builtUrisOpenInlineOrAsAttachment() throws Exception {
        String uuid = upload(text);
        MifssUriBuilder uris = new MifssUriBuilder(config);
        HttpURLConnection inline = (HttpURLConnection) uris.getFileDownloadUri(uuid, true).toURL().openConnection();
        // inline=true gives an inline disposition, and raw content keeps its stored name
        // notes.txt.
        assertEquals("inline; filename=notes.txt", inline.getHeaderField("Content-Disposition"));
        try (InputStream in = inline.getInputStream()) {
            assertArrayEquals(FileUtils.readFileToByteArray(text), IOUtils.toByteArray(in));
        }
        assertEquals("attachment; filename=notes.txt",
                uris.getFileDownloadUri(uuid, false).toURL().openConnection().getHeaderField("Content-Disposition"));

        String photoUuid = upload(photo);
        URL thumbnail = uris.getFileDownloadUri(photoUuid, "thumbnail").toURL();
        // A URI naming a transformation returns the thumbnail as a JPEG.
        assertEquals("image/jpeg", thumbnail.openConnection().getContentType());
        String token = new MifssTokenGenerator(config).generate("owner").getTokenValue();
        assertEquals("inline; filename=photo.png",
                uris.getFileDownloadByTokenUri(token, photoUuid, true).toURL().openConnection().getHeaderField("Content-Disposition"));
    }

    @Test
    public void refusedCallsCarryTheServerReason() throws Exception {
        String uuid = upload(text);
        // A separate configuration keeps the shared one intact. Its read key is unknown, and its
        // write key is really a read key, so each call fails on a different check.
        StorageConfiguration wrongKey = new StorageConfiguration(config.getServerConfiguration());
        wrongKey.setStorageName("clientStore");
        wrongKey.setReadApiKey("wrong");
        wrongKey.setWriteApiKey(config.getReadApiKey());
        try {
            new MifssMetaDataRetriever(wrongKey).get(uuid);
            fail("wrong key accepted");
        } catch (MifssClientException expected) {
            // The server answers with the innermost cause's message, so the check matches that
            // text.
            assertRefused(expected, "Api key wrong not found");
        }
        try {
            new MifssFileUploader(wrongKey).uploadFile(text);
            fail("read key accepted for a write");
        } catch (MifssClientException expected) {
            assertRefused(expected, "incorrect api mode");
        }
        try {
            // An unknown uuid must fail on the metadata lookup before any content is fetched.
            new MifssFileDownloader(config).download("no-such-uuid");
            fail("unknown uuid served");
        } catch (MifssClientException expected) {
            assertRefused(expected, "not found");
        }
    }
}
