/*
 * Encodes and decodes the ad request and response messages in the protobuf wire format, written by
 * hand on the protobuf-nano runtime. Each message class pairs writeTo, which emits only
 * non-default fields, with computeSerializedSize, which must count the same bytes, and with
 * mergeFrom, which reads tags until the input ends. A request holds an App, a DeviceComp and
 * Position entries, and a response holds PosAd entries that each hold Ad entries. The static
 * helpers at the end skip null and empty values and grow the arrays of repeated fields.
 */
package com.tencent.klevin.protocol.sspservice.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * The ad request and response of v2/ssp/get_ads_comp, as protobuf-nano messages. Empty strings,
 * zero numbers and absent messages are not written, as proto3 does.
 */
public final class Sspservice {

    /**
     * Private so the holder class is never instantiated; only its nested message types are used.
     */
    private Sspservice() {
    }

    /** The ad request: who asks (app, device or ticket) and for which positions. */
    public static final class SspRequestComp extends MessageNano {
        /**
         * String fields start as "" and arrays as empty so that unset fields are left out; app and
         * device start null, which writeMessages and messagesSize also skip.
         */
        public String requestId = "";
        public String timestamp = "";
        public App app;
        public DeviceComp device;
        public String sdkTicket = "";
        /**
         * Must stay non-null, because writeMessages and messagesSize iterate it directly as their
         * varargs array.
         */
        public Position[] position = new Position[0];

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // The field numbers here must match the tags in mergeFrom, where tag = field number ×
            // 8 + wire type; for example, field 1 as a string (wire type 2) reads back as tag 10.
            writeString(out, 1, requestId);
            writeString(out, 2, timestamp);
            // A single message is passed as a one-element varargs array, so a null app becomes
            // [null] and is skipped.
            writeMessages(out, 3, app);
            writeMessages(out, 4, device);
            writeString(out, 5, sdkTicket);
            writeMessages(out, 6, position);
        }

        @Override
        protected int computeSerializedSize() {
            // Must equal the bytes writeTo produces, because a parent writes this size as the
            // length prefix in front of the message bytes; a mismatch would corrupt the enclosing
            // stream.
            return stringSize(1, requestId) + stringSize(2, timestamp) + messagesSize(3, app)
                    + messagesSize(4, device) + stringSize(5, sdkTicket) + messagesSize(6, position);
        }

        @Override
        public SspRequestComp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            // Reads tag by tag until readTag returns 0 at the end of input; a later occurrence of
            // a scalar field overwrites the earlier value.
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: requestId = in.readString(); break;
                    case 18: timestamp = in.readString(); break;
                    // A repeated occurrence replaces app with a fresh object rather than merging
                    // into the previous one.
                    case 26: app = new App(); in.readMessage(app); break;
                    case 34: device = new DeviceComp(); in.readMessage(device); break;
                    case 42: sdkTicket = in.readString(); break;
                    // Tag 50 is field 6, length-delimited; each occurrence appends one Position in
                    // arrival order.
                    case 50: position = append(position, new Position(), in); break;
                    // Unknown fields are skipped so that extra fields from the sender can still be
                    // read; parseUnknownField returns false on an end-group tag, which ends this
                    // message.
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The host app. personalRecommendSwitch: 1 on, 2 off. */
    public static final class App extends MessageNano {
        public long appId;
        public String appVer = "";
        public String appPkg = "";
        public String sdkVer = "";
        /**
         * 0 means unset and is never sent, so it stays distinct from the values 1 and 2.
         */
        public int personalRecommendSwitch;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // A value of 0 is omitted, so the reader falls back to the default 0.
            if (appId != 0) out.writeInt64(1, appId);
            writeString(out, 2, appVer);
            writeString(out, 3, appPkg);
            writeString(out, 4, sdkVer);
            if (personalRecommendSwitch != 0) out.writeInt32(5, personalRecommendSwitch);
        }

