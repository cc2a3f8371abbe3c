/*
 * Declares a hashing API that takes bytes through update and returns a digest string built from
 * arrays, strings, files or streams. The constants are algorithm names in the form MessageDigest
 * accepts.
 */
package com.calsalio.campus.utils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MessageHashDigest
 */
public interface IMessageHashDigest {
   

    String MD5_32 = "MD5";
    String SHA_1 = "SHA-1";
    
    void update(byte[] data);
    
    void update(byte[] data, int offset, int length);
    
    String digest(); 
    
    String digest(byte[] data); 
    
    String digest(String data); 
    
    String digest(File data);
    
    String digest(InputStream data); 
    
    String digest(InputStream data, OutputStream out); 
    
    String digest(String path, InputStream data);
}
