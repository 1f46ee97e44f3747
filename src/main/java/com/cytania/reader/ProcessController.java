package com.cytania.reader;

import com.cytania.java.event.EventSource;

/**
 * Controls a running read: the reader adds its cancel listener here, and an action event
 * posted to this controller with the listener's command cancels the read.
 */
public class ProcessController extends EventSource {
}
