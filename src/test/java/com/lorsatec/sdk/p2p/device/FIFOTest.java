/*
 * Checks FIFO: frames come out in the order they went in, each stored as a copy of the given
 * length. getNum and getSize track what is queued, while getTotalReceiveByte counts every byte
 * ever added and is reset only by removeAll.
 */
package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FIFOTest {

    @Test
    public void framesComeOutInOrderAsCopiesOfTheGivenLength() {
        FIFO fifo = new FIFO();
        byte[] frame = {1, 2, 3, 4};
        // Only the first 3 bytes are taken, copied, so the change to frame[0] below does not reach
        // the queue.
        fifo.addLast(2, frame, 3);
        frame[0] = 9;                           // the caller reuses its buffer
        fifo.addLast(2, new byte[] {5, 6}, 2);
        assertEquals(2, fifo.getNum());
        // 3 + 2 bytes queued gives a size of 5.
        assertEquals(5, fifo.getSize());

        assertArrayEquals(new byte[] {1, 2, 3}, fifo.getHead());
        assertArrayEquals(new byte[] {1, 2, 3}, fifo.removeHead());
        assertArrayEquals(new byte[] {5, 6}, fifo.removeHead());
        assertNull(fifo.removeHead());
        assertTrue(fifo.isEmpty());
        assertEquals(0, fifo.getSize());
        // The total still counts the removed frames.
        assertEquals(5, fifo.getTotalReceiveByte());
    }

    @Test
    public void trimmingDropsTheOldestAndOnlyRemoveAllClearsTheTotal() {
        FIFO fifo = new FIFO();
        for (int i = 0; i < 12; i++) fifo.addLast(1, new byte[] {(byte) i, 0}, 2);
        // The 80 % count for 12 frames leaves 8, so the four oldest (0 to 3) go. That leaves 16
        // bytes queued with frame 4 at the head, while the total stays at 12 × 2 = 24.
        fifo.removeRemainCount(fifo.getMinBufNum_80per());
        assertEquals(8, fifo.getNum());
        assertEquals(16, fifo.getSize());
        assertEquals(4, fifo.removeHead()[0]);
        assertEquals(24, fifo.getTotalReceiveByte());

        fifo.removeAll();
        assertTrue(fifo.isEmpty());
        assertEquals(0, fifo.getNum());
        assertEquals(0, fifo.getTotalReceiveByte());
    }
}
