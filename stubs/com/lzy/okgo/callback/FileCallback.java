/* Stand-in for com.lzy.net:okgo's FileCallback (no registry serves okgo): saves a download as destFileDir/destFileName. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FileCallback {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response) {
    }

    /** Writes a successful reply's body to the file; any other reply is an error. */
    public File convertResponse(okhttp3.Response response) throws IOException {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = new File(destFileDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, destFileName);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
            }
            return file;
        } finally {
            response.close();
        }
    }
}
