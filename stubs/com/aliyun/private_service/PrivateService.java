// Stand-in for the Aliyun player SDK's PrivateService (not served): keeps the encrypt file path it is given.
package com.aliyun.private_service;

import android.content.Context;

public class PrivateService {
    private static String encryptFile;

    public static void initService(Context context, String encryptFile) {
        PrivateService.encryptFile = encryptFile;
    }
}
