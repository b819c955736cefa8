/* Stand-in for OkGo's FileCallback: writes the response's body to a file. */
package com.lzy.okgo.callback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Response;

public abstract class FileCallback extends Callback<File> {
    public File file;

    public FileCallback(String dir, String fileName) {
        file = new File(dir, fileName);
    }

    @Override
    public File convertResponse(Response response) throws IOException {
        file.getParentFile().mkdirs();
        // The body is copied in one step here, while OkGo's FileCallback also reports download
        // progress while it writes.
        Files.copy(response.body().byteStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }
}
