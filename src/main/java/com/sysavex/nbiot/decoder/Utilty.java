package com.sysavex.nbiot.decoder;

/**
 * Byte helpers for the frame codecs. A range is given as start (inclusive) and end (exclusive).
 */
public class Utilty
{
    // 按字节读取文本，一个字节一个字符
    public static String hexStringToString(byte[] data, int start, int end)
    {
        StringBuilder text = new StringBuilder();
        for (int i = start; i < end; i++)
            text.append((char) (data[i] & 0xFF));
        return text.toString();
    }

    // 大端无符号整数，第一个字节为最高位
    public static int hexStringToInteger(byte[] data, int start, int end)
    {
        int value = 0;
        for (int i = start; i < end; i++)
            value = (value << 8) | (data[i] & 0xFF);
        return value;
    }

    // 整数转为length个字节，高位在前
    public static byte[] int2Bytes(int value, int length)
    {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--)
        {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }
}
