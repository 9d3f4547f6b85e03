package app.norrivo;

import java.util.List;

import app.bits.BitBuffer;

// Packs the segments' values, 12 bits each, into a bit buffer.
final class PatternEncoder {
    static BitBuffer encode(List<Segment> list) {
        int count = list.size();
        // Two values per segment minus the first segment's unused first value: 3 full segments
        // give 5 values, 60 bits; 4 values, 48 bits, when the last is single.
        int total = count << 1;
        int size = total - 1;
        int last = count - 1;
        // One value less when the last segment has no second value.
        if (list.get(last).getSecond() == null) size = total - 2;
        BitBuffer buffer = new BitBuffer(size * 12);
        int offset = 0;
        // The first segment contributes only its second value.
        int x = list.get(0).getSecond().getValue();
        // Writes the low 12 bits most significant first, so 5 becomes 000000000101; higher bits
        // are dropped.
        for (int i = 11; i >= 0; i--) {
            if ((x & (1 << i)) != 0) buffer.set(offset);
            offset++;
        }
        // Remaining segments: first value always, second value only if present.
        for (int i = 1; i < count; i++) {
            Segment s = list.get(i);
            int x1 = s.getFirst().getValue();
            for (int bit = 11; bit >= 0; bit--) {
                if ((x1 & (1 << bit)) != 0) buffer.set(offset);
                offset++;
            }
            if (s.getSecond() != null) {
                int x2 = s.getSecond().getValue();
                for (int bit = 11; bit >= 0; bit--) {
                    if ((x2 & (1 << bit)) != 0) buffer.set(offset);
                    offset++;
                }
            }
        }
        return buffer;
    }
}
