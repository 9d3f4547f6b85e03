package crypto.xmss;

import java.io.ByteArrayOutputStream;

/**
 * Builds a byte array big-endian, e.g. writeShort(0x0102) writes 0x01 then 0x02.
 */
class ByteWriter
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    static ByteWriter builder()
    {
        return new ByteWriter();
    }

    ByteWriter writeInt(int value)
    {
        out.write(value >>> 24);
        out.write(value >>> 16);
        return writeShort(value);
    }

    ByteWriter writeShort(int value)
    {
        out.write(value >>> 8);
        out.write(value);
        return this;
    }

    ByteWriter writeBytes(byte[] bytes)
    {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    ByteWriter writeAll(byte[][] arrays)
    {
        for (byte[] bytes : arrays)
        {
            writeBytes(bytes);
        }
        return this;
    }

    /**
     * Pads with value until the output is length bytes long; a longer output stays as it is.
     */
    ByteWriter writeFill(byte value, int length)
    {
        while (out.size() < length)
        {
            out.write(value);
        }
        return this;
    }

    byte[] toBytes()
    {
        return out.toByteArray();
    }
}
