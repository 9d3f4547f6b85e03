/*
 * Feeds byte arrays, shorts and ints into a digest, most significant byte first. For example,
 * updateInt(0x01020304) feeds 01, 02, 03, 04.
 */
package crypto.xmss;

import org.bouncycastle.crypto.Digest;

class DigestUpdater
{

    static void updateBytes(byte[] leaf, Digest digest)
    {
        digest.update(leaf, 0, leaf.length);
    }

    static void updateShort(short value, Digest digest)
    {
        digest.update((byte)(value >>> 8));
        digest.update((byte)(value));
    }


    static void updateInt(int value, Digest digest)
    {
        digest.update((byte)(value >>> 24));
        digest.update((byte)(value >>> 16));
        digest.update((byte)(value >>> 8));
        digest.update((byte)(value));
    }

}
