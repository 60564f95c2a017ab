/*
 * Keeps string pairs in a Hashtable and mirrors them to one RMS record store. The constructor
 * reads every live record into the table; get, put and remove then work on memory alone.
 * saveRecords deletes the store and writes each entry back as a record holding two writeUTF
 * strings, key then value. Errors from RMS or the streams are printed and swallowed, so neither
 * loading nor saving ever throws to the caller.
 */
package com.rennolix.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String settings kept in one RMS record store, one record per key and value. The entries are
 * read when the store is built; put and remove change memory only until saveRecords.
 */
public class JBRecordStore {
    private final String name;
    private final Hashtable entries = new Hashtable();

    public JBRecordStore(String name) {
        this.name = name;
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // getNextRecordID is one past the highest id ever handed out, so the loop also
                // visits ids of deleted records; getRecord then throws a RecordStoreException,
                // which the inner catch skips.
                for (int id = 1; id < store.getNextRecordID(); id++) {
                    try {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                        // A record holds the key and then the value, the format saveRecords
                        // writes; if two records share a key, the later one wins in the table.
                        entries.put(in.readUTF(), in.readUTF());
                    } catch (RecordStoreException deleted) {
                    }
                }
            } finally {
                // Closed in finally, so a record that fails to read still leaves the store closed.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // A failure here keeps whatever entries were read before it, and the object is still
            // usable.
            e.printStackTrace();
        }
    }

    public String get(String key) {
        return (String) entries.get(key);
    }

    public void put(String key, String value) {
        // Hashtable rejects null keys and values, so a null argument throws NullPointerException.
        entries.put(key, value);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public void putAndSave(String key, String value) {
        put(key, value);
        saveRecords();
    }

    /**
     * Rewrites the store with every entry held in memory.
     */
    public synchronized void saveRecords() {
        try {
            try {
                // Rebuilding from scratch means removed keys leave no record behind; on the first
                // save there is no store yet, and that exception is ignored.
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreException missing) {
            }
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                Enumeration keys = entries.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    out.writeUTF(key);
                    out.writeUTF((String) entries.get(key));
                    byte[] record = bytes.toByteArray();
                    store.addRecord(record, 0, record.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
