/*
 * Stand-in for the game's AMF utility (jp.develop.common.util.AmfUtil, not part of this project):
 * an AMF3 reader for undefined, null, booleans, integers, doubles, strings, arrays and objects,
 * with string, object and trait references. It returns org.json values (JSONObject.NULL for
 * undefined and null), so toString() of a decoded array or object is its JSON text.
 */
package jp.develop.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AmfUtil {
    private final DataInputStream in;
    private final List<String> strings = new ArrayList<>();
    private final List<Object> objects = new ArrayList<>();
    private final List<String[]> traits = new ArrayList<>();
    private final List<Boolean> traitsDynamic = new ArrayList<>();

    private AmfUtil(InputStream in) {
        this.in = new DataInputStream(in);
    }

    /** Reads one AMF3 value from the stream. */
    public static Object decode(InputStream in) throws IOException {
        try {
            return new AmfUtil(in).readValue();
        } catch (JSONException | IndexOutOfBoundsException e) {
            throw new IOException("bad AMF3 data", e);
        }
    }

    private Object readValue() throws IOException, JSONException {
        int marker = in.readUnsignedByte();
        switch (marker) {
            case 0x00: // undefined
            case 0x01: // null
                return JSONObject.NULL;
            case 0x02:
                return Boolean.FALSE;
            case 0x03:
                return Boolean.TRUE;
            case 0x04: {
                int value = readU29();
                // 29-bit two's complement
                return (value & 0x10000000) != 0 ? value - 0x20000000 : value;
            }
            case 0x05:
                return in.readDouble();
            case 0x06:
                return readString();
            case 0x09:
                return readArray();
            case 0x0A:
                return readObject();
            default:
                throw new IOException("unsupported AMF3 marker 0x" + Integer.toHexString(marker));
        }
    }

    private int readU29() throws IOException {
        int value = 0;
        for (int i = 0; i < 3; i++) {
            int b = in.readUnsignedByte();
            value = (value << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        return (value << 8) | in.readUnsignedByte();
    }

    private String readString() throws IOException {
        int header = readU29();
        if ((header & 1) == 0) {
            return strings.get(header >> 1);
        }
        byte[] bytes = new byte[header >> 1];
        in.readFully(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        // the empty string is never sent by reference
        if (!value.isEmpty()) {
            strings.add(value);
        }
        return value;
    }

    private Object readArray() throws IOException, JSONException {
        int header = readU29();
        if ((header & 1) == 0) {
            return objects.get(header >> 1);
        }
        int denseCount = header >> 1;
        int index = objects.size();
        objects.add(null);
        JSONObject associative = new JSONObject();
        for (String key = readString(); !key.isEmpty(); key = readString()) {
            associative.put(key, readValue());
        }
        if (associative.length() == 0) {
            JSONArray array = new JSONArray();
            objects.set(index, array);
            for (int i = 0; i < denseCount; i++) {
                array.put(readValue());
            }
            return array;
        }
        // an array with named members becomes an object; its dense part is keyed by index
        objects.set(index, associative);
        for (int i = 0; i < denseCount; i++) {
            associative.put(String.valueOf(i), readValue());
        }
        return associative;
    }

    private Object readObject() throws IOException, JSONException {
        int header = readU29();
        if ((header & 1) == 0) {
            return objects.get(header >> 1);
        }
        String[] sealedNames;
        boolean dynamic;
        if ((header & 2) == 0) {
            sealedNames = traits.get(header >> 2);
            dynamic = traitsDynamic.get(header >> 2);
        } else {
            if ((header & 4) != 0) {
                throw new IOException("externalizable AMF3 objects are not supported");
            }
            dynamic = (header & 8) != 0;
            sealedNames = new String[header >> 4];
            readString(); // class name
            for (int i = 0; i < sealedNames.length; i++) {
                sealedNames[i] = readString();
            }
            traits.add(sealedNames);
            traitsDynamic.add(dynamic);
        }
        JSONObject object = new JSONObject();
        objects.add(object);
        for (String name : sealedNames) {
            object.put(name, readValue());
        }
        if (dynamic) {
            for (String key = readString(); !key.isEmpty(); key = readString()) {
                object.put(key, readValue());
            }
        }
        return object;
    }
}
