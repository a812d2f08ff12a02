package com.galrono.appleimovie.movieeditor.avenditor;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the projects live, and the segments of a project's project.xml.
 */
public class ProjectManager {
    private static final String LOG_TAG = "CC-ProjectManager";

    /** The app's folder on external storage: archives and user fonts sit here. */
    public static String productDirectory(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /** The Projects folder of the product folder, made when missing. */
    public static String projectsDirectory(Context context) {
        File directory = new File(productDirectory(context), "Projects");
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e(LOG_TAG, "Create " + directory + " failed");
        }
        return directory.getAbsolutePath();
    }

    public static String projectDirectoryFromName(Context context, String name) {
        return new File(projectsDirectory(context), name).getAbsolutePath();
    }

    public static String projectFileFromName(Context context, String name) {
        return new File(projectDirectoryFromName(context, name), "project.xml").getAbsolutePath();
    }

    public static String propertiesFileFromName(Context context, String name) {
        return new File(projectDirectoryFromName(context, name), "properties.xml").getAbsolutePath();
    }

    /**
     * The segments of the project in order, one map of its attributes each. A file with no root
     * element is an empty project; an unreadable or malformed one gives null.
     */
    public List<ArrayMap<String, Object>> loadSegments(Context context, String name) {
        List<ArrayMap<String, Object>> segments = new ArrayList<>();
        try {
            InputStream in = new FileInputStream(projectFileFromName(context, name));
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                int event;
                while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                        ArrayMap<String, Object> properties = new ArrayMap<>();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            properties.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        segments.add(properties);
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Load segments of " + name + " failed: " + e.getMessage());
            return null;
        }
        return segments;
    }

    /**
     * Writes the segments as a project.xml document: a Project element holding each segment as
     * Segment.savePropertiesToXml writes it.
     */
    public static void writeSegments(OutputStream out, List<ArrayMap<String, Object>> segments) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "utf-8");
        serializer.startDocument("utf-8", true);
        serializer.startTag(null, "Project");
        for (ArrayMap<String, Object> properties : segments) {
            Segment.savePropertiesToXml(properties, serializer);
        }
        serializer.endTag(null, "Project");
        serializer.endDocument();
    }

    /**
     * Writes the segments as project.xml, each as Segment.savePropertiesToXml writes it, and
     * marks the project folder as just modified: the project list is ordered by that time.
     */
    public void saveSegments(Context context, String name, List<ArrayMap<String, Object>> segments) throws IOException {
        FileOutputStream out = new FileOutputStream(projectFileFromName(context, name));
        try {
            writeSegments(out, segments);
        } finally {
            out.close();
        }
        new File(projectDirectoryFromName(context, name)).setLastModified(System.currentTimeMillis());
    }
}
