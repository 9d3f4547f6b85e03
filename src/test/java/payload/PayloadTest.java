package payload;

import static org.junit.Assert.*;

import org.junit.Test;

public class PayloadTest {
    @Test
    public void dataIsCopiedBothWays() {
        byte[] data = {1, 2, 3};
        EnabledPayload on = new EnabledPayload(data, "push");
        data[0] = 9;
        assertArrayEquals(new byte[]{1, 2, 3}, on.getData());
        on.getData()[1] = 9;
        assertArrayEquals(new byte[]{1, 2, 3}, on.getData());
        assertTrue(on.isEnabled());
        assertEquals("push", on.getName());
        DisabledPayload off = new DisabledPayload(null, "none");
        assertFalse(off.isEnabled());
        assertNull(off.getData());
    }
}
