package com.galrono.appleimovie.movieeditor.avenditor;

import android.content.res.Resources;
import android.support.v4.util.ArrayMap;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * A track of a project: the height of its row, and its properties as project.xml holds them.
 */
public class Segment {
    private static final float SEGMENT_HEIGHT_DP = 60.0f;

    /** The height of a track row in pixels. */
    public static float segmentHeight() {
        return SEGMENT_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density;
    }

    /** One Segment element, each property an attribute: what ProjectManager.loadSegments reads. */
    public static void savePropertiesToXml(ArrayMap<String, Object> properties, XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "Segment");
        for (int i = 0; i < properties.size(); i++) {
            serializer.attribute(null, properties.keyAt(i), String.valueOf(properties.valueAt(i)));
        }
        serializer.endTag(null, "Segment");
    }
}
