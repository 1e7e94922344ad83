package com.quavedor.redPacket;

/** The red packet controller, as SdkState keeps it. */
public class RedPacketController {
}
