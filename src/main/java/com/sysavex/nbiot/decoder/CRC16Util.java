package com.sysavex.nbiot.decoder;

import java.util.Arrays;

/**
 * CRC-16/MODBUS: polynomial 0x8005 reflected (0xA001), initial value 0xFFFF, no final XOR.
 */
public class CRC16Util
{
    // 返回新数组：原数据后接两字节CRC，高位在前
    public static byte[] appendCrc16(byte[] data)
    {
        int crc = 0xFFFF;
        for (byte b : data)
        {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++)
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) (crc >> 8);     // MSB
        out[data.length + 1] = (byte) crc;        // LSB
        return out;
    }
}
