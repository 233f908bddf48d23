/*
 * Stores one tag as a named record that serializes to and from a data stream. The key is used both
 * as the record name and, on read, as the tag's name.
 */
package mobi.garleren.client.model2;

import app.lib.core.data.NamedDataRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TagRecord extends NamedDataRecord {

    private String key;
    private TagData tag;

    public TagRecord() {
    }

    public TagRecord(String key, TagData data) {
        this.key = key;
        this.tag = data;
        this.setName(key);
    }

    public final TagData getTag() {
        return tag;
    }

    @Override
    public final void readFrom(DataInputStream in) throws IOException {
        // Fields are read in the same order writeTo writes them, with accuracy before altitude.
        tag = new TagData();
        key = in.readUTF();
        setName(key);
        tag.name = key;

        tag.title = in.readUTF();
        tag.mimeType = in.readUTF();
        tag.userId = in.readUTF();
        tag.challengeId = in.readUTF();
        tag.challengeTitle = in.readUTF();
        tag.challengePoints = in.readUTF();
        tag.latitude = in.readDouble();
        tag.longitude = in.readDouble();
        tag.accuracy = in.readFloat();
        tag.altitude = in.readFloat();

        // the rest of the stream is the raw image data
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Everything left in the stream is copied up to its end, 512 bytes at a time, so the image
        // must be the last item written.
        byte[] tmp = new byte[512];
        int read;
        while ((read = in.read(tmp)) != -1)
            out.write(tmp, 0, read);
        tag.imageData = out.toByteArray();
    }

    @Override
    public final void writeTo(DataOutputStream out) throws IOException {
        // With no key or no tag, nothing is written at all.
        if (key == null || tag == null)
            return;
        out.writeUTF(key);
        out.writeUTF(tag.title);
        out.writeUTF(tag.mimeType);
        out.writeUTF(tag.userId);
        out.writeUTF(tag.challengeId);
        out.writeUTF(tag.challengeTitle);
        out.writeUTF(tag.challengePoints);
        out.writeDouble(tag.latitude);
        out.writeDouble(tag.longitude);
        out.writeFloat(tag.accuracy);
        out.writeFloat(tag.altitude);

        // The image bytes are written raw with no length prefix, so readFrom finds their end by
        // reading to the end of the stream.
        out.write(tag.imageData, 0, tag.imageData.length);
    }

    @Override
    public final void readNameOnly(DataInputStream in) throws IOException {
        // Only the leading key is read, and then the stream is closed without reading the rest.
        this.setName(in.readUTF());
        in.close();
    }
}
