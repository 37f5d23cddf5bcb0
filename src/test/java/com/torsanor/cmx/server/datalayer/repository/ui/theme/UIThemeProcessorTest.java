package com.torsanor.cmx.server.datalayer.repository.ui.theme;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the theme unpacker through its command-line entry.
 */
class UIThemeProcessorTest {

    @TempDir
    Path tmp;

    @Test
    void mainUnpacksThemeArchiveIntoWorkDir() throws IOException {
        byte[] logo = {1, 2, 3, 4};
        File zip = tmp.resolve("theme.zip").toFile();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            put(zos, UIThemeProcessor.VAR_FILE, "logo_image=logo.png\n".getBytes(StandardCharsets.ISO_8859_1));
            put(zos, UIThemeProcessor.CSS_TEMPLATE, "body { color: ${main}; }".getBytes(StandardCharsets.UTF_8));
            put(zos, "logo.png", logo);
        }
        Path work = Files.createDirectory(tmp.resolve("work"));

        UIThemeProcessor.main(new String[] {work.toString(), zip.getPath()});

        assertEquals("body { color: ${main}; }",
                new String(Files.readAllBytes(work.resolve(UIThemeProcessor.CSS_TEMPLATE)), StandardCharsets.UTF_8));
        assertArrayEquals(logo, Files.readAllBytes(work.resolve("logo.png")));
        assertEquals("logo_image=logo.png\n",
                new String(Files.readAllBytes(work.resolve(UIThemeProcessor.VAR_FILE)), StandardCharsets.ISO_8859_1));
    }

    private static void put(ZipOutputStream zos, String name, byte[] content) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        zos.write(content);
        zos.closeEntry();
    }
}
