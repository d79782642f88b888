/*
 * Drives one Fireworks object through its whole life. Touch calls answer false before init.
 * init(4, 3, 50, 2, 6, 1, 5) gives a 4x3 area, 50 particles, radius 2-6 and speed 1-5. After that
 * the touch calls answer per call, update advances the frame count, and the pixels can be copied
 * into an int array or a direct buffer. dispose returns the object to the uninitialized state.
 */
package net.brironix.app.comm.ani;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fireworks through its native calls, answered by the stand-in library.
 */
@RunWith(RobolectricTestRunner.class)
public class FireworksTest {

    @Test
    public void theCallsAnswerFromTheStateGivenAtInit() {
        Fireworks fireworks = new Fireworks();
        assertFalse(fireworks.isInitialized());
        // Before init the touch calls answer false, not an error.
        assertFalse(fireworks.touchEventDown(1, 1));

        fireworks.init(4, 3, 50, 2, 6, 1, 5);
        assertTrue(fireworks.isInitialized());
        assertTrue(fireworks.getTestMsg().startsWith("fireworks 4x3, 50 particles, radius 2-6, speed 1-5"));
        assertTrue(fireworks.touchEventDown(2, 2));
        assertFalse(fireworks.touchEventMove(9, 2));
        assertTrue(fireworks.touchEventExit(3, 2));
        assertFalse(fireworks.touchEventMove(3, 2));
        fireworks.update();
        assertTrue(fireworks.getTestMsg().endsWith("frame 1"));
        fireworks.drawFireworks(null);

        // The 4x3 area from init holds 12 pixels; both arrays have 14 slots, so 12 zeros followed
        // by the two -1 entries show getPixels writes exactly the first 12 slots.
        int[] pixels = new int[14];
        Arrays.fill(pixels, -1);
        fireworks.getPixels(pixels);
        int[] expected = new int[14];
        expected[12] = expected[13] = -1;
        assertArrayEquals(expected, pixels);
        // The direct buffer holds 8 native-order ints; with its first and last slots preset to -1,
        // both reading 0 afterwards shows getPixels2 overwrote them.
        IntBuffer direct = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder()).asIntBuffer();
        direct.put(0, -1).put(7, -1);
        fireworks.getPixels2(direct);
        assertEquals(0, direct.get(0));
        assertEquals(0, direct.get(7));

        // After dispose the object reports uninitialized again, as it did before init.
        fireworks.dispose();
        assertFalse(fireworks.isInitialized());
    }
}