        @Override
        protected int computeSerializedSize() {
            return (appId != 0 ? CodedOutputByteBufferNano.computeInt64Size(1, appId) : 0)
                    + stringSize(2, appVer) + stringSize(3, appPkg) + stringSize(4, sdkVer)
                    + (personalRecommendSwitch != 0 ? CodedOutputByteBufferNano.computeInt32Size(5, personalRecommendSwitch) : 0);
        }

        @Override
        public App mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: appId = in.readInt64(); break;
                    case 18: appVer = in.readString(); break;
                    case 26: appPkg = in.readString(); break;
                    case 34: sdkVer = in.readString(); break;
                    // Tag 40 = field 5 × 8 + wire type 0 (varint).
                    case 40: personalRecommendSwitch = in.readInt32(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /**
     * The device (see DeviceInfo and NetworkUtil): dc3/dc4/dc5 screen width, height and dpi,
     * dc10 orientation and dc11 network type are numbers; dc15 is the hashed IMEI, dc16 the OAID.
     */
    public static final class DeviceComp extends MessageNano {
        public String dc1 = "";
        public String dc2 = "";
        public int dc3;
        public int dc4;
        public int dc5;
        public String dc6 = "";
        public String dc7 = "";
        public String dc8 = "";
        public String dc9 = "";
        public int dc10;
        public int dc11;
        public String dc12 = "";
        public String dc13 = "";
        public String dc15 = "";
        public String dc16 = "";

        /**
         * Index n stands for field n + 1; null marks a slot that is numeric or unused, and
         * writeString and stringSize skip null, so only the string fields are emitted from this
         * array.
         */
        private String[] strings() {
            return new String[] {dc1, dc2, null, null, null, dc6, dc7, dc8, dc9, null, null, dc12, dc13, null, dc15, dc16};
        }

        private int[] ints() {
            // Runs parallel to strings(): 0 fills the string slots and is never written, so dc3 at
            // index 2 goes out as field 3; index 13 (field 14) is null in one array and 0 in the
            // other, so field 14 is never written.
            return new int[] {0, 0, dc3, dc4, dc5, 0, 0, 0, 0, dc10, dc11, 0, 0, 0, 0, 0};
        }

        /** Field n + 1 holds strings()[n] or ints()[n]. */
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            String[] strings = strings();
            int[] ints = ints();
            for (int i = 0; i < strings.length; i++) {
                writeString(out, i + 1, strings[i]);
                // Each slot holds either a string or a number, so at most one of the two writes
                // fires per index; for example, i = 9 writes dc10 as field 10, which reads back as
                // tag 80.
                if (ints[i] != 0) out.writeInt32(i + 1, ints[i]);
            }
        }

        @Override
        protected int computeSerializedSize() {
            String[] strings = strings();
            int[] ints = ints();
            int size = 0;
            for (int i = 0; i < strings.length; i++) {
                // Walks the same slots as writeTo, so the counted bytes match the written ones.
                size += stringSize(i + 1, strings[i]) + (ints[i] != 0 ? CodedOutputByteBufferNano.computeInt32Size(i + 1, ints[i]) : 0);
            }
            return size;
        }

        @Override
        public DeviceComp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: dc1 = in.readString(); break;
                    case 18: dc2 = in.readString(); break;
                    case 24: dc3 = in.readInt32(); break;
                    case 32: dc4 = in.readInt32(); break;
                    case 40: dc5 = in.readInt32(); break;
                    case 50: dc6 = in.readString(); break;
                    case 58: dc7 = in.readString(); break;
                    case 66: dc8 = in.readString(); break;
                    case 74: dc9 = in.readString(); break;
                    case 80: dc10 = in.readInt32(); break;
                    case 88: dc11 = in.readInt32(); break;
                    case 98: dc12 = in.readString(); break;
                    case 106: dc13 = in.readString(); break;
                    // Tags jump from 106 (field 13) to 122 (field 15); field 14 has no case and
                    // goes to the unknown-field skip.
                    case 122: dc15 = in.readString(); break;
                    // Tag 130 = 16 × 8 + 2; tags above 127 take two varint bytes on the wire.
                    case 130: dc16 = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** An ad position and how many ads are asked for it. */
    public static final class Position extends MessageNano {
        public long posId;
        public int adCount;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // With both fields at 0 a Position serializes to zero bytes, yet it still appears as
            // an element of the request's list.
            if (posId != 0) out.writeInt64(1, posId);
            if (adCount != 0) out.writeInt32(2, adCount);
        }

        @Override
        protected int computeSerializedSize() {
            return (posId != 0 ? CodedOutputByteBufferNano.computeInt64Size(1, posId) : 0)
                    + (adCount != 0 ? CodedOutputByteBufferNano.computeInt32Size(2, adCount) : 0);
        }

        @Override
        public Position mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: posId = in.readInt64(); break;
                    case 16: adCount = in.readInt32(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The ad response: code 0 and the ads of each position, or an error code and message. */
    public static final class SspResponseComp extends MessageNano {
        /**
         * 0 is both success and the unset default, so a successful response carries no code field
         * at all.
         */
        public int code;
        public String errMsg = "";
        public String requestId = "";
        public PosAd[] posAd = new PosAd[0];

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            writeString(out, 2, errMsg);
            writeString(out, 3, requestId);
            writeMessages(out, 4, posAd);
        }

        @Override
        protected int computeSerializedSize() {
            return (code != 0 ? CodedOutputByteBufferNano.computeInt32Size(1, code) : 0)
                    + stringSize(2, errMsg) + stringSize(3, requestId) + messagesSize(4, posAd);
        }

        @Override
        public SspResponseComp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: errMsg = in.readString(); break;
                    case 26: requestId = in.readString(); break;
                    // Tag 34 is field 4; each occurrence appends one PosAd in arrival order.
                    case 34: posAd = append(posAd, new PosAd(), in); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The ads of one position; a non-zero code means the position has none. */
    public static final class PosAd extends MessageNano {
        /**
         * Like every default, 0 is omitted, so a position with ads sends no code.
         */
        public int code;
        public long posId;
        public Ad[] ad = new Ad[0];

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (posId != 0) out.writeInt64(2, posId);
            writeMessages(out, 3, ad);
        }

        @Override
        protected int computeSerializedSize() {
            return (code != 0 ? CodedOutputByteBufferNano.computeInt32Size(1, code) : 0)
                    + (posId != 0 ? CodedOutputByteBufferNano.computeInt64Size(2, posId) : 0) + messagesSize(3, ad);
        }

        @Override
        public PosAd mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 16: posId = in.readInt64(); break;
                    case 26: ad = append(ad, new Ad(), in); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /**
     * One ad: its id and template, its material, the advertised app (with its permission and
     * privacy pages), its video and its card.
     */
    public static final class Ad extends MessageNano {
        public String adId = "";
        public long template;
        public String creativeUrl = "";
        public String appIconUrl = "";
        public String appName = "";
        public String developer = "";
        public String appVersion = "";
        public String appUpdateTime = "";
        public String downloadUrl = "";
        public String appPackageName = "";
        public String videoUrl = "";
        public int videoWidth;
        public int videoHeight;
        public String videoCoverUrl = "";
        public String icardTitle = "";
        public String icardIconUrl = "";
        public String permissionUrl = "";
        public String privacyUrl = "";

        private String[] strings() {
            // Slots 1, 11 and 12 (fields 2, 12 and 13) are null because those fields are numbers,
            // which writeTo writes separately.
            return new String[] {adId, null, creativeUrl, appIconUrl, appName, developer, appVersion, appUpdateTime,
                    downloadUrl, appPackageName, videoUrl, null, null, videoCoverUrl, icardTitle, icardIconUrl,
                    permissionUrl, privacyUrl};
        }

        /** Field n + 1 holds strings()[n]; fields 2, 12 and 13 are template, videoWidth, videoHeight. */
        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            String[] strings = strings();
            for (int i = 0; i < strings.length; i++) {
                writeString(out, i + 1, strings[i]);
            }
            // The numeric fields are written after all the strings, out of field-number order;
            // protobuf readers accept fields in any order, and mergeFrom here matches by tag
            // alone.
            if (template != 0) out.writeInt64(2, template);
            if (videoWidth != 0) out.writeInt32(12, videoWidth);
            if (videoHeight != 0) out.writeInt32(13, videoHeight);
        }

        @Override
        protected int computeSerializedSize() {
            String[] strings = strings();
            int size = 0;
            for (int i = 0; i < strings.length; i++) {
                size += stringSize(i + 1, strings[i]);
            }
            // Adds the three numeric fields to the string total under the same non-zero test that
            // writeTo uses.
            return size + (template != 0 ? CodedOutputByteBufferNano.computeInt64Size(2, template) : 0)
                    + (videoWidth != 0 ? CodedOutputByteBufferNano.computeInt32Size(12, videoWidth) : 0)
                    + (videoHeight != 0 ? CodedOutputByteBufferNano.computeInt32Size(13, videoHeight) : 0);
        }

        @Override
        public Ad mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: adId = in.readString(); break;
                    // Tag 16 = field 2 as a varint, matching the null slot for field 2 in
                    // strings().
                    case 16: template = in.readInt64(); break;
                    case 26: creativeUrl = in.readString(); break;
                    case 34: appIconUrl = in.readString(); break;
                    case 42: appName = in.readString(); break;
                    case 50: developer = in.readString(); break;
                    case 58: appVersion = in.readString(); break;
                    case 66: appUpdateTime = in.readString(); break;
                    case 74: downloadUrl = in.readString(); break;
                    case 82: appPackageName = in.readString(); break;
                    case 90: videoUrl = in.readString(); break;
                    case 96: videoWidth = in.readInt32(); break;
                    case 104: videoHeight = in.readInt32(); break;
                    case 114: videoCoverUrl = in.readString(); break;
                    case 122: icardTitle = in.readString(); break;
                    case 130: icardIconUrl = in.readString(); break;
                    case 138: permissionUrl = in.readString(); break;
                    // Tag 146 = 18 × 8 + 2, the last field.
                    case 146: privacyUrl = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    static void writeString(CodedOutputByteBufferNano out, int field, String value) throws IOException {
        // Null and "" are both left out, so a reader cannot tell them apart and gets "" for
        // either.
        if (value != null && !value.isEmpty()) out.writeString(field, value);
    }

    static int stringSize(int field, String value) {
        // Must apply the same null-or-empty test as writeString, or the sizes and the written
        // bytes would disagree.
        return value != null && !value.isEmpty() ? CodedOutputByteBufferNano.computeStringSize(field, value) : 0;
    }

    static void writeMessages(CodedOutputByteBufferNano out, int field, MessageNano... messages) throws IOException {
        for (MessageNano message : messages) {
            // Null elements are skipped, so an array with a null hole serializes as if that
            // element were absent.
            if (message != null) out.writeMessage(field, message);
        }
    }

    static int messagesSize(int field, MessageNano... messages) {
        int size = 0;
        for (MessageNano message : messages) {
            // Counts the tag, the length prefix and the body of each non-null message, mirroring
            // writeMessages.
            if (message != null) size += CodedOutputByteBufferNano.computeMessageSize(field, message);
        }
        return size;
    }

    /** Reads one more element of a repeated message field. */
    static <T extends MessageNano> T[] append(T[] array, T item, CodedInputByteBufferNano in) throws IOException {
        // The item is read before the array grows, so if readMessage throws, the field keeps its
        // previous array; each call copies into an array one longer, so reading 3 elements goes
        // through lengths 1, 2 and 3.
        in.readMessage(item);
        T[] grown = Arrays.copyOf(array, array.length + 1);
        grown[array.length] = item;
        return grown;
    }
}
