/*
 * Exception raised when the SDK is used before it has been initialized with a token and secret.
 */
package com.belriza.sdk.exceptions;

public class UninitializedException extends VoxelException {
    private static final long serialVersionUID = 761087724057884095L;

    public UninitializedException() {
        super("VoxelSDK is not initialized, please initialize it with VoxelSDK.initialize(token, secret)");
    }
}
