package crypto.xmss;

import org.bouncycastle.util.Encodable;

/**
 * Base of the key classes: knows whether it is the private half.
 */
public abstract class XmssKeyBase
    implements Encodable
{
    private final boolean isPrivateKey;

    protected XmssKeyBase(boolean isPrivateKey)
    {
        this.isPrivateKey = isPrivateKey;
    }

    public boolean isPrivate()
    {
        return isPrivateKey;
    }
}
