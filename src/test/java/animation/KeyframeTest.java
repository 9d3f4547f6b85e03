package animation;

import static org.junit.Assert.*;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyframeTest {
    @Test
    public void progressRangeFollowsTheComposition() {
        LottieComposition comp = LottieCompositionFactory.fromJsonStringSync(
                "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":10,\"h\":10,\"layers\":[]}", null).getValue();
        Keyframe<Float> k = new Keyframe<>(comp, 1f, 2f, null, 30f, 45f);
        assertEquals(0.5f, k.getStartProgress(), 1e-3);
        assertEquals(0.75f, k.getEndProgress(), 1e-3);
        assertTrue(k.containsProgress(0.6f));
        assertFalse(k.containsProgress(0.8f));
        assertEquals(1f, new Keyframe<>(comp, 1f, 2f, null, 30f, null).getEndProgress(), 1e-6);
        assertTrue(new Keyframe<>(5f).containsProgress(0.9f));
    }
}
