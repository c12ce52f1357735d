package net.vellezo.fotogenic.photo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reassembly for photo bytes that arrive split across several packets.
 * The whole photo is only handed out once every part is in.
 *
 * Per-transfer part count is bounded: at most 4096.
 */
public final class PhotoTransfer {

    /**
     * Keyed by transfer; each slot stays null until that part arrives.
     */
    private final Map<String, byte[][]> parts = new ConcurrentHashMap<>();

    /**
     * Record one part. Returns the reassembled bytes once every part has
     * arrived, null for partial or invalid input (index outside the
     * declared count, or a count out of range). Re-sent parts simply
     * overwrite; a different total for the same key starts over.
     */
    public synchronized byte[] accept(String key, int total, int index, byte[] data) {
        if (total <= 0 || total > 4096 || index < 0 || index >= total) return null;
        byte[][] arr = parts.get(key);
        // A changed total discards the parts gathered so far.
        if (arr == null || arr.length != total) {
            arr = new byte[total][];
            parts.put(key, arr);
        }
        arr[index] = data;
        // Still partial, so the entry stays in the map.
        for (byte[] p : arr) if (p == null) return null;
        // Removed before joining so the next transfer under this key starts empty.
        parts.remove(key);
        int len = 0;
        // Parts of 30000, 30000 and 1200 bytes give 61200.
        for (byte[] p : arr) len += p.length;
        byte[] out = new byte[len];
        int offset = 0;
        for (byte[] p : arr) {
            System.arraycopy(p, 0, out, offset, p.length);
            offset += p.length;
        }
        return out;
    }
}
