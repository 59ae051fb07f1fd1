/*
 * Reads a packed resource file made of a 12-byte header, a name table and a data block, and serves
 * entries by name as images, text, raw bytes or streams. The constructor parses the table into
 * per-entry name bytes, data lengths and offsets into the data block, and every lookup goes
 * through indexOf, which matches a requested name against those stored names. getData also unpacks
 * entries that begin with MAGIC_PLAIN through the LZSS decompress routine, and openStream wraps
 * its result in a stream.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class CompressedResourcePack {
    static CompressedResourcePack instance = null;
    private byte[][] entryData;
    private int[] entryLengths;
    /**
     * Running sums of entryLengths, so each entry begins where the one before it ends.
     */
    public int[] entryOffsets;
    private byte[] dataBlock;
    private int dataSize;
    private int entryCount;
    private int totalSize;
    /**
     * Bytes taken by the three header ints, subtracted along with the name table to size
     * dataBlock.
     */
    private static final int HEADER_SIZE = 12;
    // Entry header magics; an entry starting with MAGIC_PLAIN is decompressed on load
    public static final byte[] MAGIC_PLAIN = {0x0A, 0x0B, 0x0C, 0x21};
    public static final byte[] MAGIC_COMPRESSED = {0x0A, 0x0B, 0x0C, 0x2E};

    public static void reset() {
    }

    public InputStream openStream(String name) {
        try {
            return new ByteArrayInputStream(getData(name));
        } catch (Exception ex) {
            return null;
        }
    }

    public CompressedResourcePack(String path, boolean loadData) {
        try {
            // Header layout is three big-endian ints giving the whole file size, the name-table
            // size and the entry count, followed by the name table and then the data.
            DataInputStream stream = new DataInputStream("o".getClass().getResourceAsStream(path));

            byte[] header = new byte[4];
            stream.readFully(header);
            this.totalSize = this.readInt(header);
            stream.readFully(header);
            this.dataSize = this.readInt(header);
            stream.readFully(header);
            this.entryCount = this.readInt(header);

            byte[] block = new byte[this.dataSize];
            stream.readFully(block);

            this.entryData = new byte[this.entryCount][];
            this.entryOffsets = new int[this.entryCount];
            this.entryLengths = new int[this.entryCount];

            int start = 0;
            int entryIndex = 0;
            int offset = 0;

            // Each name-table record is a 4-byte big-endian data length followed by name bytes,
            // ended by a 0x0D byte or by the end of the table.
            for (int pos = 0; pos < this.dataSize; ++pos) {
                // Requiring more than 4 bytes since the record start means a 0x0D inside the
                // length field, or directly after it, does not end the record.
                if ((block[pos] == 0x0D || pos == this.dataSize - 1) && pos - start - 4 > 0) {
                    this.entryLengths[entryIndex] =
                        ((block[start] & 0xFF) << 24) | ((block[start + 1] & 0xFF) << 16) | ((block[start + 2] & 0xFF) << 8) | (block[start + 3] & 0xFF);
                    // Offsets accumulate: with lengths 100 and 40 the entries get offsets 0 and
                    // 100, and a third would start at 140.
                    this.entryOffsets[entryIndex] = offset;
                    offset += this.entryLengths[entryIndex];
                    // Name bytes run from just after the length field up to, but not including,
                    // pos, so the terminator is not stored.
                    int len = pos - start - 4;
                    this.entryData[entryIndex] = new byte[len];
                    for (int k = 0; k < len; ++k) {
                        this.entryData[entryIndex][k] = block[start + 4 + k];
                    }
                    start = pos + 1;
                    ++entryIndex;
                }
            }

            if (loadData) {
                // The data block is whatever follows the header and name table; with loadData
                // false it stays null, and entry reads then fail or, for getImage, return null.
                this.dataBlock = new byte[this.totalSize - this.dataSize - HEADER_SIZE];
                stream.readFully(this.dataBlock);
            }

            stream.close();
            System.gc();
        } catch (IOException e) {
        }
    }

    /**
     * Big-endian int from 4 unsigned bytes.
     */
    private int readInt(byte[] header) {
        return ((header[0] & 0xFF) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
    }

    public Image getImage(String name) {
        Image image = null;
        int index = this.indexOf(name);
        // A missing name gives null here; getText and getData have no such check, so the name
        // passed to them must exist in the pack.
        if (index == -1) {
            return null;
        }
        try {
            image = Image.createImage(this.dataBlock, this.entryOffsets[index], this.entryLengths[index]);
        } catch (Exception ex) {
        }
        return image;
    }

    public String getText(String name) {
        int index = this.indexOf(name);
        int offset = this.entryOffsets[index];
        int length = this.entryLengths[index];
        return decodeString(this.dataBlock, offset, length);
    }

    // Decode UTF-8 byte range to String, dropping the first decoded character
    public static String decodeString(byte[] data, int offset, int length) {
        char[] chars = new char[length * 2];
        int srcPos = 0;
        int dstPos = 0;
        while (srcPos < length) {
            try {
                char ch;
                // The lead byte sets the sequence size: high bit clear is one byte, 0x20 set is
                // three, otherwise two; for example C3 A9 gives (0x03 << 6) + 0x29 = 0xE9.
                if ((data[srcPos + offset] & 0x80) != 0) {
                    if ((data[srcPos + offset] & 0x20) != 0) {
                        // 3-byte sequence
                        ch = (char)((data[srcPos + offset] & 0x0F) << 12);
                        ch += (char)((data[srcPos + 1 + offset] & 0x3F) << 6);
                        ch += (char)(data[srcPos + 2 + offset] & 0x3F);
                        srcPos += 3;
                    } else {
                        // 2-byte sequence
                        ch = (char)((data[srcPos + offset] & 0x1F) << 6);
                        ch += (char)(data[srcPos + 1 + offset] & 0x3F);
                        srcPos += 2;
                    }
                } else {
                    ch = (char)data[srcPos + offset];
                    srcPos += 1;
                }
                chars[dstPos++] = ch;
            } catch (Exception ex) {
            }
        }
        // The copy starts at index 1, after the byte-order mark, and ends at the last decoded
        // character.
        return new String(chars, 1, dstPos - 1);
    }

    public byte[] getData(String name) {
        int index = this.indexOf(name);
        // Works on a copy so dataBlock is never changed; entries that are not decompressed come
        // back as this copy, header included.
        byte[] result = new byte[this.entryLengths[index]];
        System.arraycopy(this.dataBlock, this.entryOffsets[index], result, 0, result.length);

        int mode = 0; // 0=decompress, 1=unknown header, 2=MAGIC_COMPRESSED header (left as is)
        ByteArrayInputStream input = new ByteArrayInputStream(result);
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            byte[] magic = new byte[4];
            // Reading the magic consumes 4 bytes, so decompression starts at the first byte after
            // it.
            input.read(magic);

            // Check first 3 bytes of magic
            for (int k = 2; k >= 0; --k) {
                if (magic[k] != MAGIC_PLAIN[k]) {
                    mode = 1;
                }
            }

            // Check 4th byte of magic
            if (mode == 0 && magic[3] != MAGIC_PLAIN[3]) {
                if (magic[3] == MAGIC_COMPRESSED[3]) {
                    mode = 2;
                } else {
                    mode = 1;
                }
            }

            // Only an exact MAGIC_PLAIN match is decompressed; if decompress throws, the raw copy
            // made above is returned instead.
            if (mode == 0) {
                decompress(input, output, 0, 1);
                result = output.toByteArray();
            }
        } catch (Exception ex) {
        }

        return result;
    }

    public int indexOf(String name) {
        if (name == null) {
            return -1;
        }
        // Uses the platform default charset, so stored names must be in that encoding to match.
        byte[] bytes = name.getBytes();
        int length = this.entryOffsets.length;
        // Linear scan that returns the first match, so among duplicate names the earlier entry
        // wins.
        for (int index = 0; index < length; ++index) {
            if (this.matchesName(index, bytes)) {
                return index;
            }
        }
        return -1;
    }

    private boolean matchesName(int index, byte[] bytes) {
        // Stored entry names lack the first character of the requested name
        int length = bytes.length;
        // For example, a request for "/a.png" is 6 bytes and matches a stored 5-byte "a.png",
        // because the request's first byte is skipped.
        if (this.entryData[index].length != length - 1) {
            return false;
        }
        for (int k = 1; k < length; ++k) {
            if (this.entryData[index][k - 1] != bytes[k]) {
                return false;
            }
        }
        return true;
    }

    // LZSS decompression with a 4096-byte ring buffer
    public final int decompress(ByteArrayInputStream input, ByteArrayOutputStream output, int written, int mode) {
        int windowSize = 4096;       // Dictionary window
        int maxMatch = 18;           // Max match length
        int minMatch = 2;            // Min match length

        int state = 0;   // 0=init, 1=literal copied, 2=copying back-reference
        int bitBuffer = 0;
        int writePos = 0;
        int matchPos = 0;
        int matchLen = 0;
        int matchOff = 0;
        int total = 0;

        byte[] window = new byte[windowSize + maxMatch - 1];

        if (state == 0) {
            // Output starts at 4078 (4096 - 18) in a zero-filled window, so early back-references
            // to positions before it read zeros.
            writePos = windowSize - maxMatch;
            bitBuffer = 0;
        }

        while (true) {
            if (state == 2) {
                // matchPos runs from 0 through matchLen inclusive, so a match copies matchLen + 1
                // bytes, 3 to 18 in all; each copied byte also goes back into the window, so
                // overlapping matches repeat recent output.
                if (matchPos <= matchLen) {
                    byte value = window[matchOff + matchPos & windowSize - 1];
                    window[writePos++] = value;
                    output.write(value);
                    ++written;
                    writePos &= windowSize - 1;
                    ++matchPos;
                    ++total;
                    continue;
                }
            }

            // Shift bit buffer to read next flag
            if (((bitBuffer >>>= 1) & 0x100) == 0) {
                int read;
                if ((read = input.read()) == -1) {
                    break;
                }
                bitBuffer = (read | 0xFF00);
            }

            if ((bitBuffer & 1) == 1) {
                // Literal byte
                int read;
                if ((read = input.read()) == -1) break;
                window[writePos++] = (byte) read;
                writePos &= windowSize - 1;
                output.write((byte) read);
                ++written;
                ++total;
                state = 1;
            } else {
                // Back-reference
                int hi, lo;
                if ((hi = input.read()) == -1 || (lo = input.read()) == -1) break;
                // Two bytes give a 12-bit window position and a 4-bit length: hi 0x34 and lo 0x52
                // yield offset 0x534 (1332) and matchLen 2 + 2 = 4, so 5 bytes are copied.
                matchOff = (hi | ((lo & 0xF0) << 4));
                matchLen = (lo & 0x0F) + minMatch;
                matchPos = 0;
                state = 2;
            }
        }

        // The result is the number of bytes written to output, or -1 when nothing was produced.
        if (total == 0) return -1;
        return total;
    }
}
