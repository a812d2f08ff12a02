package com.galrono.appleimovie.movieeditor.customfont;

import java.io.File;
import java.util.HashMap;

/**
 * The fonts the text tool can use: the system's font files and those the user put in the product
 * folder, each by its name ("Roboto-Regular.ttf" is "Roboto Regular").
 */
public class FontManager {
    private static final String SYSTEM_FONTS_DIRECTORY = "/system/fonts";
    private static HashMap<String, String> systemFonts;
    private static HashMap<String, String> userFonts;

    /** The system's fonts by name, or null when the font folder cannot be read. */
    public static synchronized HashMap<String, String> theFonts() {
        if (systemFonts == null) {
            systemFonts = _fontsInDirectory(new File(SYSTEM_FONTS_DIRECTORY));
        }
        return systemFonts;
    }

    public static synchronized void enumerateUserFonts(String productDirectory) {
        userFonts = _fontsInDirectory(new File(productDirectory));
    }

    /** The user's fonts by name, or null when there are none. */
    public static synchronized HashMap<String, String> userFonts() {
        return userFonts == null || userFonts.isEmpty() ? null : userFonts;
    }

    /** The path of the font of exactly this name, a user font first; null when there is none. */
    public static synchronized String findAccurateFont(String name) {
        HashMap<String, String> user = userFonts();
        if (user != null && user.containsKey(name)) return user.get(name);
        HashMap<String, String> system = theFonts();
        return system == null ? null : system.get(name);
    }

    private static HashMap<String, String> _fontsInDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) return null;
        HashMap<String, String> fonts = new HashMap<>();
        for (File file : files) {
            String fileName = file.getName();
            String lower = fileName.toLowerCase();
            if (file.isFile() && (lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc"))) {
                String name = fileName.substring(0, fileName.length() - 4).replace('-', ' ').replace('_', ' ');
                fonts.put(name, file.getAbsolutePath());
            }
        }
        return fonts;
    }
}
