/*
 * Loads the config text for one filter, chosen by year and filter index. Built-in filters read it
 * from an app raw resource; downloaded ones read it from a file in the download cache. Either
 * source can go through the shader decoder held by FilterManager's options when isEncrypt is set.
 * Every result is stored in one static map shared by all calls, so a key whose text is non-empty
 * is read only once per process.
 */
package com.nordetix.photoold.controller;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nordetix.photoold.Constant;
import com.nordetix.photoold.utils.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ConfigUtil {

    /**
     * Entries are never removed, and the key holds only year and index, so a cached text is
     * returned whatever isDownload or isEncrypt say on later calls.
     */
    private static HashMap<String, String> configCache = new HashMap<String, String>();


    /**
     * Looks up the config text for one filter. For example, year "1980" and index 3 give the key
     * "com_nordetix_filter_config_oldphoto_1980_3". That is a raw resource name, or
     * ZIP_CACHE_DIR/1980_3/<key>.cfg when downloaded.
     */
    public final static String getConfig(Context context, FilterMatch filterMatch, boolean isDownload, boolean isEncrypt) throws Resources.NotFoundException, Exception {
        String whichYear = filterMatch.getWhichYear();
        int filterIndex = filterMatch.getFilterIndex();
        String yearAndIndex = whichYear + "_" + filterIndex;
        String configKey = "com_nordetix_filter_config_oldphoto_" + yearAndIndex;
        String config = configCache.get(configKey);
        // A missing or empty cached value triggers a fresh read, so an empty text is looked up
        // again on every call.
        if (TextUtils.isEmpty(config)) {
            if (!isDownload) {
                int fileId = context.getResources().getIdentifier(configKey, "raw", context.getPackageName());
                // An identifier of 0 means no raw resource has that name; nothing is cached and
                // null is returned.
                if (fileId != 0) {
                    config = loadRawSource(context, fileId, isEncrypt);
                    configCache.put(configKey, config);
                }
            } else {
                String uri = Constant.ZIP_CACHE_DIR + "/" + yearAndIndex + "/" + configKey + ".cfg";

                if (isEncrypt) {
                    // The decoder comes from FilterManager.getOptions(), which recreates the
                    // options if they are null.
                    config = FilterManager.getOptions().getShaderDecoder().decodeFile(context, uri);
                    configCache.put(configKey, config);
                } else {
                    config = FileUtil.readSdcardFile(uri);
                    configCache.put(configKey, config);
                }
            }
        }
        return config;
    }

    private static String loadRawSource(Context context, int sourceId, boolean isEncrypt) throws IOException {
        InputStream in = context.getResources().openRawResource(sourceId);
        String raw = null;
        if (isEncrypt) {
            raw = FilterManager.getOptions().getShaderDecoder().decode(context, in);
        } else {
            raw = readInputStream(in);
        }
        return raw;
    }

    /**
     * Reads the stream in 10 KB chunks until read returns -1, turning each chunk into a String
     * with the platform default charset, then closes the stream.
     */
    private static String readInputStream(InputStream in) throws IOException {
        StringBuilder sbShader = new StringBuilder();
        byte[] buff = new byte[10 * 1024];
        int rb = 0;
        while (true) {
            rb = in.read(buff);
            if (rb == -1) {
                break;
            }
            sbShader.append(new String(buff, 0, rb));
        }
        in.close();
        return sbShader.toString();
    }

}
