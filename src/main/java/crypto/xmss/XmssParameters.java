/*
 * Five fixed parameter sets, all SHA-256 with 32-byte digests and heights 5 to 25. They are
 * registered under type codes 5 to 9, so an encoded key names its set by one int.
 */
package crypto.xmss;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;

import java.util.HashMap;
import java.util.Map;

public class XmssParameters
 {

     public static final XmssParameters HEIGHT_5 = new XmssParameters(5, 32, 5, NISTObjectIdentifiers.id_sha256);
     public static final XmssParameters HEIGHT_10 = new XmssParameters(6, 32, 10, NISTObjectIdentifiers.id_sha256);
     public static final XmssParameters HEIGHT_15 = new XmssParameters(7, 32, 15, NISTObjectIdentifiers.id_sha256);
     public static final XmssParameters HEIGHT_20 = new XmssParameters(8, 32, 20, NISTObjectIdentifiers.id_sha256);
     public static final XmssParameters HEIGHT_25 = new XmssParameters(9, 32, 25, NISTObjectIdentifiers.id_sha256);

    /**
     * The constants are declared above this map, so they already exist when its initializer reads
     * their types.
     */
    private static Map<Object, XmssParameters> paramsByType = new HashMap<Object, XmssParameters>()
    {{
        put(HEIGHT_5.type, HEIGHT_5);
        put(HEIGHT_10.type, HEIGHT_10);
        put(HEIGHT_15.type, HEIGHT_15);
        put(HEIGHT_20.type, HEIGHT_20);
        put(HEIGHT_25.type, HEIGHT_25);

    }};

    private final int type;
    private final int digestLength;
    private final int height;
    private final ASN1ObjectIdentifier digestFactory;

    protected XmssParameters(int type,  int digestLength, int height, ASN1ObjectIdentifier digestFactory)
    {

        this.type = type;

        this.digestLength = digestLength;
        this.height = height;
        this.digestFactory = digestFactory;

    }

     /**
      * Returns the shared instance for a code, or null for any code outside 5..9. The int is boxed
      * to match the Integer keys. Without an equals override, sets compare by identity, which
      * works because parsed keys get these shared instances.
      */
     static XmssParameters forType(int type)
     {
         return paramsByType.get(type);
     }

    public ASN1ObjectIdentifier getDigestFactory()
    {
        return digestFactory;
    }

    public int getHeight() {
        return height;
    }

    public int getDigestLength()
    {
        return digestLength;
    }

    public int getType()
    {
        return type;
    }
}
