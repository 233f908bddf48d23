package mobi.garleren.client.model2;

import app.lib.core.data.NamedDataRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TagRecord extends NamedDataRecord {

    private String key;
    private TagData data2;

    public TagRecord() {
    }

    public TagRecord(String key, TagData data) {
        this.key = key;
        this.data2 = data;
        this.setName(key);
    }

    public final TagData getData2() {
        return data2;
    }

    @Override
    public final void readFrom(DataInputStream in) throws IOException {
        data2 = new TagData();
        key = in.readUTF();
        setName(key);
        data2.name = key;

        data2.description = in.readUTF();
        data2.url = in.readUTF();
        data2.address = in.readUTF();
        data2.title = in.readUTF();
        data2.author = in.readUTF();
        data2.source = in.readUTF();
        data2.latitude = in.readDouble();
        data2.longitude = in.readDouble();
        data2.accuracy = in.readFloat();
        data2.altitude = in.readFloat();

        // the rest of the stream is the raw image data
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tmp = new byte[512];
        int read;
        while ((read = in.read(tmp)) != -1)
            out.write(tmp, 0, read);
        data2.imageData = out.toByteArray();
    }

    @Override
    public final void writeTo(DataOutputStream out) throws IOException {
        if (key == null || data2 == null)
            return;
        out.writeUTF(key);
        out.writeUTF(data2.description);
        out.writeUTF(data2.url);
        out.writeUTF(data2.address);
        out.writeUTF(data2.title);
        out.writeUTF(data2.author);
        out.writeUTF(data2.source);
        out.writeDouble(data2.latitude);
        out.writeDouble(data2.longitude);
        out.writeFloat(data2.accuracy);
        out.writeFloat(data2.altitude);

        out.write(data2.imageData, 0, data2.imageData.length);
    }

    @Override
    public final void readNameOnly(DataInputStream in) throws IOException {
        this.setName(in.readUTF());
        in.close();
    }
}
