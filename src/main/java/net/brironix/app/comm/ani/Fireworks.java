/*
 * Thin Java wrapper over a native fireworks effect loaded from the "fireworks" library. The
 * constructor stores a native handle, and each public method forwards that handle and its own
 * arguments to a native function with the same role. Parameters are set through init, and
 * isInitialized reports the native side's view of it. Per frame the caller can step the effect
 * with update, then render it onto a Canvas or copy its pixels into an int array or IntBuffer.
 * Touch coordinates go through the three touchEvent methods. dispose frees the handle and zeroes
 * it, and finalize calls dispose.
 */
package net.brironix.app.comm.ani;

import android.graphics.Canvas;

import java.nio.IntBuffer;

public class Fireworks {
    static { System.loadLibrary("fireworks"); }

    /**
     * Handle returned by newFireworks and set back to 0 by dispose; every wrapper passes it on
     * without checking it.
     */
    private long addr = 0;
    
    public static final int MAX_BITS = 10000;
    
    public Fireworks() {
        addr = newFireworks();
    }
    
    public void dispose() {
        destroyFireworks(addr);
        addr = 0;
    }
    
    public String getTestMsg() {
        return getTestMsg(addr);
    }

    public void init(int width, int height, int initNum, int radiusMin,
            int radiusMax, int speedMin, int speedMax) {
        init(addr, width, height, initNum, radiusMin,
                radiusMax, speedMin, speedMax);
    }
    
    public boolean isInitialized() {
        return isInitialized(addr);
    }
    
    public void update() {
        update(addr);
    }
    
    public boolean touchEventDown(int x, int y) {
        return mouseDown(addr, x, y);
    }
    
    public boolean touchEventExit(int x, int y) {
        return mouseExit(addr, x, y);
    }
    
    public boolean touchEventMove(int x, int y) {
        return mouseMove(addr, x, y);
    }
    
    public void drawFireworks(Canvas c) {
        drawFireworks(addr, c);
    }
    
    public void getPixels(int[] buffer) {
        // The array's length is passed as the limit on how many pixels the native side may write.
        getPixels(addr, buffer, buffer.length);
    }
    
    public void getPixels2(IntBuffer buffer) {
        getPixels2(addr, buffer);
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // This runs dispose again even if the owner has already called it, so in that case the
        // native destroy receives 0.
        dispose();
    }
    
    private native long newFireworks();
    private native void destroyFireworks(long addr);
    private native String getTestMsg(long addr);
    private native void init(long addr, int width, int height, int initNum, int radiusMin,
            int radiusMax, int speedMin, int speedMax);
    private native boolean isInitialized(long addr);
    private native void update(long addr);
    private native boolean mouseDown(long addr, int x, int y);
    private native boolean mouseMove(long addr, int x, int y);
    private native boolean mouseExit(long addr, int x, int y);
    private native void drawFireworks(long addr, Canvas c);
    private native void getPixels(long addr, int[] buffer, int maxLen);
    private native void getPixels2(long addr, IntBuffer buffer);
    
}
