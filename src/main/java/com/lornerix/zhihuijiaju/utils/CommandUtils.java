package com.lornerix.zhihuijiaju.utils;

import java.util.UUID;

/**
 * The GATT service that the furniture controller advertises and the characteristic that commands
 * are written to.
 */
public class CommandUtils {
    public static final UUID serviceUUID = UUID.fromString("6e403587-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID characterWriteUUID = UUID.fromString("6e403588-b5a3-f393-e0a9-e50e24dcca9e");
}
