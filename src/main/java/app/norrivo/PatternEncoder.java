package app.norrivo;

import java.util.List;

import com.google.zxing.common.BitArray;

// Packs the segments' values, 12 bits each, into a bit buffer.
final class PatternEncoder {
    static BitArray encode(List<Segment> list) {
        int count = list.size();
        // Two values per segment minus the first segment's unused first value: 3 full segments
        // give 5 values, 60 bits; 4 values, 48 bits, when the last is single.
        int total = count << 1;
        int size = total - 1;
        int last = count - 1;
        // One value less when the last segment has no second value.
        if (list.get(last).getSecond() == null) size = total - 2;
        BitArray buffer = new BitArray(size * 12);
        int offset = 0;
        // The first segment contributes only its second value.
        int x = list.get(0).getSecond().getX();
        // Writes the low 12 bits most significant first, so 5 becomes 000000000101; higher bits
        // are dropped.
        for (int i = 11; i >= 0; i--) {
            if ((x & (1 << i)) != 0) buffer.set(offset);
            offset++;
        }
        // Remaining segments: first value always, second value only if present.
        for (int i = 1; i < count; i++) {
            Segment s = list.get(i);
            int x1 = s.getFirst().getX();
            for (int bit = 11; bit >= 0; bit--) {
                if ((x1 & (1 << bit)) != 0) buffer.set(offset);
                offset++;
            }
            if (s.getSecond() != null) {
                int x2 = s.getSecond().getX();
                for (int bit = 11; bit >= 0; bit--) {
                    if ((x2 & (1 << bit)) != 0) buffer.set(offset);
                    offset++;
                }
            }
        }
        return buffer;
    }
}
