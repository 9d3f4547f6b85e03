package crypto.xmss;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Makes a fresh digest for a parameter set's digest identifier.
 */
class DigestSupport
{
    static Digest create(ASN1ObjectIdentifier oid)
    {
        if (NISTObjectIdentifiers.id_sha256.equals(oid))
        {
            return new SHA256Digest();
        }
        throw new IllegalArgumentException("unknown digest " + oid);
    }
}
