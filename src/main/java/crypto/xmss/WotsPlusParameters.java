package crypto.xmss;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;

/**
 * One-time signature parameter sets (RFC 8554 LM-OTS, SHA-256, n = 32), looked up by the type id that keys
 * write: n bytes a hash, logW bits a chain step, len chains.
 */
public class WotsPlusParameters
{
    public static final WotsPlusParameters W1 = new WotsPlusParameters(1, 32, 1, 265, NISTObjectIdentifiers.id_sha256);
    public static final WotsPlusParameters W2 = new WotsPlusParameters(2, 32, 2, 133, NISTObjectIdentifiers.id_sha256);
    public static final WotsPlusParameters W4 = new WotsPlusParameters(3, 32, 4, 67, NISTObjectIdentifiers.id_sha256);
    public static final WotsPlusParameters W8 = new WotsPlusParameters(4, 32, 8, 34, NISTObjectIdentifiers.id_sha256);

    private static final Map<Integer, WotsPlusParameters> paramsByType = new HashMap<Integer, WotsPlusParameters>();

    static
    {
        for (WotsPlusParameters p : new WotsPlusParameters[]{W1, W2, W4, W8})
        {
            paramsByType.put(p.type, p);
        }
    }

    private final int type;
    private final int n;
    private final int logW;
    private final int len;
    private final ASN1ObjectIdentifier digest;

    protected WotsPlusParameters(int type, int n, int logW, int len, ASN1ObjectIdentifier digest)
    {
        this.type = type;
        this.n = n;
        this.logW = logW;
        this.len = len;
        this.digest = digest;
    }

    /**
     * Returns null for a type id that is not in the table.
     */
    static WotsPlusParameters forType(int type)
    {
        return paramsByType.get(type);
    }

    public int getType()
    {
        return type;
    }

    public int getN()
    {
        return n;
    }

    public int getLogW()
    {
        return logW;
    }

    public int getLen()
    {
        return len;
    }

    public ASN1ObjectIdentifier getDigest()
    {
        return digest;
    }
}
