/*
 * Hashes seed, layer, chain index, a separator byte and key into a caller's buffer at an offset.
 * Layer and chain index must be set before each call, and hashAndAdvance can step the index after
 * each hash.
 */
package crypto.xmss;

import org.bouncycastle.crypto.Digest;

class TweakableHash
{
    private final byte[] seed;
    private final byte[] key;
    private final Digest digest;
    private int chainIndex;
    private int layer;

    public TweakableHash(byte[] seed,  byte[] key, Digest digest)
    {
        this.seed = seed;
        this.key = key;
        this.digest = digest;
    }

    public void hashAndAdvance( byte[] target,  boolean advance,  int offset)
    {
        finalizeHash(target, offset);
        if (advance)
        {
            chainIndex++;
        }
    }


    public byte[] finalizeHash(byte[] target, int offset)
    {
        if (target.length < digest.getDigestSize())
        {
            throw new IllegalArgumentException("target length is less than digest size.");
        }

        // Hash input: seed | layer (4 bytes) | chain index (2 bytes) | 0xFF | key
        digest.update(seed, 0, seed.length);

        DigestUpdater.updateInt(layer, digest);
        // Only the low 16 bits of the chain index are hashed, so 70000 is fed as 4464.
        DigestUpdater.updateShort((short) chainIndex, digest);
        digest.update((byte) -1);

        digest.update(key, 0, key.length);

        // doFinal resets the digest, so the same instance serves the next call.
        digest.doFinal(target, offset);

        return target;

    }


    public void setChainIndex(int chainIndex)
    {
        this.chainIndex = chainIndex;
    }

    public void setLayer(int layer)
    {
        this.layer = layer;
    }

}
