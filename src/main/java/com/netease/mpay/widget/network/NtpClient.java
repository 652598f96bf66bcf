/*
 * Queries an SNTP server on UDP port 123 and returns its estimate of the current time in Unix
 * milliseconds. queryTime writes a 48-byte client request carrying the local transmit time, sends
 * it with a 3-second receive timeout, and reads the reply into the same buffer. It throws
 * IOException when the reply fails any limit: root delay, root dispersion, mode, stratum, leap
 * indicator, round-trip delay or origin age. Otherwise it adds the computed clock offset to the
 * local receive time. The method is synchronized, so calls on one instance run one at a time.
 */
package com.netease.mpay.widget.network;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {
    /**
     * These limits are in milliseconds and are compared after conversion by shortToMillis.
     */
    private static float rootDelayMax = 100;
    private static float rootDispersionMax = 100;
    private static int serverResponseDelayMax = 750;
    /**
     * Seconds from 1900 to 1970: 70 years of 365 days plus 17 leap days, which is 2208988800.
     */
    private final static long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * NTP short values are 16.16 fixed-point seconds, so raw/65536 s equals raw/65.536 ms. For
     * example, 65536 gives 1000 ms.
     */
    private double shortToMillis(long raw) {
        return raw/65.536;
    }

    /**
     * Maps signed bytes to 0..255, for example -16 (0xF0) becomes 240.
     */
    private int unsignedByte(byte b) {
        return b < 0 ? (b & 0xFF ): (int)b;
    }

    /**
     * Reads four bytes big-endian; each byte is widened to long before shifting so a top byte of
     * 0x80 or more cannot make the result negative.
     */
    private long readUint32(byte[] buffer, int offset) {
        int i0 = buffer[offset++];
        int i1 = buffer[offset++];
        int i2 = buffer[offset++];
        int i3 = buffer[offset++];
        return ((long)unsignedByte((byte)i0) << 24) +
                ((long)unsignedByte((byte)i1) << 16) +
                ((long)unsignedByte((byte)i2)  << 8) +
                (long)unsignedByte((byte)i3);
    }

    /**
     * A timestamp is 32.32 fixed point. Seconds are moved to the Unix epoch and the fraction is
     * scaled to ms: fraction 0x80000000 gives 500.
     */
    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUint32(buffer, offset);
        long fraction = readUint32(buffer, offset + 4);
        return ((seconds - OFFSET_1900_TO_1970) * 1000) +
                ((fraction * 1000L)/ 0x100000000L);
    }

    private void writeHeader(byte[] requestBody) {
        requestBody[0] = 0x1B;  // 0x1B = 00 011 011 -> LI=0, VN=3, Mode=3 (client)
    }

    /**
     * Writes the inverse of readTimestamp, except that the lowest fraction byte is filled with a
     * random value from 0 to 254.
     */
    private void writeTimestamp(byte[] output, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;

        int i = offset;
        output[i++] = (byte)(seconds >> 24);
        output[i++] = (byte)(seconds >> 16);
        output[i++] = (byte)(seconds >>  8);
        output[i++] = (byte)(seconds >>  0);

        // For example, 250 ms gives 0x40000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        output[i++] = (byte)(fraction >> 24);
        output[i++] = (byte)(fraction >> 16);
        output[i++] = (byte)(fraction >>  8);

        double random = Math.random() * 255.0;
        output[i++] = (byte)(random);
    }

    /**
     * Offset is ((T2-T1)+(T3-T4))/2. With T1=1000, T2=1600, T3=1610 and T4=1020, this is
     * (600+590)/2 = 595.
     */
    private long computeOffset(long[] timestamps) {
        long serverTransmitTime = timestamps[2];
        long serverReceiveTime = timestamps[1];
        long clientRequestTime = timestamps[0];
        long clientResponseTime = timestamps[3];
        return ((serverReceiveTime - clientRequestTime) + (serverTransmitTime - clientResponseTime))/2;
    }

    /**
     * Continuing that example, 1020 + 595 gives an estimated time of 1615.
     */
    private long computeClockTime(long[] timestamps) {
        long offset = computeOffset(timestamps);
        long clientResponseTime = timestamps[3];
        return clientResponseTime + offset;
    }

    public synchronized long queryTime(String server) throws IOException {
        long result;
        DatagramSocket dgramSocket = null;

        try {
            byte[] buffer = new byte[48];
            InetAddress address = InetAddress.getByName(server);
            // Send and receive share this buffer, so the reply overwrites the request before the
            // timestamps are read.
            DatagramPacket dataOut = new DatagramPacket(buffer, buffer.length, address, 123);
            writeHeader(buffer);

            long clockTime = System.currentTimeMillis();
            // elapsedRealtime is monotonic and measures the round trip even if the wall clock
            // changes meanwhile.
            long ticks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, clockTime);

            dgramSocket = new DatagramSocket();
            dgramSocket.setSoTimeout(3 * 1000);
            dgramSocket.send(dataOut);

            DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
            dgramSocket.receive(datagramPacket);

            long nowTicks = SystemClock.elapsedRealtime();
            // This equals nowTicks, so the response time below is clockTime plus the monotonic
            // time spent waiting.
            long responseTicks = ticks + (nowTicks - ticks);

            long[] timestamps = new long[8];
            // The server echoes the request's transmit field here, so it should match clockTime.
            timestamps[0] = readTimestamp(buffer, 24); // origin
            timestamps[1] = readTimestamp(buffer, 32); // receive
            timestamps[2] = readTimestamp(buffer, 40); // transmit
            timestamps[3] = clockTime + (responseTicks - ticks); // response
            timestamps[4] = readUint32(buffer, 4); // root delay
            if (shortToMillis(timestamps[4]) > rootDelayMax)
                throw new IOException("Invalid NTP response: rootDelay > rootDelayMax");

            timestamps[5] = readUint32(buffer, 8); // root dispersion
            if (shortToMillis(timestamps[5]) > rootDispersionMax)
                throw new IOException("Invalid NTP response: rootDispersion > rootDispersionMax");

            // Only server (4) and broadcast (5) replies are accepted.
            byte m = (byte)(buffer[0] & 0x7);   // mode: low 3 bits
            if (m != 0x4 && m != 0x5)
                throw new IOException("Invalid NTP response: mode invalid");

            timestamps[6] = unsignedByte(buffer[1]); // stratum
            if (timestamps[6] < 1 || timestamps[6] > 15)
                throw new IOException("Invalid response from NTP server: mode stratum");

            // A leap indicator of 3 means the server's clock is unsynchronized.
            byte leap = (byte)((buffer[0] >> 6) & 0x3); // leap indicator: top 2 bits
            if (leap == 3)
                throw new IOException("Invalid response from NTP server: unsynchronized");

            // The round trip minus the server's processing time: (1020-1000)-(1610-1600) gives 10
            // ms.
            long delay = Math.abs((timestamps[3] - timestamps[0]) - (timestamps[2] - timestamps[1]));
            if (delay >= serverResponseDelayMax)
                throw new IOException("Invalid NTP response: delay >= serverResponseDelayMax");

            // Rejects a reply whose echoed origin is 10 s or more away from the local clock now.
            if (Math.abs(timestamps[0] - System.currentTimeMillis()) >= 10000)
                throw new IOException("Invalid NTP response: time elapsed");

            timestamps[7] = nowTicks;
            result = computeClockTime(timestamps);
        } catch (Exception e) {
            throw e;
        } finally {
            if (dgramSocket != null)
                dgramSocket.close();
        }
        return result;
    }
}
