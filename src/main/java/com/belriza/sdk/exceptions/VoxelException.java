package com.belriza.sdk.exceptions;

/**
 * Base of the SDK's exceptions; unchecked.
 */
public class VoxelException extends RuntimeException {
    /**
     * A fixed serialVersionUID keeps the serialized form readable across edits to this class.
     */
    private static final long serialVersionUID = -3180925379245317417L;

    public VoxelException(String message) {
        super(message);
    }
}
