// Stand-in for the GsonFactory library (com.hjq.gson.factory): only the members this app calls.
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonFactory {

    private static volatile Gson sGson;

    private GsonFactory() {}

    /** One shared Gson; a Void value (HttpData<Void>'s data) is skipped and read as null. */
    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    // Only Void gets an adapter here, whereas GsonFactory registers lenient
                    // adapters for primitives, strings and collections, so mismatched JSON types
                    // do not throw.
                    sGson = new GsonBuilder().registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                        @Override
                        public void write(JsonWriter out, Void value) throws IOException {
                            out.nullValue();
                        }

                        @Override
                        public Void read(JsonReader in) throws IOException {
                            in.skipValue();
                            return null;
                        }
                    }).create();
                }
            }
        }
        return sGson;
    }
}
