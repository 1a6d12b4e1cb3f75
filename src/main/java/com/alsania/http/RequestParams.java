/*
 * Holds what HttpRequest reads directly through package-private fields. values is a LinkedHashMap,
 * so the query and JSON order follows the addParam calls. A repeated key replaces the earlier
 * value but keeps its first position.
 */
package com.alsania.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Parameters of an HttpRequest: named values (the JSON body's "data", or a GET's query), an
 * optional JSON body sent as it is, and the files of a multipart upload.
 */
public class RequestParams {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    final List<FileEntry> files = new ArrayList<>();
    /**
     * Null unless setBody was called; when set, it replaces both values and the common params in a
     * POST.
     */
    String body;

    public static class FileEntry {
        public final String name, mimeType, filePath, fileName;

        FileEntry(String name, String mimeType, String filePath, String fileName) {
            this.name = name;
            this.mimeType = mimeType;
            this.filePath = filePath;
            this.fileName = fileName;
        }
    }

    public void addParam(String key, Object value) {
        values.put(key, value);
    }

    public void setBody(String json) {
        body = json;
    }

    public void addFile(String name, String mimeType, String filePath, String fileName) {
        // Each entry becomes a separate upload in executeMultipartOnMain.
        files.add(new FileEntry(name, mimeType, filePath, fileName));
    }

    public List<FileEntry> getFiles() {
        return files;
    }
}
