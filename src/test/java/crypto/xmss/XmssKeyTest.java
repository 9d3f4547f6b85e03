package crypto.xmss;

import static org.junit.Assert.*;

import java.io.EOFException;
import java.util.Arrays;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.pqc.crypto.lms.LMOtsParameters;
import org.bouncycastle.pqc.crypto.lms.LMSPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.lms.LMSSigner;
import org.bouncycastle.pqc.crypto.lms.LMSigParameters;
import org.junit.Test;

/** Keys and signatures made by Bouncy Castle's LMS (RFC 8554) go through this package's parsers and leaf maths. */
public class XmssKeyTest {
    private final byte[] id = new byte[16];
    private final byte[] secret = new byte[32];
    private final LMSPrivateKeyParameters priv;

    public XmssKeyTest() {
        for (int i = 0; i < secret.length; i++) secret[i] = (byte) (i * 7 + 1);
        for (int i = 0; i < id.length; i++) id[i] = (byte) (0xA0 + i);
        priv = new LMSPrivateKeyParameters(LMSigParameters.lms_sha256_n32_h5, LMOtsParameters.sha256_n32_w8, 0, id, 32, secret);
    }

    private byte[] node(int r, short tag, byte[]... parts) {
        Digest d = new SHA256Digest();
        byte[] head = ByteWriter.builder().writeBytes(id).writeInt(r).writeShort(tag).toBytes();
        d.update(head, 0, head.length);
        for (byte[] p : parts) d.update(p, 0, p.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    @Test
    public void publicKeyRoundTripsAndLeavesBuildItsRoot() throws Exception {
        byte[] pub = priv.getPublicKey().getEncoded();
        XmssPublicKey key = XmssPublicKey.parse(pub);
        assertArrayEquals(pub, key.getEncoded());
        assertEquals(key, XmssPublicKey.parse(new java.io.ByteArrayInputStream(pub)));

        byte[][] level = new byte[32][];
        for (int q = 0; q < 32; q++) {
            byte[] leaf = WotsPlusKeyGen.generateLeaf(WotsPlusParameters.forType(4), id, q, secret);
            level[q] = node(32 + q, (short) 0x8282, leaf);
        }
        for (int width = 16; width >= 1; width /= 2) {
            byte[][] up = new byte[width][];
            for (int i = 0; i < width; i++) up[i] = node(width + i, (short) 0x8383, level[2 * i], level[2 * i + 1]);
            level = up;
        }
        assertArrayEquals(Arrays.copyOfRange(pub, 24, 56), level[0]);
    }

    @Test
    public void signatureRoundTripsAndBadInputIsRefused() throws Exception {
        LMSSigner signer = new LMSSigner();
        signer.init(true, priv);
        byte[] sig = signer.generateSignature("hello".getBytes());
        assertArrayEquals(sig, XmssPrivateKey.parse(sig).getEncoded());
        assertEquals(XmssPrivateKey.parse(sig), XmssPrivateKey.parse(sig.clone()));

        try {
            XmssPublicKey.parse(Arrays.copyOf(priv.getPublicKey().getEncoded(), 40));
            fail("a short key");
        } catch (EOFException expected) {
        }
        try {
            XmssPublicKey.parse("key");
            fail("not a key source");
        } catch (IllegalArgumentException expected) {
        }
    }
}
