/* Stand-in for the B4A RandomAccessFile library's CompressedStreams (no registry serves it), on java.util.zip. */
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressedStreams {
    public byte[] CompressBytes(byte[] data, String method) throws IOException {
        checkMethod(method);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(out);
        zip.write(data);
        zip.close();
        return out.toByteArray();
    }

    public byte[] DecompressBytes(byte[] data, String method) throws IOException {
        checkMethod(method);
        InputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void checkMethod(String method) {
        // Only "zlib" is accepted in this stub, where the library's CompressedStreams also takes
        // "gzip".
        if (!method.equals("zlib"))
            throw new IllegalArgumentException("Unsupported compression method: " + method);
    }
}
