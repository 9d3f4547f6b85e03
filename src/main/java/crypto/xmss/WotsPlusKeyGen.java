/*
 * Builds one leaf value. For each of len chains, TweakableHash (layer = leaf index) writes a start
 * value into a shared buffer. The chain is hashed 2^logW - 1 times, and the first n bytes of its
 * end go into a second digest, whose output is returned.
 */
package crypto.xmss;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.util.Pack;

class WotsPlusKeyGen
{

    static byte[] generateLeaf(WotsPlusParameters treeParams, byte[]seed,  int leafIndex,  byte[] key)
    {

        int l = treeParams.getLen();
        int n = treeParams.getN();
        int w = (1 << treeParams.getLogW()) - 1;

        Digest ltreeDigest = DigestSupport.create(treeParams.getDigest());
        byte[] ltree = ByteWriter.builder()
            .writeBytes(seed)
            .writeInt(leafIndex)
            .writeShort(-32640)
            .writeFill((byte)0, 22)
            .toBytes();
        ltreeDigest.update(ltree, 0, ltree.length);

        // Working buffer: seed | leaf index | zero padding; chain values are written at offset 23.
        Digest fDigest = DigestSupport.create(treeParams.getDigest());
        byte[] x = ByteWriter.builder()
            .writeBytes(seed)
            .writeInt(leafIndex)
            .writeFill((byte)0, fDigest.getDigestSize() + 23)
            .toBytes();

        TweakableHash f = new TweakableHash(seed, key, DigestSupport.create(treeParams.getDigest()));
        f.setLayer(leafIndex);
        f.setChainIndex(0);

        // Run every chain to its end and feed the result into the leaf digest.
        for (int i = 0; i < l; i++)
        {
            boolean advance = i < l-1;
            f.hashAndAdvance(x, advance, 23);
            // Offsets 20, 22 and 23 follow a 16-byte seed and the 4-byte leaf index. Bytes 20-21
            // hold the chain number and byte 22 the step.
            Pack.shortToBigEndian((short)i, x, 20);
            // Iterate f for this index.
            for (int j = 0; j < w; j++)
            {
                byte b = (byte)j;
                x[22] = b;
                // Each step hashes the whole buffer, including the current chain value, and
                // overwrites that value: logW 4 gives 15 steps.
                fDigest.update(x,0,x.length);
                fDigest.doFinal(x, 23);
            }
            ltreeDigest.update(x, 23, n);

        }

        byte[] ltreeOut = new byte[ltreeDigest.getDigestSize()];
        ltreeDigest.doFinal(ltreeOut, 0);
        return ltreeOut;
    }

}
