/*
 * Holds an XMSS public key: parameter set, tree parameter set, seed and root. It encodes as two
 * int type codes, a 16-byte seed and a digest-length root. parse dispatches like the private key.
 * Equality and hash use the array contents.
 */
package crypto.xmss;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.io.Streams;

public class XmssPublicKey
    extends XmssKeyBase
{

    private final XmssParameters params;
    private final WotsPlusParameters treeParams;
    private final byte[] seed;
    private final byte[] root;

    public XmssPublicKey(XmssParameters params, WotsPlusParameters treeParams, byte[] root, byte[] seed)
    {
        super(false);
        this.params = params;
        this.treeParams = treeParams;
        // Seed and root are copied, so later changes to the caller's arrays do not reach this key.
        this.seed = Arrays.clone(seed);
        this.root = Arrays.clone(root);

    }

    public static XmssPublicKey parse(Object obj) throws IOException
    {
        if (obj instanceof XmssPublicKey)
        {
            return (XmssPublicKey)obj;
        }

        // Read in place, consuming only this key's bytes. Generic streams below are read to the
        // end first.
        if (obj instanceof DataInputStream)
        {
            DataInputStream stream = (DataInputStream)obj;

            XmssParameters params = XmssParameters.forType(stream.readInt());
            WotsPlusParameters treeParams = WotsPlusParameters.forType(stream.readInt());

            // parse reads exactly 16 seed bytes, but serialize writes the stored seed whatever its
            // length, so only a 16-byte seed round-trips.
            byte[] seed = new byte[16];
            stream.readFully(seed);

            // With HEIGHT_10 the root is 32 bytes, so the encoding is 4 + 4 + 16 + 32 = 56 bytes.
            byte[] root = new byte[params.getDigestLength()];
            stream.readFully(root);

            return new XmssPublicKey(params, treeParams, root, seed);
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
             return parse(Streams.readAll((InputStream)obj));
        }

        throw new IllegalArgumentException("cannot parse " +obj);
    }

    byte[] serialize()
    {
        return ByteWriter.builder()
            .writeInt(params.getType())
            .writeInt(treeParams.getType())
            .writeBytes(seed)
            .writeBytes(root)
            .toBytes();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XmssPublicKey that = (XmssPublicKey) o;

        // For XmssParameters this check is identity, which holds for keys built from forType's
        // shared instances.
        if (!params.equals(that.params)) return false;
        if (!treeParams.equals(that.treeParams)) return false;
        if (!Arrays.areEqual(seed, that.seed)) return false;
        return Arrays.areEqual(root, that.root);
    }

    @Override
    public byte[] getEncoded() throws IOException
    {
        return serialize();
    }

    @Override
    public int hashCode() {
        int result = params.hashCode();
        result = 31 * result + treeParams.hashCode();
        result = 31 * result + Arrays.hashCode(seed);
        result = 31 * result + Arrays.hashCode(root);
        return result;
    }

}
