/*
 * Builds theme archives in memory with the zip and put helpers and hands them to UIThemeProcessor
 * with a work folder under the JUnit temp directory. Results are read back by unpacking the
 * archive bytes replaceImage returns with entries, and through varsFromZip and writeImageToStream
 * on the same processor. Those later calls show that the processor keeps the updated archive it
 * returns. One test instead writes a real zip file and runs the command-line entry on a work
 * folder and the archive path.
 */
package com.torsanor.cmx.server.datalayer.repository.ui.theme;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the theme unpacker through its command-line entry, and the image, variable and template
 * updates on the in-memory theme archive.
 */
class UIThemeProcessorTest {

    /**
     * JUnit supplies a fresh directory for each test, so each test can create its own "work"
     * folder under it.
     */
    @TempDir
    Path tmp;

    @Test
    void mainUnpacksThemeArchiveIntoWorkDir() throws IOException {
        byte[] logo = {1, 2, 3, 4};
        File zip = tmp.resolve("theme.zip").toFile();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // The variables file is written as ISO-8859-1, the encoding Properties uses for byte
            // streams.
            put(zos, UIThemeProcessor.VAR_FILE, "logo_image=logo.png\n".getBytes(StandardCharsets.ISO_8859_1));
            put(zos, UIThemeProcessor.CSS_TEMPLATE, "body { color: ${main}; }".getBytes(StandardCharsets.UTF_8));
            put(zos, "logo.png", logo);
        }
        Path work = Files.createDirectory(tmp.resolve("work"));

        // Arguments go in this order: the work folder first, then the archive path.
        UIThemeProcessor.main(new String[] {work.toString(), zip.getPath()});

