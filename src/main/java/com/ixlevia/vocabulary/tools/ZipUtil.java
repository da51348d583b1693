/*
 * Round-trips a string through a GZIP file: compress writes the text to a path as UTF-8 gzip data,
 * and unCompress reads the whole file back into a UTF-8 string.
 */
package com.ixlevia.vocabulary.tools;

import android.content.Context;

import com.ixlevia.vocabulary.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

    /**
     * 压缩GZip
     *
     * @param data
     * @param _path
     */
    public static void compress(String data, String _path) throws IOException {
        // Null or empty data writes nothing and creates no file; otherwise closing the gzip stream
        // writes the gzip trailer before the file stream is closed.
        if ((data != null) && (data.length() > 0)) {
            FileOutputStream outputStream = new FileOutputStream(_path);
            GZIPOutputStream gzip = new GZIPOutputStream(outputStream);
            gzip.write(data.getBytes("utf-8")); // 输出流写入数据
            gzip.close();
            outputStream.close();
        }
    }

    /**
     * 解压缩GZip
     *
     * @param _path
     * @return
     */
    public static String unCompress(Context context,String _path) {
        try {
            // A missing file returns the FileNotExits string resource rather than null, and any
            // read or decode exception returns null, so callers face three kinds of result. The
            // loop copies 256 bytes at a time until read returns -1.
            if(new File(_path).exists()){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (FileInputStream fi=new FileInputStream(_path);
                     GZIPInputStream gunzip = new GZIPInputStream(fi)) {
                    byte[] buffer = new byte[256];
                    int count = -1;
                    while((count = gunzip.read(buffer)) >= 0){
                        out.write(buffer, 0, count);
                    }
                }
                return out.toString("utf-8");
            } else {
                return context.getResources().getString(R.string.FileNotExits);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
