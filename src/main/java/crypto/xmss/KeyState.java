package crypto.xmss;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Encodable;
import org.bouncycastle.util.io.Streams;

/**
 * The one-time signature inside a key's state: its parameter type, the randomizer C (n bytes) and the len chain
 * values y (n bytes each), written in that order.
 */
class KeyState
    implements Encodable
{
    private final WotsPlusParameters params;
    private final byte[] c;
    private final byte[] y;

    KeyState(WotsPlusParameters params, byte[] c, byte[] y)
    {
        this.params = params;
        this.c = c;
        this.y = y;
    }

    /**
     * Reads from a DataInputStream exactly its own encoding; also takes a byte array or any InputStream.
     */
    static KeyState parse(Object obj) throws IOException
    {
        if (obj instanceof KeyState)
        {
            return (KeyState)obj;
        }
        if (obj instanceof DataInputStream)
        {
            DataInputStream stream = (DataInputStream)obj;
            WotsPlusParameters params = WotsPlusParameters.forType(stream.readInt());
            if (params == null)
            {
                throw new IOException("unknown one-time signature type");
            }
            byte[] c = new byte[params.getN()];
            stream.readFully(c);
            byte[] y = new byte[params.getLen() * params.getN()];
            stream.readFully(y);
            return new KeyState(params, c, y);
        }
        if (obj instanceof byte[])
        {
            try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream((byte[])obj)))
            {
                return parse(stream);
            }
        }
        if (obj instanceof InputStream)
        {
            return parse(Streams.readAll((InputStream)obj));
        }
        throw new IllegalArgumentException("cannot parse " + obj);
    }

    @Override
    public byte[] getEncoded() throws IOException
    {
        return ByteWriter.builder().writeInt(params.getType()).writeBytes(c).writeBytes(y).toBytes();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof KeyState)) return false;
        KeyState that = (KeyState)o;
        return params == that.params && Arrays.areEqual(c, that.c) && Arrays.areEqual(y, that.y);
    }

    @Override
    public int hashCode()
    {
        return 31 * (31 * params.getType() + Arrays.hashCode(c)) + Arrays.hashCode(y);
    }
}