        // The template comes out byte for byte, with ${main} left unreplaced by unpacking.
        assertEquals("body { color: ${main}; }",
                new String(Files.readAllBytes(work.resolve(UIThemeProcessor.CSS_TEMPLATE)), StandardCharsets.UTF_8));
        assertArrayEquals(logo, Files.readAllBytes(work.resolve("logo.png")));
        assertEquals("logo_image=logo.png\n",
                new String(Files.readAllBytes(work.resolve(UIThemeProcessor.VAR_FILE)), StandardCharsets.ISO_8859_1));
    }

    @Test
    void replaceImageSwapsEntryAndVariableAndDropsCachedFile() throws IOException {
        byte[] oldLogo = {1, 2};
        byte[] newLogo = {7, 8, 9};
        // Arguments alternate entry name and content: variables, the old logo, then the CSS
        // template.
        byte[] theme = zip(UIThemeProcessor.VAR_FILE, bytes("logo_image=old.png\nmain=blue\n"),
                "old.png", oldLogo, UIThemeProcessor.CSS_TEMPLATE, bytes("css"));
        Path work = Files.createDirectory(tmp.resolve("work"));
        // A copy of the old image sits in the work folder, as if unpacked there earlier; the test
        // expects replaceImage to delete it.
        Files.write(work.resolve("old.png"), oldLogo);
        UIThemeProcessor processor = new UIThemeProcessor(work.toFile(), theme);

        Map<String, byte[]> entries = entries(
                processor.replaceImage(UIThemeProcessor.LOGO_IMAGE_VAR_NAME, "new.png", newLogo));

        assertFalse(entries.containsKey("old.png"));
        assertArrayEquals(newLogo, entries.get("new.png"));
        // Entries that have nothing to do with the image are carried over unchanged.
        assertArrayEquals(bytes("css"), entries.get(UIThemeProcessor.CSS_TEMPLATE));
        Properties vars = processor.varsFromZip();
        assertEquals("new.png", vars.getProperty(UIThemeProcessor.LOGO_IMAGE_VAR_NAME));
        // Variables other than the replaced one keep their values.
        assertEquals("blue", vars.getProperty("main"));
        assertFalse(Files.exists(work.resolve("old.png")));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        processor.writeImageToStream(UIThemeProcessor.LOGO_IMAGE_VAR_NAME, image);
        assertArrayEquals(newLogo, image.toByteArray());
    }

    @Test
    void replaceImageWithoutNameRemovesImageAndVariable() throws IOException {
        // The background variable names bg.jpg, which is the archive's only image entry.
        byte[] theme = zip(UIThemeProcessor.VAR_FILE, bytes("login_bg_image=bg.jpg\n"), "bg.jpg", new byte[] {5});
        UIThemeProcessor processor = new UIThemeProcessor(tmp.toFile(), theme);

        Map<String, byte[]> entries = entries(
                processor.replaceImage(UIThemeProcessor.LOGIN_BG_IMAGE_VAR_NAME, null, null));

        assertFalse(entries.containsKey("bg.jpg"));
        assertNull(processor.varsFromZip().getProperty(UIThemeProcessor.LOGIN_BG_IMAGE_VAR_NAME));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        processor.writeImageToStream(UIThemeProcessor.LOGIN_BG_IMAGE_VAR_NAME, image);
        // Once the variable is gone, writeImageToStream writes no bytes and throws nothing.
        assertEquals(0, image.size());
    }

    @Test
    void replaceImageInArchiveWithoutVariablesStartsThem() throws IOException {
        byte[] logo = {3, 4};
        // The archive has no variables file, only the CSS template.
        UIThemeProcessor processor =
                new UIThemeProcessor(tmp.toFile(), zip(UIThemeProcessor.CSS_TEMPLATE, bytes("css")));

        processor.replaceImage(UIThemeProcessor.LOGO_IMAGE_VAR_NAME, "logo.png", logo);

        assertEquals("logo.png", processor.varsFromZip().getProperty(UIThemeProcessor.LOGO_IMAGE_VAR_NAME));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        processor.writeImageToStream(UIThemeProcessor.LOGO_IMAGE_VAR_NAME, image);
        assertArrayEquals(logo, image.toByteArray());
    }

    @Test
    void replaceImageUnderNameOfAnotherImageKeepsOneEntry() throws IOException {
        byte[] background = {5, 6};
        // theme.png is already the logo's file; the background is now stored under the same name.
        UIThemeProcessor processor = new UIThemeProcessor(tmp.toFile(),
                zip(UIThemeProcessor.VAR_FILE, bytes("logo_image=theme.png\n"), "theme.png", new byte[] {1}));

        // After this call both variables name theme.png, so the single entry holds the new
        // background bytes.
        processor.replaceImage(UIThemeProcessor.LOGIN_BG_IMAGE_VAR_NAME, "theme.png", background);

        assertEquals("theme.png", processor.varsFromZip().getProperty(UIThemeProcessor.LOGIN_BG_IMAGE_VAR_NAME));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        processor.writeImageToStream(UIThemeProcessor.LOGIN_BG_IMAGE_VAR_NAME, image);
        assertArrayEquals(background, image.toByteArray());
    }

    @Test
    void replaceImageRefusesToDeleteOutsideWorkFolder() throws IOException {
        Path work = Files.createDirectory(tmp.resolve("work"));
        Path outside = Files.write(tmp.resolve("keep.png"), new byte[] {1});
        // The logo variable points one level above the work folder, at keep.png in the temp
        // directory.
        byte[] theme = zip(UIThemeProcessor.VAR_FILE, bytes("logo_image=../keep.png\n"));
        UIThemeProcessor processor = new UIThemeProcessor(work.toFile(), theme);

        IOException e = assertThrows(IOException.class,
                () -> processor.replaceImage(UIThemeProcessor.LOGO_IMAGE_VAR_NAME, "new.png", new byte[] {2}));
        assertTrue(e.getMessage().contains("outside of the work folder"));
        // The file outside the work folder must survive the refused call.
        assertTrue(Files.exists(outside));
    }

    @Test
    void writeImageToStreamFailsWhenVariableNamesMissingEntry() throws IOException {
        // The variable names gone.png, but the archive holds no such entry.
        UIThemeProcessor processor =
                new UIThemeProcessor(tmp.toFile(), zip(UIThemeProcessor.VAR_FILE, bytes("logo_image=gone.png\n")));

        assertThrows(FileNotFoundException.class,
                () -> processor.writeImageToStream(UIThemeProcessor.LOGO_IMAGE_VAR_NAME, new ByteArrayOutputStream()));
    }

    @Test
    void replaceVariablesReplacesWholeVariableFile() throws IOException {
        UIThemeProcessor processor = new UIThemeProcessor(tmp.toFile(),
                zip(UIThemeProcessor.VAR_FILE, bytes("logo_image=logo.png\nmain=blue\n")));
        Properties vars = new Properties();
        vars.setProperty("main", "red");

        // The new set holds only main=red, so logo_image is expected to vanish; Properties
        // equality compares every key and value.
        processor.replaceVariables(vars);

        assertEquals(vars, processor.varsFromZip());
    }

    @Test
    void hasTemplatesNeedsBothTemplates() throws IOException {
        // An archive with only the CSS template lacks the login template, so hasTemplates is false
        // until updateLoginTemplate adds it.
        UIThemeProcessor processor = new UIThemeProcessor(tmp.toFile(), zip(UIThemeProcessor.CSS_TEMPLATE, bytes("a")));
        assertFalse(processor.hasTemplates());

        processor.updateLoginTemplate(new ByteArrayInputStream(bytes("b")));
        assertTrue(processor.hasTemplates());

        // With a null archive the processor reports no templates.
        assertFalse(new UIThemeProcessor(tmp.toFile(), null).hasTemplates());
    }

    /**
     * For the ASCII text used here, ISO-8859-1 gives the same bytes as UTF-8.
     */
    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Expects an even count of name and content pairs; an odd count makes the last
     * namesAndContents[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static byte[] zip(Object... namesAndContents) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                put(zos, (String) namesAndContents[i], (byte[]) namesAndContents[i + 1]);
            }
        }
        // Read only after try-with-resources has closed the zip stream, which writes the archive's
        // central directory.
        return bos.toByteArray();
    }

    /**
     * A LinkedHashMap keeps archive order; if a name occurs twice, the later content wins.
     */
    private static Map<String, byte[]> entries(byte[] zip) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                entries.put(entry.getName(), zis.readAllBytes());
            }
        }
        return entries;
    }

    private static void put(ZipOutputStream zos, String name, byte[] content) throws IOException {
        // Each entry is opened, written whole and closed before the next one starts.
        zos.putNextEntry(new ZipEntry(name));
        zos.write(content);
        zos.closeEntry();
    }
}
