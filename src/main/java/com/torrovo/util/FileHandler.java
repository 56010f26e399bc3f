/*
 * Reads or writes a whole file in one call: a Java-serialized object, a Properties file with a
 * header comment, or a string. Each method opens its stream in try-with-resources, so the file is
 * closed even when reading or writing throws. The write methods replace any existing content of
 * the file.
 */
package com.torrovo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Properties;

public class FileHandler {

    public static Object readObjectFromFile(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Returns the first serialized object in the file; any objects after it are ignored.
            return in.readObject();
        }
    }

    public static void writeObjectToFile(File file, Object object) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        }
    }

    public static void writeProperties(File file, Properties props, String comment) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, comment);
        }
    }

    public static void writeStringToFile(File file, String text) throws IOException {
        // FileWriter writes in the platform's default charset.
        try (Writer out = new FileWriter(file)) {
            out.write(text);
        }
    }
}
