package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM library's message (io.rong.imlib.model.Message), the type handed to
 * RongIMClient.OnReceiveMessageListener. There is no IM server here, so no message ever arrives
 * and the app reads nothing from one.
 */
public class Message {
}
