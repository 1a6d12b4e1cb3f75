/*
 * Wraps a gzip-encoded entity so that its content stream is read through a GZIPInputStream.
 */
package com.alsania.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/** A gzip-encoded reply entity read as its decompressed content. */
class GzipDecompressingEntity extends FilteredHttpEntity {

    GzipDecompressingEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    InputStream filter(InputStream instream) throws IOException {
        // The GZIPInputStream constructor reads the gzip header at once, so content that is not
        // gzip fails here with an IOException.
        return new GZIPInputStream(instream);
    }

    @Override
    public Header getContentEncoding() {
        // No encoding is reported, because the content handed out is already decoded.
        return null;
    }

    @Override
    public long getContentLength() {
        // -1 marks the length as unknown, since the decompressed size differs from the wrapped
        // entity's compressed length.
        return -1;
    }
}
