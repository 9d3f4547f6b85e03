/*
 * Holds an XMSS private key's leaf index, key state, parameter set and auth path. The encoding is
 * the int index, the key state's encoding, the int parameter type, then one digest-length entry
 * per tree level. Byte arrays and generic streams are funnelled into the DataInputStream branch.
 */
package crypto.xmss;

import org.bouncycastle.util.Encodable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.bouncycastle.util.io.Streams;

class XmssPrivateKey
    implements Encodable
{

    private final int index;
    private final KeyState keyState;
    private final XmssParameters params;
    private final byte[][] authPath;

    /**
     * Keeps the given auth-path array itself, so later changes to it show through this key.
     */
    public XmssPrivateKey(int index, KeyState keyState, XmssParameters params, byte[][] authPath)
    {
        this.index = index;
        this.keyState = keyState;
        this.params = params;
        this.authPath = authPath;
    }

    public static XmssPrivateKey parse(Object obj) throws IOException
    {
        if (obj instanceof XmssPrivateKey)
        {
            return (XmssPrivateKey)obj;
        }

        // Checked before InputStream, so a DataInputStream is read in place and left just after
        // this key's bytes.
        if (obj instanceof DataInputStream)
        {
            DataInputStream stream = (DataInputStream)obj;

            int index = stream.readInt();
            // KeyState reads from the same stream, so it must consume exactly its own bytes before
            // the parameter type is read.
            KeyState keyState = KeyState.parse(obj);
            XmssParameters params = XmssParameters.forType(stream.readInt());

            // HEIGHT_10 gives 10 entries of 32 bytes, 320 bytes in all.
            byte[][] authPath = new byte[params.getHeight()][];
            for (int t = 0; t < authPath.length; t++)
            {
                authPath[t] = new byte[params.getDigestLength()];
                stream.readFully(authPath[t]);
            }

            return new XmssPrivateKey(index, keyState, params, authPath);
        }

        if (obj instanceof byte[])
        {
            DataInputStream inputStream = null;
            try
            {
                inputStream = new DataInputStream(new ByteArrayInputStream((byte[])obj));
                return parse(inputStream);
            }
            finally
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }

        }

        if (obj instanceof InputStream)
        {
            // Reads the stream to its end, so bytes after the key are consumed too.
            return parse(Streams.readAll((InputStream)obj));
        }

        throw new IllegalArgumentException("cannot parse " +obj);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XmssPrivateKey that = (XmssPrivateKey) o;

        if (index != that.index) return false;
        if (keyState != null ? !keyState.equals(that.keyState) : that.keyState != null) return false;
        if (params != null ? !params.equals(that.params) : that.params != null) return false;
        return Arrays.deepEquals(authPath, that.authPath);
    }

    @Override
    public byte[] getEncoded() throws IOException
    {

        // Fields are written in the order parse reads them.
        return ByteWriter.builder()
            .writeInt(index)
            .writeBytes(keyState.getEncoded())
            .writeInt(params.getType())
            .writeAll(authPath).toBytes();

    }

    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + (keyState != null ? keyState.hashCode() : 0);
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + Arrays.deepHashCode(authPath);
        return result;
    }
}
