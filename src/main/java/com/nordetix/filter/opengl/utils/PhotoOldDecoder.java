/*
 * Reverses a per-byte encoding: each byte is decremented by one, wrapping 0 to -1, and a trailing
 * block as long as the key is dropped. decode first copies a stream to a temporary file,
 * decodeFile reads a path and returns text, and decodeBitmap turns the decoded bytes into a Bitmap
 * sampled down to roughly 500 pixels per side. The three public wrappers catch every exception and
 * return null in that case, and each decrypt method deletes the file it read.
 */
package com.nordetix.filter.opengl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoOldDecoder {
    /**
     * 密钥，解码时只用到其长度
     */
    private static final String key = "PLACEHOLDER_PHOTO_OLD_KEY_X";

    /**
     * Synchronized on the class because decrypt always writes to the same temporary file name, so
     * overlapping calls would overwrite each other's data.
     */
    public synchronized static String decode(Context context, InputStream in) {
        String content = null;
        try {
            // Only the key's length is used, as the count of trailing bytes to drop.
            content = decrypt(context, in, key.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String decodeFile(Context context, String urlFile) {
        String content = null;
        try {
            content = decryptFile(context, urlFile,
                    key.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public synchronized static Bitmap decodeBitmap(Context context,
                                                   String urlFile) {
        Bitmap content = null;
        try {
            content = decryptBitmap(context, urlFile,
                    key.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Copying the stream to a file first makes its total length known, which the block count below
     * depends on.
     */
    public static String decrypt(Context context, InputStream in, int keyl) throws Exception {
        File file = createTempFile(context, in);
        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte tag = -1;
        byte buf[] = new byte[1024];
        byte buf_new[] = new byte[1024];
        // Example: a 2600-byte file with keyl 10 gives file_len 2590, which is two full 1024-byte
        // blocks plus a remainder of 542, so cntfor becomes 3.
        long file_len = file.length() - keyl;
        int remainder = (int) (file_len % 1024);
        int cntfor = (int) (file_len >> 10);
        if (remainder != 0) {
            cntfor = cntfor + 1;
        }
        for (int k = 1; k <= cntfor; k++) {
            // The count assumes each read returns a full block; a read of zero bytes or end of
            // stream ends the loop early.
            int len = is.read(buf);
            if (len <= 0) {
                break;
            }
            // On the last block only remainder bytes are kept, which cuts off the trailing keyl
            // bytes.
            if (remainder != 0 && k == cntfor) {
                len = remainder;
            }
            for (int i = 0; i < len; i++) {
                // Zero maps to -1 and any other byte is decremented, which amounts to subtracting
                // one modulo 256.
                if (buf[i] == 0) {
                    buf_new[i] = tag;
                } else {
                    buf_new[i] = (byte) (buf[i] - 1);
                }
            }
            bos.write(buf_new, 0, len);
        }
        bos.close();
        is.close();
        file.delete();
        // Converts the bytes with the platform default charset.
        return new String(bos.toByteArray());
    }

    /**
     * Same decoding as decrypt, but it reads the given path directly and deletes that file
     * afterwards; a missing file yields an empty string.
     */
    public static String decryptFile(Context context, String urlFile, int keyl) throws Exception {
        File file = new File(urlFile);
        if (file.exists()) {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte tag = -1;
            byte buf[] = new byte[1024];
            byte buf_new[] = new byte[1024];
            long file_len = file.length() - keyl;
            int remainder = (int) (file_len % 1024);
            int cntfor = (int) (file_len >> 10);
            if (remainder != 0) {
                cntfor = cntfor + 1;
            }
            for (int k = 1; k <= cntfor; k++) {
                int len = is.read(buf);
                if (len <= 0) {
                    break;
                }
                if (remainder != 0 && k == cntfor) {
                    len = remainder;
                }
                for (int i = 0; i < len; i++) {
                    if (buf[i] == 0) {
                        buf_new[i] = tag;
                    } else {
                        buf_new[i] = (byte) (buf[i] - 1);
                    }
                }
                bos.write(buf_new, 0, len);
            }
            bos.close();
            is.close();
            file.delete();
            return new String(bos.toByteArray());
        }

        return "";
    }


    /**
     * Same decoding as decryptFile, which also deletes the source file, followed by a two-pass
     * bitmap decode; a missing file yields null.
     */
    public static Bitmap decryptBitmap(Context context, String urlFile, int keyl) throws Exception {
        File file = new File(urlFile);
        if (file.exists()) {
            InputStream is = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte tag = -1;
            byte buf[] = new byte[1024];
            byte buf_new[] = new byte[1024];
            long file_len = file.length() - keyl;
            int remainder = (int) (file_len % 1024);
            int cntfor = (int) (file_len >> 10);
            if (remainder != 0) {
                cntfor = cntfor + 1;
            }
            for (int k = 1; k <= cntfor; k++) {
                int len = is.read(buf);
                if (len <= 0) {
                    break;
                }
                if (remainder != 0 && k == cntfor) {
                    len = remainder;
                }
                for (int i = 0; i < len; i++) {
                    if (buf[i] == 0) {
                        buf_new[i] = tag;
                    } else {
                        buf_new[i] = (byte) (buf[i] - 1);
                    }
                }
                bos.write(buf_new, 0, len);
            }
            bos.close();
            is.close();
            file.delete();
            byte[] data = bos.toByteArray();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the full decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = getSampleSize(options, 500);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0,
                    data.length, options);
        } else {
            return null;
        }

    }


    /**
     * 创建一个临时的文件保存解码前的数据流
     */
    private static File createTempFile(Context context, InputStream in) throws IOException {
        // Any leftover file of the same name is deleted first, so each call starts from an empty
        // file; the caller's stream is closed at the end.
        File path = context.getFilesDir();
        File file = new File(path, "shader.temp");
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        int len;
        byte[] buff = new byte[1024];
        while ((len = in.read(buff)) != -1) {
            fos.write(buff, 0, len);
            fos.flush();
        }
        fos.close();
        in.close();
        return file;
    }


    /**
     * 压缩后的Bitmap的尺寸将比maxLenth的更小
     */
    private static int getSampleSize(BitmapFactory.Options options, int maxLenth) {
        // Example: a 1200x800 image gives heightRatio ceil(1.6)=2 and widthRatio ceil(2.4)=3, and
        // the larger value, 3, is chosen; an image within 500 on both sides keeps 1.
        int targetWidth = maxLenth;
        int targetHeight = maxLenth;
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (height > targetHeight || width > targetWidth) {
            int heightRatio = (int) Math.ceil(height / (float) targetHeight);
            int widthRatio = (int) Math.ceil(width / (float) targetHeight);
            if (heightRatio < widthRatio) {
                inSampleSize = widthRatio;
            } else {
                inSampleSize = heightRatio;
            }
            if (inSampleSize < 1) {
                inSampleSize = 1;
            }
        }
        return inSampleSize;
    }
}
