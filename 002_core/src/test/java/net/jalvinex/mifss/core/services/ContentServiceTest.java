/*
 * Writes and reads content through the services of the shared context. start sets up the storages
 * once: a plain one, a thumbnail storage bounded to 60 by 60, and a copy chained to it. Tests
 * cover stored metadata and bytes, hash checks on read, transformations applied on retrieval, API
 * keys and user tokens, paging, rebuilding a chained storage from its parent, and refusals. Images
 * come from one generated 400 by 300 gradient. The converter test calls /usr/bin/convert directly.
 */
package net.jalvinex.mifss.core.services;

import static net.jalvinex.mifss.core.MifssTestContext.assertRefused;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.jalvinex.mifss.core.MifssTestContext;
import net.jalvinex.mifss.core.configurations.pojo.ApiMode;
import net.jalvinex.mifss.core.configurations.pojo.ContentMetaDataDef;
import net.jalvinex.mifss.core.configurations.pojo.Property;
import net.jalvinex.mifss.core.configurations.pojo.StorageDef;
import net.jalvinex.mifss.core.exceptions.ContentServiceException;
import net.jalvinex.mifss.core.lib.StorageProgressWalker;
import net.jalvinex.mifss.core.lib.db.DataResult;
import net.jalvinex.mifss.core.workers.converters.ImageToPdfConverter;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Content through ContentService and StorageService on the real context, with Debian's
 * ImageMagick.
 */
public class ContentServiceTest {

    /**
     * Filled once by start and shared by all tests of the class.
     */
    private static ContentService contentService;
    private static StorageService storageService;
    private static File photo;
    private static File text;

