package com.w3i.common;

/**
 * One entry of a reply's "Log" list; its keys (JsonRequestConstants.Log) are those of a Message.
 */
public class LogItem extends Message {
}
