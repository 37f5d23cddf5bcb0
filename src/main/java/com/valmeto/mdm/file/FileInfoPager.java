/*
 * Wraps the list of file descriptions that storage listings return, holding it as given.
 */
package com.valmeto.mdm.file;

import java.util.List;

public class FileInfoPager {
    private final List<FileInfo> files;

    public FileInfoPager(List<FileInfo> files) {
        this.files = files;
    }

    public List<FileInfo> getFiles() {
        return files;
    }
}
