/*
 * Writes pack files into target/test-classes in the layout CompressedResourcePack reads, then
 * loads them back by name. The cases are a pack over 32 KB, a pack served from inside a jar to a
 * child JVM, and entries with and without the compressed form. Names not in a pack give null.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Packs made here, read through CompressedResourcePack as the game reads its own. */
public class PackTest extends GameTest {
    /**
     * Layout: total file length, table size and entry count as ints; then, per entry, its length,
     * its name without the leading slash and the byte 0x0D; then all entries back to back in table
     * order.
     */
    static CompressedResourcePack pack(String file, String[] names, byte[][] entries) throws IOException {
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream tableOut = new DataOutputStream(table);
        for (int i = 0; i < names.length; i++) {
            tableOut.writeInt(entries[i].length);
            tableOut.write(names[i].substring(1).getBytes("UTF-8"));
            tableOut.write(0x0D);
            data.write(entries[i]);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File("target/test-classes", file)))) {
            // The first int counts the whole file, the 12 header bytes included.
            out.writeInt(12 + table.size() + data.size());
            out.writeInt(table.size());
            out.writeInt(names.length);
            table.writeTo(out);
            data.writeTo(out);
        }
        return new CompressedResourcePack("/" + file, true);
    }

    static byte[] bytes(int length, int seed) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Deterministic filler; the cast keeps the low 8 bits.
            result[i] = (byte) (i * seed + 1);
        }
        return result;
    }

    @Test
    public void packOf32KbOrMoreLoadsAndItsEntriesReadBack() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // 40000 bytes put the pack above 32 KB.
        byte[] big = bytes(40000, 7);
        byte[] more = bytes(20000, 3);
        CompressedResourcePack pack = pack("big.pak", new String[] {"/a.png", "/t.txt", "/big.bin", "/more.bin"},
                new byte[][] {png.toByteArray(), "\uFEFF火球,12\n".getBytes("UTF-8"), big, more});
        assertEquals(3, pack.getImage("/a.png").getWidth());
        // getText drops the leading byte order mark.
        assertEquals("火球,12\n", pack.getText("/t.txt"));
        assertArrayEquals(big, pack.getData("/big.bin"));
        byte[] read = new byte[more.length];
        // openStream serves the same bytes as a stream.
        new DataInputStream(pack.openStream("/more.bin")).readFully(read);
        assertArrayEquals(more, read);
    }

    static byte[] noise() {
        byte[] result = new byte[100000];
        new Random(1).nextBytes(result);
        return result;
    }

    /** Run by packInAJarLoadsWhole in a JVM that finds the packs in a jar, as a phone does. */
    public static void main(String[] args) {
        // Exit code 0 means the entry read from the jar matches the bytes written.
        System.exit(Arrays.equals(noise(), new CompressedResourcePack("/jar.pak", true).getData("/n.bin")) ? 0 : 1);
    }

    @Test
    public void packInAJarLoadsWhole() throws Exception {
        // a jar hands a big entry of varied bytes back in pieces
        pack("jar.pak", new String[] {"/n.bin"}, new byte[][] {noise()});
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream("target/packs.jar"))) {
            jar.putNextEntry(new ZipEntry("jar.pak"));
            Files.copy(Paths.get("target/test-classes/jar.pak"), jar);
        }
        // The child runs PackTest.main on the same class path, with the jar patched into
        // java.base; its exit code is the test's result.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--patch-module",
                "java.base=target/packs.jar", "-cp", System.getProperty("java.class.path"), "PackTest").inheritIO().start();
        assertEquals(0, child.waitFor());
    }

    @Test
    public void entriesDecompressOnlyBehindMagicPlain() throws IOException {
        // flags 0x07: three literals, then two back-references; the first (offset 0xFEE, where
        // writing starts) copies four bytes, the second (offset 0) three from the zeroed window
        byte[] lzss = {0x0A, 0x0B, 0x0C, 0x21, 0x07, 'a', 'b', 'c', (byte) 0xEE, (byte) 0xF1, 0x00, 0x00};
        byte[] stored = {0x0A, 0x0B, 0x0C, 0x2E, 0x07, 'a', 'b'};
        byte[] plain = bytes(40, 5);
        CompressedResourcePack pack = pack("small.pak", new String[] {"/z.bin", "/c.bin", "/p.bin"},
                new byte[][] {lzss, stored, plain});
        assertArrayEquals(new byte[] {'a', 'b', 'c', 'a', 'b', 'c', 'a', 0, 0, 0}, pack.getData("/z.bin"));
        // Only the first entry is expanded; the other two come back byte for byte.
        assertArrayEquals(stored, pack.getData("/c.bin"));
        assertArrayEquals(plain, pack.getData("/p.bin"));
        // Names not in the pack give null from getImage and openStream.
        assertNull(pack.getImage("/none.png"));
        assertNull(pack.openStream("/none.bin"));
    }
}
