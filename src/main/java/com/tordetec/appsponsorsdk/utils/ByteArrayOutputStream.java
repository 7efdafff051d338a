package com.tordetec.appsponsorsdk.utils;

/**
 * In-memory output stream that collects bytes written to it, read back with toByteArray().
 */
public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
}
