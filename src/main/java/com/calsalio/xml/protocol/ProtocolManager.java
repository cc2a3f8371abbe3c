package com.calsalio.xml.protocol;

import org.w3c.dom.Document;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Keeps the device protocol definitions read from XML files, one parsed document per file, keyed
 * by the file name without ".xml".
 */
public class ProtocolManager {

    private static ProtocolManager instance;

    private final Map<String, Document> protocols = new LinkedHashMap<String, Document>();

    private ProtocolManager() {
    }

    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    /**
     * Parses the protocol XML files of the folder path (or the single file path) and keeps them,
     * replacing an earlier one of the same name. filter picks the files of a folder; null takes
     * every file ending in ".xml". A file that does not parse is reported on stderr and skipped.
     *
     * @return how many files were loaded
     */
    public synchronized int loadProtocolXmlPath(String path, FilenameFilter filter) {
        if (path == null) {
            return 0;
        }
        File source = new File(path);
        File[] files;
        if (source.isFile()) {
            files = new File[]{source};
        } else {
            if (filter == null) {
                filter = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.toLowerCase().endsWith(".xml");
                    }
                };
            }
            files = source.listFiles(filter);
            if (files == null) {
                System.err.println("ProtocolManager: no protocol folder " + path);
                return 0;
            }
            Arrays.sort(files);
        }
        DocumentBuilder builder;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (Exception e) {
            System.err.println("ProtocolManager: no XML parser: " + e);
            return 0;
        }
        int loaded = 0;
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            try {
                Document document = builder.parse(file);
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                protocols.put(dot > 0 ? name.substring(0, dot) : name, document);
                loaded++;
            } catch (Exception e) {
                System.err.println("ProtocolManager: skipped " + file + ": " + e);
            }
        }
        return loaded;
    }
}