    @BeforeClass
    public static void start() throws Exception {
        contentService = MifssTestContext.context().getBean(ContentService.class);
        storageService = MifssTestContext.context().getBean(StorageService.class);
        MifssTestContext.createStorage("plainStore", null, null);
        // The width and height properties bound the thumbnails this storage stores.
        StorageDef thumbStore = MifssTestContext.storageDef("thumbStore", "thumbnail", null);
        thumbStore.getProperties().add(new Property("width", "60"));
        thumbStore.getProperties().add(new Property("height", "60"));
        storageService.createStorage(MifssTestContext.SET, thumbStore);
        // thumbCopy is chained to thumbStore, which passes its written content on; thumbCopy
        // itself refuses direct writes.
        MifssTestContext.createStorage("thumbCopy", null, "thumbStore");

        // Red and green vary across the image with blue fixed, so pixels differ by position. For
        // example, pixel (200,150) gets red 200*255/400 = 127 and green 150*255/300 = 127.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, new Color(x * 255 / 400, y * 255 / 300, 128).getRGB());
            }
        }
        photo = new File(MifssTestContext.folder("in"), "photo.png");
        ImageIO.write(image, "png", photo);
        text = new File(MifssTestContext.folder("in"), "report.txt");
        FileUtils.writeStringToFile(text, "plain content", "utf-8");
    }

    /**
     * Verification on: the stored hash is checked while reading. Each read goes to a fresh temp
     * file.
     */
    private static File read(String uuid, String storageName) throws Exception {
        File out = File.createTempFile("read", ".data");
        contentService.retriveContent(out, uuid, storageName, true);
        return out;
    }

    @Test
    public void writesIntoAPlainStorageAndReadsBack() throws Exception {
        ContentMetaDataDef written = contentService.writeContent("notes.txt", text, "plainStore");
        assertEquals("plainStore", written.getStorageName());
        assertEquals("notes.txt", written.getFileName());
        assertEquals("txt", written.getExtension());
        assertEquals("text/plain", written.getMimeType());
        assertEquals(text.length(), (long) written.getDataSize());
        // The stored hash is the SHA-256 hex of the file's bytes.
        assertEquals(DigestUtils.sha256Hex(FileUtils.readFileToByteArray(text)), written.getFileHash());
        // 0 marks content stored untransformed; the thumbnail storage below gives 1.
        assertEquals(0, written.getTransformation());

        assertArrayEquals(FileUtils.readFileToByteArray(text), FileUtils.readFileToByteArray(read(written.getUuid(), "plainStore")));
        assertEquals(written.getFileHash(), contentService.retriveContentMetaData(written.getUuid(), "plainStore").getFileHash());
    }

    @Test
    public void aTransformableStorageStoresTheTransformedFileAndPassesItOnToItsChain() throws Exception {
        ContentMetaDataDef written = contentService.writeContent("photo.png", photo, "thumbStore");
        // The stored name takes the extension of the transformed file, not of the uploaded one.
        assertEquals("photo.jpg", written.getFileName());
        assertEquals(1, written.getTransformation());

        BufferedImage thumbnail = ImageIO.read(read(written.getUuid(), "thumbStore"));
        assertEquals(60, thumbnail.getWidth());
        // 400 by 300 fitted into 60 by 60 keeps the aspect ratio: 60 wide and 300*60/400 = 45
        // high.
        assertEquals(45, thumbnail.getHeight());
        // The chained copy receives the transformed file, not the original, so it is also 60 wide.
        assertEquals(60, ImageIO.read(read(written.getUuid(), "thumbCopy")).getWidth());

        List<ContentMetaDataDef> everywhere = contentService.retriveContentMetaData(written.getUuid());
        // One uuid, stored in both thumbStore and thumbCopy, gives two entries.
        assertEquals(2, everywhere.size());
    }

    @Test
    public void hashVerificationCatchesAChangedPoolFile() throws Exception {
        MifssTestContext.createStorage("hashStore", null, null);
        // A null name is accepted for the write.
        ContentMetaDataDef written = contentService.writeContent(null, text, "hashStore");
        // hashStore's pool folder holds only this file, so the first entry listed is it.
        File poolFile = FileUtils.listFiles(new File(MifssTestContext.BASE, "pools/hashStore"), null, true).iterator().next();
        FileUtils.writeStringToFile(poolFile, "changed", "utf-8");

        try {
            read(written.getUuid(), "hashStore");
            fail("changed content was served");
        } catch (ContentServiceException expected) {
            assertTrue(expected.getMessage().contains("Hash value mismatch"));
        }
        File unverified = File.createTempFile("read", ".data");
        // With verification off, the changed bytes are returned as they are.
        contentService.retriveContent(unverified, written.getUuid(), "hashStore", false);
        assertEquals("changed", FileUtils.readFileToString(unverified, "utf-8"));
    }

    @Test
    public void namedTransformationsGiveRealOutput() throws Exception {
        assertTrue(storageService.listAvailableTransformations().containsAll(List.of("thumbnail", "waterMark", "imageToPdf", "xmlToHtml")));
        String uuid = contentService.writeContent("photo.png", photo, "plainStore").getUuid();

        File thumbnail = contentService.retrieveContentWithTransformation(uuid, "plainStore", "thumbnail", true);
        // No size is given for this retrieval, and the result is 150 pixels wide.
        assertEquals(150, ImageIO.read(thumbnail).getWidth());

        BufferedImage marked = ImageIO.read(contentService.retrieveContentWithTransformation(uuid, "plainStore", "waterMark", true));
        BufferedImage original = ImageIO.read(photo);
        assertEquals(400, marked.getWidth());
        // The middle pixel, (127,127,128) in the original, must change under the watermark.
        assertFalse(new Color(marked.getRGB(200, 150)).equals(new Color(original.getRGB(200, 150))));

        File pdf = contentService.retrieveContentWithTransformation(uuid, "plainStore", "imageToPdf", true);
        // ISO-8859-1 maps each byte to one character, so the binary file can be read as text to
        // check its %PDF header.
        assertTrue(FileUtils.readFileToString(pdf, "ISO-8859-1").startsWith("%PDF"));

        File xml = new File(MifssTestContext.folder("in"), "order.xml");
        FileUtils.writeStringToFile(xml, "<order><item>pen</item></order>", "utf-8");
        String xmlUuid = contentService.writeContent("order.xml", xml, "plainStore").getUuid();
        String html = FileUtils.readFileToString(contentService.retrieveContentWithTransformation(xmlUuid, "plainStore", "xmlToHtml", true), "utf-8");
        // The HTML lists each element's name as a dt term, together with its text.
        assertTrue(html.contains("<dt>item</dt>"));
        assertTrue(html.contains("pen"));

        assertRefused(() -> contentService.retrieveContentWithTransformation(uuid, "plainStore", "noSuchTransformation", true));
    }

    @Test
    public void userTokensReadContentUntilTheyExpire() throws Exception {
        // A key in WRITE mode may generate user tokens; a READ key is refused at the end of this
        // test.
        String writeKey = storageService.createApiKey("plainStore", "tokens", null, ApiMode.WRITE).getHash();
        String readKey = storageService.createApiKey("plainStore", "reader", null, ApiMode.READ).getHash();
        String uuid = contentService.writeContent("photo.png", photo, "plainStore").getUuid();

        String token = storageService.generateUserToken("plainStore", "owner", null, "127.0.0.1", 60, writeKey);
        File plain = contentService.retrieveContentByToken(uuid, "plainStore", token, "127.0.0.1", true);
        assertArrayEquals(FileUtils.readFileToByteArray(photo), FileUtils.readFileToByteArray(plain));

        // A token carrying a transformation name gets the transformed file, the 150-wide thumbnail
        // seen above.
        String thumbnailToken = storageService.generateUserToken("plainStore", "owner", "thumbnail", "127.0.0.1", 60, writeKey);
        assertEquals(150, ImageIO.read(contentService.retrieveContentByToken(uuid, "plainStore", thumbnailToken, "127.0.0.1", true)).getWidth());

        // A negative lifetime gives a token that has already expired.
        String expired = storageService.generateUserToken("plainStore", "owner", null, "127.0.0.1", -1, writeKey);
        assertRefused(() -> contentService.retrieveContentByToken(uuid, "plainStore", expired, "127.0.0.1", true));
        assertRefused(() -> contentService.retrieveContentByToken(uuid, "plainStore", "unknown", "127.0.0.1", true));
        // The token was issued for plainStore, so it is refused for another storage.
        assertRefused(() -> contentService.retrieveContentByToken(uuid, "thumbStore", token, "127.0.0.1", true));
        assertRefused(() -> storageService.generateUserToken("plainStore", "owner", null, "127.0.0.1", 60, readKey));
    }

    @Test
    public void contentIsCountedAndListedInPages() throws Exception {
        MifssTestContext.createStorage("pageStore", null, null);
        for (int i = 0; i < 3; i++) {
            // The same text is written three times under different names, and each write gets its
            // own uuid.
            contentService.writeContent("n" + i + ".txt", text, "pageStore");
        }
        assertEquals(3, contentService.getContentCount("pageStore"));
        // Offset 0 with page size 2: the count is the full 3 and the page holds 2. Offset 2
        // returns the one item left.
        DataResult<ContentMetaDataDef> first = contentService.getContentList("pageStore", 0, 2);
        assertEquals(3, first.getCount());
        assertEquals(2, first.getResultSize());
        DataResult<ContentMetaDataDef> second = contentService.getContentList("pageStore", 2, 2);
        assertEquals(1, second.getList().size());
        assertFalse(first.getList().get(0).getUuid().equals(second.getList().get(0).getUuid()));
    }

    @Test
    public void aChainedStorageIsRecreatedFromItsParent() throws Exception {
        MifssTestContext.createStorage("recParent", null, null);
        MifssTestContext.createStorage("recChild", null, "recParent");
        MifssTestContext.createStorage("recSibling", null, "recParent");
        String first = contentService.writeContent("a.txt", text, "recParent").getUuid();
        String second = contentService.writeContent("b.png", photo, "recParent").getUuid();
        // Only the child's pool files are deleted; its metadata rows are not touched here.
        FileUtils.cleanDirectory(new File(MifssTestContext.BASE, "pools/recChild"));

        List<String> progress = new ArrayList<>();
        // The walker records the total once, then each step as current/total.
        storageService.recreateCompleteContentForStorage("recChild", new StorageProgressWalker() {
            public void setSize(long size) {
                progress.add("size " + size);
            }

            public void onProgress(long numberOfFiles, long currentFileNumber) {
                progress.add(currentFileNumber + "/" + numberOfFiles);
            }
        });
        // Two parent items give size 2, then 1/2 and 2/2, in that order.
        assertEquals(List.of("size 2", "1/2", "2/2"), progress);
        assertEquals(2, contentService.getContentCount("recChild"));
        assertArrayEquals(FileUtils.readFileToByteArray(text), FileUtils.readFileToByteArray(read(first, "recChild")));
        assertArrayEquals(FileUtils.readFileToByteArray(photo), FileUtils.readFileToByteArray(read(second, "recChild")));
        // The sibling got both items from the parent's writes and is not changed by rebuilding
        // recChild.
        assertEquals(2, contentService.getContentCount("recSibling"));
        // recParent is chained to nothing, so it cannot be rebuilt; the walker is never reached.
        assertRefused(() -> storageService.recreateCompleteContentForStorage("recParent", null));
    }

    @Test
    public void writeRefusals() throws Exception {
        assertRefused(() -> contentService.writeContent(null, text, "noSuchStorage"));
        // A chained storage refuses direct writes.
        assertRefused(() -> contentService.writeContent(null, text, "thumbCopy"));
        assertRefused(() -> contentService.writeContent(null, new File(MifssTestContext.BASE, "missing.txt"), "plainStore"));

        StorageDef markMissing = MifssTestContext.storageDef("markMissing", "waterMark", null);
        // The watermark image points at a file that does not exist. Creating the storage succeeds,
        // but writing to it is refused.
        markMissing.getProperties().add(new Property("waterMarkImage", new File(MifssTestContext.BASE, "missing.png").getPath()));
        storageService.createStorage(MifssTestContext.SET, markMissing);
        assertRefused(() -> contentService.writeContent("photo.png", photo, "markMissing"));
    }

    @Test(timeout = 60000)
    public void aConverterEndsAfterMuchOutput() throws Exception {
        assertTrue(new ImageToPdfConverter().exec(new String[] {"/usr/bin/convert", "-size", "100x100", "xc:white", "txt:-"}));
    }
}
