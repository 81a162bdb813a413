/*
 * Loads a native library by name through JNA and binds it to the IGrouperKernelJNA interface.
 */
package org.zenralio.grouper.kernel.internal;

import com.sun.jna.Native;

/**
 * Wrapper for loading/creating the {@link IGrouperKernelJNA}.
 *
 */
public final class GrouperKernelJNA {

    private GrouperKernelJNA() {
    }

    /**
     * Synchronized on the class, so concurrent callers load libraries one at a time.
     */
    public synchronized static IGrouperKernelJNA create(String kernel) {
        return Native.loadLibrary(kernel, IGrouperKernelJNA.class);
    }

}
