/*
 * Holds keyed values with an absolute expiry time in memory and writes the whole map as JSON to
 * one file, but only when save is called.
 */
package app.settings.data;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/** Values kept until their expiry time, saved to a file of the app. */
public class CacheStore {
    public File file;
    public Map<String, Entry> entries = new HashMap<>();

    public static class Entry {
        public Object value;
        public long expires;
    }

    public CacheStore(File file) {
        this.file = file;
    }

    public void put(String key, Object value, int seconds) {
        Entry entry = new Entry();
        entry.value = value;
        // seconds * 1000L is computed in long, so 3,000,000 s gives 3,000,000,000 ms instead of an
        // overflowed int.
        entry.expires = System.currentTimeMillis() + seconds * 1000L;
        // A second put with the same key replaces the earlier entry.
        entries.put(key, entry);
    }

    public void save() {
        // FileWriter truncates the file, so each save replaces the earlier content; an IO failure
        // is rethrown unchecked.
        try (Writer writer = new FileWriter(file)) {
            new Gson().toJson(entries, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
